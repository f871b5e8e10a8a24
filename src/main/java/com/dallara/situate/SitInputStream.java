package com.dallara.situate;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads a file of this machine or of an asset.
 *
 * An asset file is read block by block with the readBytes operation of the asset's file system
 * (<code>//host:id="a"/filesystem:</code>, arguments path and offset), whose FileIo replies carry
 * the bytes; an empty block ends what the file holds now, and a read after it asks again at the
 * same offset, so a file that grows is followed (a log being tailed). A file given by directory name
 * (<code>//host:id="a"/filesystem:name="/"/directory:name="tmp"/file:name="x"</code>) is read the
 * same way, its path taken from the names after the host.
 */
public class SitInputStream extends InputStream {

	private static final int TIMEOUT = 40000;

	private final InputStream in;

	/**
	 * Opens a local ("My Computer") or asset file.
	 */
	public SitInputStream(SitFile f) throws IOException {
		if (f.isLocal()) {
			in = new FileInputStream(f.getPath());
		} else {
			in = new BlockStream(f.getDirectory(), fileSystem(DirName.hostName(f.getAssetPart())), f.getAssetPath());
		}
	}

	/**
	 * Opens the asset file with the given directory name.
	 */
	public SitInputStream(Directory dir, DirName dn) throws IOException {
		this(dir, dn, null);
	}

	/**
	 * Opens the asset file with the given directory name. With an encoding other than UTF-8 the
	 * file's text is read in that encoding and handed on as UTF-8.
	 */
	public SitInputStream(Directory dir, DirName dn, String encoding) throws IOException {
		if (dn.getSize() < 2) {
			throw new IOException("Not the name of a file on an asset: " + dn);
		}
		StringBuilder path = new StringBuilder();
		try {
			for (int i = 1; i < dn.getSize(); i++) {
				String name = dn.get(i).getStringAttribute("name");
				if (name == null || name.equals("/")) {
					continue;
				}
				path.append('/').append(name);
			}
		} catch (DirectoryException ex) {
			throw new IOException("Not the name of a file on an asset: " + dn, ex);
		}
		InputStream raw = new BlockStream(dir, fileSystem("//" + dn.get(0)), path.length() == 0 ? "/" : path.toString());
		if (encoding != null && !Charset.forName(encoding).equals(StandardCharsets.UTF_8)) {
			in = new Utf8Stream(new InputStreamReader(raw, encoding));
		} else {
			in = raw;
		}
	}

	/**
	 * The file system of the host named by host (<code>//host:id="a"</code>).
	 */
	private static DirName fileSystem(String host) throws IOException {
		try {
			return DirName.createFromString(host + "/filesystem:");
		} catch (DirectoryException ex) {
			throw new IOException("Not the name of an asset: " + host, ex);
		}
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	/**
	 * The bytes of an asset file, fetched one readBytes block at a time. The first block is
	 * fetched when the stream opens, so a missing file fails at once.
	 */
	private static class BlockStream extends InputStream {
		private final Directory dir;
		private final DirName fs;
		private final String path;
		private long ofs = 0;
		private byte[] block = null;
		private int pos = 0;

		BlockStream(Directory dir, DirName fs, String path) throws IOException {
			this.dir = dir;
			this.fs = fs;
			this.path = path;
			fetch();
		}

		private void fetch() throws IOException {
			FileIo fio;
			try {
				fio = (FileIo) dir.executeWait(fs, "readBytes", new Object[] { path, Long.valueOf(ofs) }, TIMEOUT);
			} catch (IOException ex) {
				throw ex;
			} catch (Exception ex) {
				throw new IOException("Unable to read " + path, ex);
			}
			if (fio == null) {
				throw new IOException("Unable to read " + path);
			}
			if (fio.getError() != 0) {
				throw new IOException("Unable to read " + path + ": " + fio.getErrorDesc());
			}
			byte[] b = fio.getBytes();
			if (b == null || b.length == 0) {
				block = null;
			} else {
				block = b;
				pos = 0;
				ofs += b.length;
			}
		}

		private boolean more() throws IOException {
			if (block == null || pos >= block.length) {
				fetch();
			}
			return block != null;
		}

		@Override
		public int read() throws IOException {
			if (!more()) {
				return -1;
			}
			return block[pos++] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			if (!more()) {
				return -1;
			}
			int n = Math.min(len, block.length - pos);
			System.arraycopy(block, pos, b, off, n);
			pos += n;
			return n;
		}

		@Override
		public int available() {
			return block == null ? 0 : block.length - pos;
		}
	}

	/**
	 * The characters of a reader as UTF-8 bytes.
	 */
	private static class Utf8Stream extends InputStream {
		private final Reader reader;
		private final char[] chars = new char[4096];
		private char pending = 0;
		private boolean hasPending = false;
		private byte[] bytes = new byte[0];
		private int pos = 0;
		private boolean eof = false;

		Utf8Stream(Reader reader) {
			this.reader = reader;
		}

		private boolean more() throws IOException {
			while (!eof && pos >= bytes.length) {
				int start = 0;
				if (hasPending) {
					chars[0] = pending;
					hasPending = false;
					start = 1;
				}
				int n = reader.read(chars, start, chars.length - start);
				if (n < 0) {
					eof = true;
					n = 0;
				}
				int end = start + n;
				// A high surrogate at the end waits for its pair in the next chunk.
				if (!eof && end > 0 && Character.isHighSurrogate(chars[end - 1])) {
					pending = chars[--end];
					hasPending = true;
				}
				bytes = new String(chars, 0, end).getBytes(StandardCharsets.UTF_8);
				pos = 0;
			}
			return pos < bytes.length;
		}

		@Override
		public int read() throws IOException {
			if (!more()) {
				return -1;
			}
			return bytes[pos++] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			if (!more()) {
				return -1;
			}
			int n = Math.min(len, bytes.length - pos);
			System.arraycopy(bytes, pos, b, off, n);
			pos += n;
			return n;
		}

		@Override
		public void close() throws IOException {
			reader.close();
		}
	}
}
