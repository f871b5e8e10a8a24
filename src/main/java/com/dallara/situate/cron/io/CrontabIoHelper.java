package com.dallara.situate.cron.io;

import com.dallara.situate.cron.CrontabEntry;
import com.dallara.situate.cron.InvalidCrontabException;

import java.io.File;
import java.io.Reader;
import java.util.List;

/**
 * Implementations of this class read crontab entries
 * from a file or a reader.
 */
public interface CrontabIoHelper {
	/**
	 * Executes IO based from the given File
	 * 
	 * @param crontabFile
	 * @return
	 */
	List<CrontabEntry> read(File crontabFile) throws InvalidCrontabException;
	/**
	 * Executes IO from the given Reader
	 * 
	 * @param reader
	 * @return
	 */
	List<CrontabEntry> read(Reader reader) throws InvalidCrontabException;
}
