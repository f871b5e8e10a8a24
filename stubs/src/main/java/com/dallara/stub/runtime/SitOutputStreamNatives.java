/*
 * Stand-in for the native runtime's SitOutputStream: writes the file that a
 * //host:.../filesystem:.../file: name denotes, on this machine. Without OPT_OVERWRITE an existing
 * file is refused; with OPT_ATOMIC the data goes to a temporary file that close() moves into place.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryIOException;
import com.dallara.situate.SitOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SitOutputStreamNatives {
	static class State {
		File target;
		File written;
		FileOutputStream out;
	}

	static State st(SitOutputStream self) {
		return Handles.of(self, "nativePtr");
	}

	public static void openInternal(SitOutputStream self, Directory dir, DirName dn, int options) throws DirectoryException {
		State s = new State();
		s.target = HostSpi.localFile(dn);
		if (s.target.exists() && (options & SitOutputStream.OPT_OVERWRITE) == 0) {
			throw new DirectoryIOException("File exists: " + s.target);
		}
		s.written = (options & SitOutputStream.OPT_ATOMIC) != 0 ? new File(s.target.getPath() + ".part") : s.target;
		try {
			s.out = new FileOutputStream(s.written);
		} catch (IOException ex) {
			throw new DirectoryIOException(ex.getMessage(), ex);
		}
		Handles.setPtr(self, "nativePtr", Handles.put(s));
	}

	public static void writeInternal(SitOutputStream self, byte[] bytes, int off, int len) throws IOException {
		st(self).out.write(bytes, off, len);
	}

	/**
	 * Closes the file and the handle; a second close does nothing.
	 */
	public static void closeInternal(SitOutputStream self) throws IOException {
		long p = Handles.ptr(self, "nativePtr");
		State s = Handles.find(p);
		if (s != null) {
			Handles.free(p);
			finish(s);
		}
	}

	private static void finish(State s) throws IOException {
		if (s.out == null) {
			return;
		}
		s.out.close();
		s.out = null;
		if (s.written != s.target) {
			Files.move(s.written.toPath(), s.target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static void close(long p) {
		State s = Handles.find(p);
		Handles.free(p);
		try {
			if (s != null) {
				finish(s);
			}
		} catch (IOException ex) {
		}
	}
}
