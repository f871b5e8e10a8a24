/*
 * Pairs a class with up to three native handle values and releases them by calling that class's
 * close method through reflection.
 */
package com.dallara.situate;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NativePtr
{
    private static final Log log = LogFactory.getLog(NativePtr.class);

    private NativePtr()
    {
    }

    public NativePtr(Class c, long ptr)
    {
        this.c = c;
        this.ptr = ptr;
    }

    public NativePtr(Class c, long ptr, long ptr2, long ptr3)
    {
        this.c = c;
        this.ptr = ptr;
        this.ptr2 = ptr2;
        this.ptr3 = ptr3;
    }

    @SuppressWarnings("unchecked")
    public void cleanup()
    {
        Method m;

        try
        {
            // When ptr2 is still -1, close(long) is called for ptr alone, and skipped if ptr is 0;
            // otherwise close(long, long, long) gets all three values. invoke has a null target,
            // so close must be public and static, and any failure is logged rather than thrown.
            if (ptr2 != -1L)
            {
                m = c.getMethod("close", long.class, long.class, long.class);
                m.invoke(null, ptr, ptr2, ptr3);
            }
            else if (ptr != 0)
            {
                m = c.getMethod("close", long.class);
                m.invoke(null, ptr);
            }
        }
        catch (Exception ex)
        {
            log.error("Unexpected error in NativePtr cleanup(), class is: " + c, ex);
        }
    }

    /**
     * Zeroing ptr makes a later cleanup skip the one-argument close; it does not affect the
     * three-value form.
     */
    public void clear()
    {
        ptr = 0L;
    }

    Class c;
    long ptr;
    long ptr2 = -1L;
    long ptr3 = -1L;
}
