package com.dallara.situate.cl;

import java.io.Serializable;

/**
 * One chunk of a plugin archive sent to a client class loader: the first length bytes of bytes
 * are data, and eof is true when the chunk ends the archive.
 */
public class ClassLoaderData implements Serializable
{
	public ClassLoaderData(byte[] bytes, int length, boolean eof)
	{
		this.bytes = bytes;
		this.length = length;
		this.eof = eof;
	}

	public byte[] getBytes()
	{
		return bytes;
	}

	/**
	 * Bytes of data in the chunk; -1 when nothing could be read.
	 */
	public int getLength()
	{
		return length;
	}

	public boolean isEof()
	{
		return eof;
	}

	private byte[] bytes;
	private int length;
	private boolean eof;
}
