/*
 * Wraps a native dynamically typed value whose getters each read it as one Java type and declare
 * TypeException. encodeJSON writes the value into a JSONUtils builder by switching on the native
 * type code. Instances come from the native factory methods or from the protected constructor,
 * which registers the pointer with ThreadPool.manage before storing it.
 */
package com.dallara.situate.sel;

import com.dallara.situate.Any;
import com.dallara.situate.AnyArray;
import com.dallara.situate.AnyMap;
import com.dallara.situate.JSONSupport;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.JSONable;
import com.dallara.situate.NativePtr;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.TypeException;

public class CAny implements Any {
    private long _nativePtr;

    protected CAny(long np) {
        super();
        ThreadPool.manage(this, new NativePtr(CAny.class, np));
        _nativePtr = np;
    }

    public static native CAny createString(String s);

    public static native CAny create(CAnyArray a);

    public static native CAny create(CAnyMap p);

    public static native void close(long nativePtr);

    public native int getType();

    public native int getMtsType();

    public native void setMtsType(int t);

    public native int getInt32() throws TypeException;

    public native long getInt64() throws TypeException;

    public native float getFloat() throws TypeException;

    public native double getDouble() throws TypeException;

    public native boolean getBoolean() throws TypeException;

    public native boolean isNull();

    public native String getString() throws TypeException;

    public native AnyArray getArray() throws TypeException;

    public native AnyMap getMap() throws TypeException;

    public native Object getObject() throws TypeException;

    public native void clear();

    public native String toJSON() throws NoJSONMappingException;

    /**
     * Falls back to Object.toString, giving class name and hash, when the value has no JSON
     * mapping.
     */
    public String toString() {
        try {
            return toJSON();
        } catch (NoJSONMappingException ex) {
        }
        return super.toString();
    }

    public native Object clone();

    /**
     * Delegates to the private native getTypeName, so the text comes from native code rather than
     * from getType's number.
     */
    public String getTypeAsString() {
        return getTypeName();
    }

    public native String getClassName();

    private native String getTypeName();

    /**
     * Scalar codes write straight to the builder's StringBuilder: boolean true appends true, int32
     * 42 appends 42, and code 1 appends null.
     */
    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder b)
            throws NoJSONMappingException {
        try {
            // type codes: 1 null, 2 boolean, 3 int32, 4 int64, 5 float, 6 double, 7 string
            switch (getType()) {
                case 2:
                    b.getStringBuilder().append(getBoolean() ? "true" : "false");
                    break;
                case 3:
                    b.getStringBuilder().append(getInt32());
                    break;
                case 4:
                    b.getStringBuilder().append(getInt64());
                    break;
                case 5:
                    b.getStringBuilder().append(getFloat());
                    break;
                case 6:
                    b.getStringBuilder().append(getDouble());
                    break;
                case 7:
                    // The string is escaped by JSONUtils.toJSONString and wrapped in double
                    // quotes.
                    b.getStringBuilder().append(
                            "\"").append(JSONUtils.toJSONString(getString())).append("\"");
                    break;
                case 1:
                    b.getStringBuilder().append("null");
                    break;
                // Any other code is read through getObject: a JSONSupport object encodes itself
                // into the builder, a JSONable appends its toJSON text, anything else raises
                // NoJSONMappingException, and a null object appends nothing.
                default:
                    Object o = getObject();
                    if (o != null) {
                        if (o instanceof JSONSupport) {
                            ((JSONSupport) o).encodeJSON(b);
                            break;
                        } else if (o instanceof JSONable) {
                            b.getStringBuilder().append(((JSONable) o).toJSON());
                            break;
                        } else
                            throw new NoJSONMappingException();
                    } else
                        break;
            }
        } catch (TypeException ex) {
        }
        // Also reached after a TypeException from a getter, since the catch above swallows it.
        return b;
    }

}
