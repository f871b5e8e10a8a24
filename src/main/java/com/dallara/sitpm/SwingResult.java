/*
 * Callback that receives either a result of type X or a failure.
 */
package com.dallara.sitpm;

public interface SwingResult <X>
{
    public void succeeded(X result);
    public void failed(Throwable t);
}
