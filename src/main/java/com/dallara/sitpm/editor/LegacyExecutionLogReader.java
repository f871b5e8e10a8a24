/*
 * Reads a binary execution log whose 4-byte big-endian state and 8-byte big-endian stop time are
 * followed by length-prefixed records, each holding one serialized object. The constructor reads
 * both numbers, decodes the first record as the WorkflowInstance header, and applies the state and
 * stop time to it. After that, each getNextStatus call consumes the next record from the same
 * stream as a TaskStatus. Read and decode failures print a stack trace and leave null in place of
 * a result.
 */
package com.dallara.sitpm.editor;

import com.dallara.situate.SpecialObjectInputStream;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.WorkflowInstance;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Date;

public class LegacyExecutionLogReader implements ExecutionLogReader {

	//------------------------------------------------------------
	// Constants

	static final boolean debug = false;

	//------------------------------------------------------------
	// State

	private InputStream in;

	//------------------------------------------------------------
	// Methods

	public LegacyExecutionLogReader (InputStream fis) {
		in = fis;
		byte[] intBytes = new byte[4];
		byte[] longBytes = new byte[8];
		int state = 0;
		long stopTime = 0;
		try {
			new DataInputStream(in).readFully(intBytes);
			new DataInputStream(in).readFully(longBytes);
			// Each signed byte is mapped to 0..255 before it is shifted in, so a byte of -1 (0xFF)
			// adds 255, not -1; the bytes 00 00 01 02 give 258.
			state |= intBytes[0] < 0 ? intBytes[0] + 256 : (int)intBytes[0];
			state = state << 8 | (intBytes[1] < 0 ? intBytes[1] + 256 : (int)intBytes[1]);
			state = state << 8 | (intBytes[2] < 0 ? intBytes[2] + 256 : (int)intBytes[2]);
			state = state << 8 | (intBytes[3] < 0 ? intBytes[3] + 256 : (int)intBytes[3]);

			// The same unsigned big-endian assembly over eight bytes; the result is later passed
			// to Date as milliseconds.
			stopTime |= (long)(longBytes[0] < 0 ? longBytes[0] + 256 : (int)longBytes[0]);
			stopTime = stopTime << 8 | (longBytes[1] < 0 ? longBytes[1] + 256 : (int)longBytes[1]);
			stopTime = stopTime << 8 | (longBytes[2] < 0 ? longBytes[2] + 256 : (int)longBytes[2]);
			stopTime = stopTime << 8 | (longBytes[3] < 0 ? longBytes[3] + 256 : (int)longBytes[3]);
			stopTime = stopTime << 8 | (longBytes[4] < 0 ? longBytes[4] + 256 : (int)longBytes[4]);
			stopTime = stopTime << 8 | (longBytes[5] < 0 ? longBytes[5] + 256 : (int)longBytes[5]);
			stopTime = stopTime << 8 | (longBytes[6] < 0 ? longBytes[6] + 256 : (int)longBytes[6]);
			stopTime = stopTime << 8 | (longBytes[7] < 0 ? longBytes[7] + 256 : (int)longBytes[7]);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		SpecialObjectInputStream ois = getNextRecord();
		if (ois != null) {
			try {
				wi = (WorkflowInstance)ois.readObject();
				wi.adjustState(state);
				wi.setTimeStopped(new Date(stopTime));
			}
			catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	private WorkflowInstance wi = null;

	public WorkflowInstance getHeader () {
		return wi;
	}

	int recordNumber = 0;

	private SpecialObjectInputStream getNextRecord () {
		byte[] lengthBytes = new byte[4];
		try {
			// A single read may return fewer than 4 bytes, and -1 means the stream has ended,
			// which getNextRecord reports as null.
			int count = in.read(lengthBytes);

			if (count < 0)
				return null;
			// Fills in whatever the first read left out; when count is already 4 this reads
			// nothing.
			new DataInputStream(in).readFully(lengthBytes, count, 4 - count);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		int size = 0;
		size |= lengthBytes[0] < 0 ? lengthBytes[0] + 256 : (int)lengthBytes[0];
		size = size << 8 | (lengthBytes[1] < 0 ? lengthBytes[1] + 256 : (int)lengthBytes[1]);
		size = size << 8 | (lengthBytes[2] < 0 ? lengthBytes[2] + 256 : (int)lengthBytes[2]);
		size = size << 8 | (lengthBytes[3] < 0 ? lengthBytes[3] + 256 : (int)lengthBytes[3]);

		// The payload length comes from the 4-byte prefix, so 00 00 00 10 reads 16 bytes.
		byte[] data = new byte[size];
		try {
			new DataInputStream(in).readFully(data);
		}
		catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		++size;
		// The whole record is already consumed from the shared stream, so a failed object decode
		// leaves the stream at the next length prefix.
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		try {
			return new SpecialObjectInputStream(bis);
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null both at end of stream and when a record fails to decode, so callers cannot tell
	 * the two apart.
	 */
	public TaskStatus getNextStatus () {
		ObjectInputStream ois = getNextRecord();
		if (ois != null) {
			try {
				return (TaskStatus)ois.readObject();
			}
			catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public int getLastRecordNumber () {
		return recordNumber;
	}

}

// EOF
