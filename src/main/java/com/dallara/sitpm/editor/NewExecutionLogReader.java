package com.dallara.sitpm.editor;

import com.dallara.situate.SpecialObjectInputStream;
import com.dallara.wf.TaskStatus;
import com.dallara.wf.WorkflowInstance;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NewExecutionLogReader implements ExecutionLogReader {

	//------------------------------------------------------------
	// Constants

	// set debug to true for diagnostic logging
	public static boolean debug = true;

	private static final Log log = LogFactory.getLog(NewExecutionLogReader.class);
	//------------------------------------------------------------
	// State
	private int version;
	private InputStream in;

	//------------------------------------------------------------
	// Methods

	public NewExecutionLogReader (InputStream fis) {
		in = fis;

		/*
		 * Format of file is:
		 * version (4 bytes)
		 * state (4 bytes)
		 * stopTime (8 bytes)
		 * Part 1: Header data (serialized WorkflowInstance)
		 * Part 2: Task data (serialized TaskStatus)
		 * Part 2a: Record number (version 2 and above)
		 * Part 2b: Block Size (length)
		 * Part 2c: Data Size (length)
		 * Part 2d: Task Data
		 * Repeat Part 2 for each task.
		 */

		version = readInt();
		if (debug) {
			log.info("version = " + version);
		}


		int state = readInt();
		long stopTime = readLong();

		if (debug) {
			log.info("state = " + state);
			log.info("stopTime = " + new Date(stopTime));
		}
		SpecialObjectInputStream ois = getNextRecord();
		if (ois != null) {
			try {
				wi = (WorkflowInstance)ois.readObject();
				wi.adjustState(state);
				wi.setTimeStopped(new Date(stopTime));
				if (debug) {
					log.debug("wi = " + wi);
					log.debug("wi.workflow = " + wi.getWorkflow());
				}
			}
			catch (Throwable ex) {
				log.error("Unable to decode initial workflow instance from execution log", ex);
			}
		}
	}

	private WorkflowInstance wi = null;

	public WorkflowInstance getHeader () {
		return wi;
	}

	/**
	 * Method readFully. Fully reads the requested number of bytes.
	 * @param bytes buffer to fill
	 * @return number of bytes read
	 */
	private int readFully(byte[] bytes) throws IOException {
		int total = bytes.length;
		int done = 0;
		int count = 0;
		while (done < total)
		{
			// if count is <= 0, it will exit the loop.
			if ((count = in.read(bytes, done, total - done)) <= 0)
				break;

			done += count;
		}
		if (count <=0) {
			throw new IOException("Premature EOF");
		}

		return done;
	}

	private int readInt () {
		byte[] intBytes = new byte[4];
		try {
			int count = readFully(intBytes);

			if (count < 4)
				return -1;
		}
		catch (IOException ex) {
			log.error("Exception reading workflow log", ex);
			return -1;
		}

		int value = 0;
		value |= intBytes[0] < 0 ? intBytes[0] + 256 : (int)intBytes[0];
		value = value << 8 | (intBytes[1] < 0 ? intBytes[1] + 256 : (int)intBytes[1]);
		value = value << 8 | (intBytes[2] < 0 ? intBytes[2] + 256 : (int)intBytes[2]);
		value = value << 8 | (intBytes[3] < 0 ? intBytes[3] + 256 : (int)intBytes[3]);

		return value;
	}

	private long readLong () {
		byte[] longBytes = new byte[8];
		try {
			int count = readFully(longBytes);

			if (count < 4)
				return -1;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}

		long value = longBytes[0] < 0 ? longBytes[0] + 256 : (int)longBytes[0];
		value = value << 8 | (longBytes[1] < 0 ? longBytes[1] + 256 : (int)longBytes[1]);
		value = value << 8 | (longBytes[2] < 0 ? longBytes[2] + 256 : (int)longBytes[2]);
		value = value << 8 | (longBytes[3] < 0 ? longBytes[3] + 256 : (int)longBytes[3]);
		value = value << 8 | (longBytes[4] < 0 ? longBytes[4] + 256 : (int)longBytes[4]);
		value = value << 8 | (longBytes[5] < 0 ? longBytes[5] + 256 : (int)longBytes[5]);
		value = value << 8 | (longBytes[6] < 0 ? longBytes[6] + 256 : (int)longBytes[6]);
		value = value << 8 | (longBytes[7] < 0 ? longBytes[7] + 256 : (int)longBytes[7]);

		return value;
	}

	public int getLastRecordNumber () {
		return record;
	}

	int record = 0;

	private SpecialObjectInputStream getNextRecord () {
		if (debug) log.debug("--- getNextRecord ---");

		// only version 2 and above have a unique identifier per object.
		// we skip this if we're a version 1 log
		if (version > 1) {
			record = readInt();
		} else {
			record = 0;
		}
		log.debug("Record = " + record);

		int blockSize = readInt();
		// if it's negative, that means the stream is corrupt
		// we have to bailout. The previous block is the last good block.
		if (blockSize < 0) {
			log.debug("Invalid block size (" + Integer.toHexString(blockSize)  + "): stopping here");
			return null;
		}

		int dataSize = readInt();
		if (dataSize < 0) {
			log.debug("Data size is invalid. Skipping: " + record +", Block Size: " + blockSize + ", Data Size: " + dataSize);
			// this block is bad.. reliant on datablocks being in order and contiguous.
			return null;
		}
		if (dataSize == 0) {
			try {
				// == read the data block out.
				blockSize -= 4;
				byte[] oneByte = new byte[1];
				if (debug) log.debug("Block is abandoned. Skipping: " + record +", Block Size: " + blockSize + ", Data Size: " + dataSize);
				for (int i = 0; i < blockSize; i++) {
					readFully(oneByte);
				}
			}
			catch (Exception ex) {
				// ignore read failures and try the next block.
			}
			return getNextRecord();
		}
		if (debug) log.debug("Record: " + record +", Block Size: " + blockSize + ", Data Size: " + dataSize);

		byte[] data = new byte[dataSize];
		try {
			readFully(data);
		}
		catch (IOException ex) {
			if (debug) log.debug("exception reading record", ex);
			ex.printStackTrace();
			return null;
		}
		if (debug) {
			dump (data, data.length);
		}

		// Skip the unused remainder of the block
		try {
			int skip = blockSize - dataSize - 4;
			byte[] skipBuffer = new byte[1024];

			if (debug) log.debug("    Skip is: " + skip);

			while (skip > 0) {
				int nr = skip;
				if (nr > 1024)
					nr = 1024;

				if (debug) log.debug("    Will skip: " + nr);
				nr = in.read(skipBuffer, 0, nr);
				if (nr < 0)
					skip = 0;
				if (debug) log.debug("    Read in skip returns: " + nr);
				if (nr > 0)
					skip -= nr;
			}
		}
		catch (Exception ex) {
			log.error("Failure to read bytes for skip", ex);
		}

		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		try {
			return new SpecialObjectInputStream(bis);
		}
		catch (IOException ex) {
			// might have run out of bytes.  If there aren't bytes, then just return null
			log.error("Failure to read bytes for object", ex);
			return null;
		}
	}

	private void dump (byte[] data, int length) {
	}

	public TaskStatus getNextStatus () {
		ObjectInputStream ois = getNextRecord();
		if (ois != null) {
			try {
				TaskStatus ts = (TaskStatus)ois.readObject();
				if (debug) log.debug("Record: " + ts);
				return ts;
			}
			catch (Exception ex) {
				ex.printStackTrace();
				if (debug) log.debug("End reached!");
				return null;
			}
		}
		return null;
	}

}

// EOF
