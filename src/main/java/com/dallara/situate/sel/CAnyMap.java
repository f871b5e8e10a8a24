/*
 * Wraps a native map from attribute names to Any values, with an integer display hint per entry.
 * Java overloads without a hint pass 0, and Date values become millisecond Attributes tagged as
 * dates. encodeJSON writes every entry as a JSON object member and adds a name_mts companion
 * member for values with a non-default mts type.
 */
package com.dallara.situate.sel;

import com.dallara.situate.Any;
import com.dallara.situate.AnyMap;
import com.dallara.situate.Attribute;
import com.dallara.situate.JSONUtils;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.NativePtr;
import com.dallara.situate.NoJSONMappingException;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.alert.Alert;

import java.util.Date;

public class CAnyMap implements AnyMap {
    private long _nativePtr;

    protected CAnyMap(long np) {
        super();
        ThreadPool.manage(this, new NativePtr(CAnyMap.class, np));
        _nativePtr = np;
    }

    public CAnyMap() {
        super();
        create();
        ThreadPool.manage(this, new NativePtr(CAnyMap.class, _nativePtr));
    }

    protected native void create();

    public static native void close(long nativePtr);

    /**
     * The hintless setters forward with display hint 0; the boolean, CAnyMap, CAnyArray and Alert
     * setters take no hint at all.
     */
    public void setAttribute(String name, int v) {
        setAttribute(name, v, 0);
    }

    public void setAttribute(String name, long v) {
        setAttribute(name, v, 0);
    }

    public void setAttribute(String name, float v) {
        setAttribute(name, v, 0);
    }

    public void setAttribute(String name, double v) {
        setAttribute(name, v, 0);
    }

    public native void setAttribute(String name, boolean v);

    public void setAttribute(String name, String v) {
        setAttribute(name, v, 0);
    }

    public void setAttribute(String name, Any a) {
        setAttribute(name, a, 0);
    }

    /**
     * The date is stored as its epoch milliseconds, so a Date at 1500 ms becomes Attribute(1500L)
     * carrying MTS_DATE.
     */
    public void setAttribute(String name, Date a, int displayHint) {
        Attribute at = new Attribute(a.getTime());
        // 13 marks the attribute as a date
        at.setMtsType(MultiTypeString.MTS_DATE);
        setAttribute(name, at, displayHint);
    }

    public void setAttribute(String name, Date a) {
        setAttribute(name, a, 0);
    }

    public native void setAttribute(String name, CAnyMap map);

    public native void setAttribute(String name, int v, int displayHint);

    public native void setAttribute(String name, long v, int displayHint);

    public native void setAttribute(String name, float v, int displayHint);

    public native void setAttribute(String name, double v, int displayHint);

    public native void setAttribute(String name, String v, int displayHint);

    public native void setAttribute(String name, Any v, int displayHint);

    /**
     * Receives any argument not matched by a more specific overload, since Java picks the most
     * specific signature at compile time.
     */
    public native void setAttribute(String name, Object v, int displayHint);

    public native Any getAttribute(String name);

    public native int getDisplayHint(String name);

    public native String[] getAttributeNames();

    public native void setAttribute(String name, CAnyArray array);

    public native void setAlertAttribute(String name, Alert alert);

    public native String toJSON() throws NoJSONMappingException;

    public String toString() {
        try {
            return toJSON();
        } catch (Exception ex) {
        }
        return super.toString();
    }

    public native void clear();

    public native Object clone();

    public native int size();

    public native String toHTTPQuery();

    public native boolean equals(Object other);

    /**
     * Keys come in the order getAttributeNames returns them; an entry whose getAttribute is null
     * is written with the string "null" as its value.
     */
    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder jb)
            throws NoJSONMappingException {
        jb.startObject();

        jb.getStringBuilder();

        String[] keys = getAttributeNames();
        // Example: a date attribute named when, not of type 7, gets a second member when_mts
        // holding its mts number, while a type-7 value tagged MTS_STRING gets none.
        for (String key : keys) {
            Any a = getAttribute(key);
            if (a != null)
                jb.append(key, a);
            else
                jb.append(key, "null");
            // emit the mts type unless it is the default or a plain string
            if (a != null && a.getMtsType() != 0 &&
                    !(a.getType() == 7 && a.getMtsType() == MultiTypeString.MTS_STRING))
                jb.append(key + "_mts", Integer.valueOf(a.getMtsType()));
        }
        jb.endObject();
        return jb;
    }

}
