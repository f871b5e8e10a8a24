/*
 * Java handle for a native change notifier, built by the native layer from a pointer. Its native
 * methods report that directory entries were added, deleted or modified, either one at a time or
 * as parallel arrays.
 */
package com.dallara.situate;

/**
 * Used to notify the server that the contents of a Directory object have
 * changed
 *
 *
 */
public class DirectoryChangeHelper implements DirectoryChange
{
   /**
    * CTOR for the jni layer to construct...
    */
   public DirectoryChangeHelper(long nativePtr)
   {
        // Registers this object with ThreadPool together with a NativePtr tagged with this class.
        ThreadPool.manage(this, new NativePtr(DirectoryChangeHelper.class, nativePtr));
	_nativePtr = nativePtr;
   }

   public native void notifyDirectoryAdd(DirNameEntry dn, Attributes at, Acl acl);

   public native void notifyDirectoryAddMulti(DirNameEntry[] dn, Attributes[] at, Acl[] acl);
   
   public native void notifyDirectoryDelete(DirNameEntry dn, Attributes at);

   public native void notifyDirectoryDeleteMulti(DirNameEntry[] dn, Attributes[] at);
   
   public native void notifyDirectoryModify(DirNameEntry dn, Attributes at, Acl acl);
   
   public native void notifyDirectoryModifyMulti(DirNameEntry[] dn, Attributes[] at, Acl[] acl);
   
   public void notifyDirectoryModify()
   {
	  // Calls the single-entry modify variant with every argument null.
	  notifyDirectoryModify((DirNameEntry)null, null, null);
   }
   
   
   private static native void close(long nativePtr);
   
   private long _nativePtr;

}
