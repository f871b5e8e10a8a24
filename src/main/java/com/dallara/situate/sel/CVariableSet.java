/*
 * Keeps variables and subsets in a native set, with every AbstractVariableSet operation declared
 * native. Constructors either adopt an existing pointer or open a fresh set, optionally under a
 * CVariableSet parent, then register the pointer with ThreadPool.manage.
 */
package com.dallara.situate.sel;

import com.dallara.situate.NativePtr;
import com.dallara.situate.ThreadPool;

public class CVariableSet extends AbstractVariableSet {
    private long _nativePtr;

    public CVariableSet(long np) {
        super();
        ThreadPool.manage(this, new NativePtr(CVariableSet.class, np));
        _nativePtr = np;
    }

    /**
     * open(null) makes a set without a parent; it must come before registration, which reads
     * _nativePtr.
     */
    public CVariableSet() {
        super();
        open(null);
        ThreadPool.manage(this, new NativePtr(CVariableSet.class, _nativePtr));
    }

    /**
     * A null parent is allowed and opens a root set, while any parent that is not a CVariableSet
     * throws before open. super() leaves the base class parent field null, so the link exists only
     * in what open receives.
     */
    public CVariableSet(AbstractVariableSet parent) {
        super();
        if (parent != null)
            if (!(parent instanceof CVariableSet))
                throw new IllegalArgumentException(
                        "CVariable set parent must be a CVariable set!");
        open((CVariableSet) parent);
        ThreadPool.manage(this, new NativePtr(CVariableSet.class, _nativePtr));
    }

    protected native void open(CVariableSet parent);

    public static native void close(long nativePtr);

    public native boolean isDefined(String name);

    public native void defineVariable(String name)
            throws ReadOnlyVariableSetException;

    public native void defineVariable(String name, Object initial)
            throws ReadOnlyVariableSetException;

    public native void setVariable(String name, Object value)
            throws ReadOnlyVariableSetException,
            UndefinedVariableException;

    public native Object getVariable(String name);

    public native void unsetVariable(String name);

    public native AbstractVariableSet getSubSet(String name)
            throws UndefinedVariableException;

    public native void setSubSet(String name, AbstractVariableSet obj)
            throws ReadOnlyVariableSetException, UndefinedVariableException;

    public native void defineSubSet(String name, AbstractVariableSet obj)
            throws ReadOnlyVariableSetException;

    public native void clear();

    public native String[] getLocalVariables();

}
