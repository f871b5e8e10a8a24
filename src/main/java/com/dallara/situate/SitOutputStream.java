/*
 * An OutputStream that writes either to a local file or through native code. If the SitFile's
 * source type is "My Computer", each operation goes to a FileOutputStream on its path. Otherwise
 * the file is resolved to a DirName and opened natively, and the stream is passed to
 * ThreadPool.manage with a NativePtr built from nativePtr. Every public method checks myFile
 * first, so whether it is null selects the path for the stream's whole life.
 */
package com.dallara.situate;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SitOutputStream extends OutputStream {
	// Constants
	public static final int OPT_OVERWRITE = 1;
	public static final int OPT_ATOMIC = 2;

	public SitOutputStream( SitFile f, int options )
	throws IOException, DirectoryException {
		if ( f.getSourceType().equals( "My Computer" ) ) {
			myFile = new FileOutputStream( f.getPath() );
		}
		else {
			DirName dn;

			try {
				dn = DirName.createFromString(
					SitFileResolver.resolve( f ) );
			}
			catch ( DirectoryException e ) {
				// A DirectoryException from resolving the name reaches callers as an IOException,
				// with the original kept as its cause.
				throw new IOException( "Unexpected error converting directory name", e );
			}

			openInternal( f.getDirectory(), dn, options );
            
            // nativePtr is never assigned in Java, so it is read only after openInternal has run.
            ThreadPool.manage( this, ptr =
                new NativePtr( SitOutputStream.class, nativePtr ) );
		}
	}

	public SitOutputStream( Directory dir, DirName dirname, int options )
	throws DirectoryException {
		openInternal( dir, dirname, options );
        
        ThreadPool.manage( this, ptr =
            new NativePtr( SitOutputStream.class, nativePtr ) );
	}

	public void close()
	throws java.io.IOException {
		if ( myFile != null ) {
			myFile.close();
			return;
		}

        // Setting ptr to null after clearing it stops a second close from clearing it again.
        if ( ptr != null ) {
            ptr.clear();
            ptr = null;
        }

		closeInternal();
	}

	public void flush()
	throws java.io.IOException {
		// On the native path this method does nothing.
		if ( myFile != null ) {
			myFile.flush();
		}
	}

	public void write( byte b[] )
	throws java.io.IOException {
		if ( myFile != null ) {
			myFile.write( b );
			return;
		}

		writeInternal( b, 0, b.length );
	}

	public void write( byte b[], int off, int len )
	throws java.io.IOException {
		if ( myFile != null ) {
			myFile.write( b, off, len );
			return;
		}

		writeInternal( b, off, len );
	}

	public void write( int c )
	throws java.io.IOException {
		if ( myFile != null ) {
			myFile.write( c );
			return;
		}

		byte b[] = new byte[1];
		// The cast keeps only the low 8 bits, so 0x141 is written as 0x41.
		b[0] = ( byte )c;
		write( b, 0, 1 );
	}
    
    public static native void close( long ptr );

	private native void openInternal( Directory dir, DirName dirname, int options );

	private native void closeInternal();

	private native void writeInternal( byte[] bytes, int off, int len );

	private FileOutputStream myFile = null;
	private long nativePtr;
    private NativePtr ptr = null;
    
    private static final Log log =
        LogFactory.getLog( NativePtr.class );
}
