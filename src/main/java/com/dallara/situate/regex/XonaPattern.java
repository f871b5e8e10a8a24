/*
 * Wraps a natively compiled pattern: compile hands the text and flags to native createPattern, and
 * callers may check isError and getErrorMessage before calling matches.
 */
package com.dallara.situate.regex;

import com.dallara.situate.NativePtr;
import com.dallara.situate.ThreadPool;

public class XonaPattern {
    public static final int IGNORE_CASE = 0x1;
    private long _nativePtr;

    public static XonaPattern compile(String pattern) {
        return compile(pattern, 0);
    }

    public static XonaPattern compile(String pattern, int flags) {
        return createPattern(pattern, flags);
    }

    public native boolean isError();

    public native String getErrorMessage();

    public native boolean matches(String s);

    /**
     * Private, so Java code gets instances only through compile; the pointer is registered with
     * ThreadPool.manage before being stored.
     */
    private XonaPattern(long np) {
        super();
        ThreadPool.manage(this, new NativePtr(XonaPattern.class, np));
        _nativePtr = np;
    }

    private static native XonaPattern createPattern(String pattern, int flags);

    public static native void close(long nativePtr);
}
