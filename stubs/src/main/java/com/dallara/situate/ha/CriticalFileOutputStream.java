/*
 * Stand-in for the server daemon's high-availability API: writes a critical file whole. The data
 * goes to a temporary file beside it; close() shifts the older copies to backups (path.1 is the
 * newest, at most n of them) and moves the new file into place, so a reader never sees half a file.
 */
package com.dallara.situate.ha;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CriticalFileOutputStream extends OutputStream {
	private final File file;
	private final File temp;
	private final int generations;
	private OutputStream out;

	public CriticalFileOutputStream(String path, int generations) throws IOException {
		this.file = new File(path);
		this.temp = new File(path + ".tmp");
		this.generations = generations;
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		out = new FileOutputStream(temp);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	/**
	 * Puts the written file in place; a second close does nothing.
	 */
	@Override
	public void close() throws IOException {
		if (out == null) {
			return;
		}
		out.close();
		out = null;
		if (file.exists() && generations > 0) {
			for (int i = generations - 1; i >= 1; i--) {
				File older = new File(file.getPath() + "." + i);
				if (older.exists()) {
					Files.move(older.toPath(), new File(file.getPath() + "." + (i + 1)).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			Files.copy(file.toPath(), new File(file.getPath() + ".1").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		try {
			Files.move(temp.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
		} catch (AtomicMoveNotSupportedException ex) {
			Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
