package com.dallara.situate.monitor;

import com.dallara.situate.Acl;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.NativePtr;
import com.dallara.situate.ThreadPool;

/**
 * Java handle for a native alert. The pointer is registered with ThreadPool.manage at construction
 * and is released by close().
 */
public class Alert {
    private final NativePtr np;
    private long nativePtr;

    /**
     * Severity levels accepted by update(), from 0 to 2.
     */
    static public final int LEVEL_INFO = 0; // informative messages
    static public final int LEVEL_WARNING = 1; // warnings
    static public final int LEVEL_REQUIRED = 2; // required atention

    public Alert(long p) {
        np = new NativePtr(Alert.class, p);
        ThreadPool.manage(this, np);
        nativePtr = p;
    }

    public static native void close(long p);

    public void close() {
        np.clear();
        // The field is zeroed before the native release, so a second close() passes 0 to
        // close(long) rather than the pointer already released.
        long temp = nativePtr;
        nativePtr = 0;
        close(temp);
    }

    /**
     * update
     * Update the alert message.
     *
     * @param level int
     * @param code  int
     * @param msg   String
     * @param args  Attribute[]
     */
    public native void update(int level, int code, String msg, Attribute args[]);

    /**
     * setException
     * Set the exception.
     *
     * @param e Throwable
     */
    public native void setException(Throwable e);

    /**
     * setAcl
     * Set the access control permission.
     *
     * @param acl Acl
     */
    public native void setAcl(Acl acl);

    /**
     * setAttributes
     *
     * @param attribs Attributes
     */
    public native void setAttributes(Attributes attribs);

    /**
     * addAttribute
     *
     * @param name  String
     * @param value Attribute
     */
    public native void addAttribute(String name, Attribute value);

}
