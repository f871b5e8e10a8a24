package com.dallara.situate;

import java.io.Serializable;

/**
 * One block of a remote file, the reply to the readBytes operation of an asset's file system:
 * <code>executeWait(//host:id="a"/filesystem:, "readBytes", {path, offset})</code>.
 *
 * A reply with error 0 carries the bytes read from ofs and the file's whole size; an empty or
 * null block marks the end of the file. Registered with Situate.registerClass under objectID.
 */
public class FileIo implements Serializable {

	static final long serialVersionUID = 8093871127381129436L;

	public static final int objectID = 2996;

	private int error;
	private String errorDesc;
	private long size;
	private long ofs;
	private int len;
	private byte[] bytes;

	/**
	 * A block read without error.
	 */
	public FileIo(long size, long ofs, byte[] bytes) {
		this.size = size;
		this.ofs = ofs;
		this.bytes = bytes;
		this.len = bytes == null ? 0 : bytes.length;
	}

	/**
	 * A failed read.
	 */
	public FileIo(int error, String errorDesc) {
		this.error = error;
		this.errorDesc = errorDesc;
	}

	/**
	 * @return 0 when the block was read, otherwise an error code (see getErrorDesc)
	 */
	public int getError() {
		return error;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	/**
	 * @return the size of the whole file
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @return the offset of this block in the file
	 */
	public long getOfs() {
		return ofs;
	}

	/**
	 * @return the number of bytes in this block
	 */
	public int getLen() {
		return len;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
