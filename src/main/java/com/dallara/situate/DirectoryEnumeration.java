package com.dallara.situate;

/**
 *   DirectoryEnumeration represents an enumeration of objects in the directory.
 */

public class DirectoryEnumeration
{
	protected  NativePtr p;/** Used to store the native pointer for the search result object...*/
	
  	/**
  	 * Contructor to allow the jni layer to construct this object...
  	  * @param nativePtr  - The native pointer for the search result object
  	 **/
	public DirectoryEnumeration(long nativePtr)
	{
	   // The NativePtr is kept in p so that nativeClose can clear the same wrapper that was
	   // registered with ThreadPool.
	   ThreadPool.manage(this,p = new NativePtr(DirectoryEnumeration.class, nativePtr));
	   _nativePtr = nativePtr;
	}
	

    public native boolean next();

    public native DirNameEntry getName();
    
    public native Attributes getAttributes();

    public native Acl getAcl();

    public static native void close (long nativePtr);
    
    public native void append (DirNameEntry dn, Attributes at, Acl acl);
    
    public void nativeClose()
    {
    	// Only the wrapper is cleared; _nativePtr keeps its raw value.
    	p.clear();
    }
    
    protected long _nativePtr;
}
