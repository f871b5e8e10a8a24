/*
 * Defines a set of named variables and named subsets whose storage the subclasses supply. The base
 * adds parent chaining, name listing across ancestors, a brace-delimited toString and a Velocity
 * Context view. That Context is built on the first getContext call and routes put, get,
 * containsKey, getKeys and remove back into the abstract methods, so a template sees both
 * variables and subsets, the latter as nested contexts.
 */
package com.dallara.situate.sel;

import org.apache.velocity.context.Context;

public abstract class AbstractVariableSet {

    public AbstractVariableSet() {
        context = null;
    }

    public AbstractVariableSet(AbstractVariableSet parent) {
        this.parent = parent;
    }

    public abstract boolean isDefined(String name);

    /**
     * Uses the shared nullObject sentinel as the initial value rather than Java null.
     */
    public void defineVariable(String name)
            throws ReadOnlyVariableSetException {
        defineVariable(name, nullObject);
    }

    public abstract void defineVariable(String name, Object initial)
            throws ReadOnlyVariableSetException;

    public abstract void setVariable(String name, Object value)
            throws ReadOnlyVariableSetException,
            UndefinedVariableException;

    public abstract Object getVariable(String name)
            throws UndefinedVariableException;

    public abstract void unsetVariable(String name);

    public abstract AbstractVariableSet getSubSet(String name)
            throws UndefinedVariableException;

    public abstract void setSubSet(String name, AbstractVariableSet obj)
            throws ReadOnlyVariableSetException,
            UndefinedVariableException;

    public abstract void defineSubSet(String name, AbstractVariableSet obj)
            throws ReadOnlyVariableSetException;

    public boolean isDefinedSubSet(String key) {
        return false;
    }

    public AbstractVariableSet getParent() {
        return parent;
    }

    /**
     * Created on the first call and then reused, so every call on the same set returns the same
     * Context.
     */
    public Context getContext() {
        if (context == null)
            context = new VariableSetContext();
        return context;
    }

    public abstract String[] getLocalVariables();

    /**
     * Local names come first, then each ancestor's in turn: locals a, b with a parent holding c
     * give [a, b, c], and a name defined at both levels appears twice.
     */
    public String[] getVariables() {
        String[] s = getLocalVariables();

        if (parent != null) {
            String[] s2 = parent.getVariables();
            String[] s3 = new String[s.length + s2.length];
            System.arraycopy(s, 0, s3, 0, s.length);
            System.arraycopy(s2, 0, s3, s.length, s2.length);
            return s3;
        }
        return s;
    }

    public abstract void clear();

    /**
     * Lists only local variables; strings are quoted and any other value prints as "<javaObject>",
     * so x="1" and y holding a Date give {"x": "1", "y": "<javaObject>"}.
     */
    public String toString() {
        StringBuilder b = new StringBuilder();

        b.append("{");
        for (String s : getLocalVariables()) {
            // Anything past the opening brace means an entry is already written and needs a
            // separator first.
            if (b.length() > 1)
                b.append(", ");
            b.append("\"");
            b.append(s);
            b.append("\": ");
            try {
                Object o = getVariable(s);
                if (o instanceof String) {
                    b.append("\"");
                    b.append(o);
                    b.append("\"");
                } else {
                    b.append("\"");
                    b.append("<javaObject>");
                    b.append("\"");
                }
            } catch (Exception ex) {
            }
        }
        b.append("}");

        return b.toString();
    }

    protected class VariableSetContext implements Context {

        /**
         * Tries setVariable first and falls back to defineVariable only when the name is
         * undefined; read-only failures are dropped, and the given value is returned either way.
         */
        public Object put(String name, Object value) {
            try {
                setVariable(name, value);
            } catch (UndefinedVariableException ex) {
                try {
                    defineVariable(name, value);
                } catch (ReadOnlyVariableSetException ex2) {
                }
            } catch (ReadOnlyVariableSetException ex2) {
            }
            return value;
        }

        /**
         * Variables win over subsets of the same name; a subset comes back as its own Context, and
         * a name that is neither yields null.
         */
        public Object get(String name) {
            Object o;

            try {
                o = getVariable(name);
            } catch (UndefinedVariableException ex) {
                try {
                    AbstractVariableSet s = getSubSet(name);
                    if (s != null)
                        o = s.getContext();
                    else
                        throw new UndefinedVariableException();
                } catch (UndefinedVariableException ex2) {
                    o = null;
                }
            }
            return o;
        }

        /**
         * True when either lookup completes without UndefinedVariableException, even if getSubSet
         * returns null.
         */
        public boolean containsKey(Object key) {
            try {
                getVariable((String) key);
            } catch (UndefinedVariableException ex) {
                try {
                    getSubSet((String) key);
                } catch (UndefinedVariableException ex2) {
                    return false;
                }
                return true;
            }
            return true;
        }

        public Object[] getKeys() {
            return getVariables();
        }

        /**
         * Returns the value that was removed, or null when the name is undefined, in which case
         * nothing is unset.
         */
        public Object remove(Object key) {
            Object o;
            try {
                o = getVariable((String) key);
            } catch (UndefinedVariableException ex) {
                return null;
            }
            unsetVariable((String) key);
            return o;
        }
    }

    protected transient AbstractVariableSet parent = null;
    private transient Context context = null;
    final static long serialVersionUID = -7543469792609055109L;
    public static Object nullObject = new Object();
}
