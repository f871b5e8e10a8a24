/*
 * Part of the stand-in for the native runtime: the agents' file transfer between hosts
 * (//host:id="<src>"/file: startCopy, getPreCopyStatus, copyTo, getCopyStatus). This machine
 * stands in for every host, so a transfer is a local copy from each entry's source path into its
 * destination directory, done on a worker thread; its statuses tell what happened.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.FileTransfer;
import com.dallara.situate.FileTransferStatus;
import com.dallara.situate.NotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileCopies {
	private static final Log log = LogFactory.getLog(FileCopies.class);

	/** One transfer: its files, the pre-copy check and a status per destination host. */
	static class Copy {
		final FileTransfer ft;
		final FileTransferStatus pre = new FileTransferStatus();
		final Map<String, FileTransferStatus> hosts = new HashMap<String, FileTransferStatus>();

		Copy(FileTransfer ft) {
			this.ft = ft;
		}
	}

	private static final ConcurrentHashMap<String, Copy> copies = new ConcurrentHashMap<String, Copy>();

	/**
	 * Registers the transfer under guid and checks it on a worker thread: every source must exist;
	 * the bytes to copy are added up.
	 */
	static void start(String guid, FileTransfer ft) {
		final Copy c = new Copy(ft);
		copies.put(guid, c);
		DirectoryService.workers.execute(new Runnable() {
			public void run() {
				long total = 0;
				String error = null;
				for (FileTransfer.FileListEntry e : c.ft.getFileList()) {
					File src = new File(e.getSourceFile());
					if (!src.exists()) {
						error = "No such file or directory: " + e.getSourceFile();
						break;
					}
					total += size(src);
				}
				synchronized (c) {
					c.pre.setTotalBytesToCopy(total);
					if (error != null) {
						c.pre.setErrorBuf(error);
						c.pre.setFailed(true);
					} else {
						c.pre.setSuccessful(true);
					}
				}
			}
		});
	}

	private static Copy get(String guid) throws NotFoundException {
		Copy c = copies.get(guid);
		if (c == null) {
			throw new NotFoundException("No file transfer " + guid);
		}
		return c;
	}

	static FileTransferStatus preCopyStatus(String guid) throws NotFoundException {
		Copy c = get(guid);
		synchronized (c) {
			return (FileTransferStatus) c.pre.clone();
		}
	}

	/**
	 * Starts the copy to host on a worker thread; its status is read with copyStatus(guid, host).
	 */
	static void copyTo(String guid, final String host) throws NotFoundException {
		final Copy c = get(guid);
		final FileTransferStatus st = new FileTransferStatus();
		synchronized (c) {
			st.setTotalBytesToCopy(c.pre.getTotalBytesToCopy());
			c.hosts.put(host, st);
		}
		DirectoryService.workers.execute(new Runnable() {
			public void run() {
				try {
					for (FileTransfer.FileListEntry e : c.ft.getFileList()) {
						copyEntry(c, st, e);
					}
					synchronized (c) {
						st.setSuccessful(true);
					}
				} catch (IOException ex) {
					log.info("File transfer to " + host + " failed: " + ex.getMessage());
					synchronized (c) {
						st.setErrorBuf(ex.getMessage());
						st.setFailed(true);
					}
				}
			}
		});
	}

	/**
	 * The status of the copy to host; null while no copy to it was started.
	 */
	static FileTransferStatus copyStatus(String guid, String host) throws NotFoundException {
		Copy c = get(guid);
		synchronized (c) {
			FileTransferStatus st = c.hosts.get(host);
			return st == null ? null : (FileTransferStatus) st.clone();
		}
	}

	/**
	 * Copies one entry into its destination directory, under its own name or renameTo; a directory
	 * with all it holds, or only what it holds when omitSrcDir is set. A moved entry's source is
	 * removed afterwards.
	 */
	private static void copyEntry(Copy c, FileTransferStatus st, FileTransfer.FileListEntry e) throws IOException {
		File src = new File(e.getSourceFile());
		File destDir = new File(e.getDestDir());
		synchronized (c) {
			st.setSrc(e.getSourceFile());
			st.setDestDir(e.getDestDir());
		}
		if (!src.exists()) {
			throw new IOException("No such file or directory: " + src.getPath());
		}
		if (e.isCreateDestinationPath()) {
			destDir.mkdirs();
		}
		if (!destDir.isDirectory()) {
			throw new IOException("No such directory: " + destDir.getPath());
		}
		if (src.isDirectory() && e.isOmitSrcDir()) {
			String[] names = src.list();
			if (names == null) {
				throw new IOException("Unable to list " + src.getPath());
			}
			for (String n : names) {
				copy(c, st, new File(src, n), new File(destDir, n));
			}
		} else {
			copy(c, st, src, new File(destDir, e.getRenameTo() != null ? e.getRenameTo() : src.getName()));
		}
		if (e.isMove()) {
			delete(src);
		}
	}

	private static void copy(Copy c, FileTransferStatus st, File from, File to) throws IOException {
		if (from.isDirectory()) {
			if (!to.isDirectory() && !to.mkdir()) {
				throw new IOException("Unable to create directory " + to.getPath());
			}
			String[] names = from.list();
			if (names == null) {
				throw new IOException("Unable to list " + from.getPath());
			}
			for (String n : names) {
				copy(c, st, new File(from, n), new File(to, n));
			}
			return;
		}
		synchronized (c) {
			st.setFile(from.getPath());
			st.setFileBytesToCopy(from.length());
			st.setFileBytesCopied(0);
		}
		byte[] b = new byte[64 * 1024];
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
				synchronized (c) {
					st.setFileBytesCopied(st.getFileBytesCopied() + n);
					st.setTotalBytesCopied(st.getTotalBytesCopied() + n);
				}
			}
		}
		to.setLastModified(from.lastModified());
	}

	private static long size(File f) {
		if (!f.isDirectory()) {
			return f.length();
		}
		long n = 0;
		File[] l = f.listFiles();
		if (l != null) {
			for (File x : l) {
				n += size(x);
			}
		}
		return n;
	}

	private static void delete(File f) throws IOException {
		File[] l = f.isDirectory() ? f.listFiles() : null;
		if (l != null) {
			for (File x : l) {
				delete(x);
			}
		}
		if (!f.delete()) {
			throw new IOException("Unable to remove " + f.getPath());
		}
	}
}
