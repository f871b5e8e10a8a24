/*
 * Wraps a native list of Any values; elements are read and written through native calls, and
 * encodeJSON walks them by index to write a JSON array in compact or multi-line form.
 */
package com.dallara.situate.sel;

import com.dallara.situate.Any;
import com.dallara.situate.AnyArray;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.NativePtr;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.ThreadPool;

import java.util.Iterator;

public class CAnyArray implements AnyArray {
    private long _nativePtr = 0;

    protected CAnyArray(long np) {
        super();
        ThreadPool.manage(this, new NativePtr(CAnyArray.class, np));
        _nativePtr = np;
    }

    /**
     * create() runs first because the NativePtr is built from _nativePtr as it stands after that
     * call.
     */
    public CAnyArray() {
        super();
        create();
        ThreadPool.manage(this, new NativePtr(CAnyArray.class, _nativePtr));
    }

    @SuppressWarnings("unchecked")
    public Iterator<Any> iterator() {
        return new AnyArrayIterator(this);
    }

    protected native void create();

    public static native void close(long nativePtr);

    public native boolean add(Any e);

    public native Any get(int i);

    public native Any set(int index, Any a);

    public native void add(CAnyArray a);

    public native void clear();

    public native int size();

    public native String toJSON() throws NoJSONMappingException;

    public native Object clone();

    public native boolean equals(Object o);

    /**
     * Compact output for items 1 and 2 is SL, 1, CMS, 2, SR; in multi-line mode a newline and one
     * extra indent level come before the first item, CM plus newline and indent go between items,
     * and the indent drops back by one before SRNS.
     */
    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb)
            throws NoJSONMappingException {

        StringBuilder b = jb.getStringBuilder();
        b.append(JSONUtils.SL);
        // flag 2 selects multi-line output
        if ((jb.getFlags() & 2) != 0) {
            b.append(JSONUtils.NL);
            jb.addIndent(1);
            jb.indent();
        }
        boolean first = true;
        for (int i = 0; i < size(); i++) {
            Any a = get(i);
            if (!first) {
                if ((jb.getFlags() & 2) != 0) {
                    b.append(JSONUtils.CM);
                    b.append(JSONUtils.NL);
                    jb.indent();
                } else
                    b.append(JSONUtils.CMS);
            }
            // Each element's encoding is left to the builder's append.
            jb.append(a);
            first = false;
        }
        if ((jb.getFlags() & 2) != 0) {
            b.append(JSONUtils.NL);
            jb.addIndent(-1);
            jb.indent();
            b.append(JSONUtils.SRNS);
        } else
            b.append(JSONUtils.SR);
        return jb;
    }

    /**
     * Any failure in toJSON, not only NoJSONMappingException, falls back to Object.toString.
     */
    public String toString() {
        try {
            return toJSON();
        } catch (Exception ex) {
        }
        return super.toString();
    }
}
