/*
 * Holds one native object pointer, registered with ThreadPool.manage on construction; the static
 * close takes a raw pointer.
 */
package com.dallara.situate.sel;

import com.dallara.situate.NativePtr;
import com.dallara.situate.ThreadPool;

public class CObjRef {
    private long _nativePtr;

    public CObjRef(long np) {
        super();
        ThreadPool.manage(this, new NativePtr(CObjRef.class, np));
        _nativePtr = np;
    }

    public static native void close(long nativePtr);
}
