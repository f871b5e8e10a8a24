/*
 * Wraps a native pointer to an asynchronous result, with native synchronized queries. It runs an
 * optional listener on completion, using the class loader captured when the listener was set.
 */
package com.dallara.situate;

public class FutureResult 
{
  private FutureResult() {}
  public FutureResult(long nativePtr)
  {
    ThreadPool.manage(this, new NativePtr(FutureResult.class, nativePtr));
    this._nativePtr = nativePtr;
  }
  public synchronized native boolean isComplete();
  public synchronized native boolean isError();
  public synchronized native Object getResult();
  public synchronized native Exception getException();
  public synchronized native void lock();
  public synchronized native void unlock();
  public synchronized native void internalWait();
  public native void setTimeout(int timeoutMsecs);
  public static native void close(long nativePtr);
  
  public synchronized void fireListener()
  {
    // The listener runs under cl. The finally block restores the old loader, wakes threads waiting
    // on this monitor and clears listener, so a repeat call does nothing until setListener runs
    // again.
    ClassLoader c = Thread.currentThread().getContextClassLoader();
    
    try {
    Thread.currentThread().setContextClassLoader(this.cl);    
    if(listener != null)
      listener.onComplete(this);
    
    } finally {
    Thread.currentThread().setContextClassLoader(c);
    /* Let anyone waiting on locks, know we're done with this object */
    notifyAll();    
    
    listener = null;
    }
  }
  
  public synchronized void setListener(FutureResultListener l)
  {
    // Captures the caller's context class loader, which fireListener later installs; without this
    // call cl stays null.
    this.cl = Thread.currentThread().getContextClassLoader();
    listener = l;
  }
  
  @Override
  public String toString()
  {
    StringBuilder b = new StringBuilder();
    
    b.append("{ ");
      b.append("\"complete\":"+isComplete());
      b.append(", \"error\":"+isError());
      b.append(", \"exception\":"+getException());
      b.append(", \"object\":"+getResult());
    b.append(" }");
    
    return b.toString();
  }
  
  protected ClassLoader cl;
  protected FutureResultListener listener = null;
  protected long _nativePtr;
}
