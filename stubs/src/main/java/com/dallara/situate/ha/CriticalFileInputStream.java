/*
 * Stand-in for the server daemon's high-availability API: reads a critical file. A reader that
 * fails to parse it asks canRetry(), which reopens it from the start, then from each backup copy
 * that CriticalFileOutputStream kept (path.1, path.2 ...), newest first.
 */
package com.dallara.situate.ha;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CriticalFileInputStream extends InputStream {
	private static final Log log = LogFactory.getLog(CriticalFileInputStream.class);

	private final String path;
	private InputStream in;
	/** 0 is the file itself, n its n-th backup; -1 before the first canRetry */
	private int copy = -1;

	public CriticalFileInputStream(String path) throws FileNotFoundException {
		this.path = path;
		if (!new File(path).exists() && !new File(path + ".1").exists()) {
			throw new FileNotFoundException(path);
		}
	}

	/**
	 * True while there is a copy left to read: the first call opens the file, later calls move to
	 * the next backup.
	 */
	public boolean canRetry() {
		closeCurrent();
		while (true) {
			copy++;
			File f = new File(copy == 0 ? path : path + "." + copy);
			if (!f.exists()) {
				if (copy == 0) {
					continue;
				}
				return false;
			}
			try {
				in = new FileInputStream(f);
				if (copy > 0) {
					log.warn("Reading backup copy " + f);
				}
				return true;
			} catch (FileNotFoundException ex) {
				return false;
			}
		}
	}

	private InputStream current() throws IOException {
		if (in == null && !canRetry()) {
			throw new FileNotFoundException(path);
		}
		return in;
	}

	@Override
	public int read() throws IOException {
		return current().read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return current().read(b, off, len);
	}

	@Override
	public int available() throws IOException {
		return current().available();
	}

	private void closeCurrent() {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ex) {
			}
			in = null;
		}
	}

	@Override
	public void close() {
		closeCurrent();
	}
}
