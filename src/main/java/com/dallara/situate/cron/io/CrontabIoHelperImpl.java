/*
 * Turns crontab text into a list of entries, one per parsed line. The reader variant reads line by
 * line and passes each non-empty line, with the field parser given at construction, to
 * CrontabParser.parse. It keeps every entry that parse returns that is not null. The file variant
 * opens a FileReader, delegates to the reader variant and closes the file afterwards.
 */
package com.dallara.situate.cron.io;

import com.dallara.situate.cron.CrontabEntry;
import com.dallara.situate.cron.CrontabFieldParser;
import com.dallara.situate.cron.CrontabParser;
import com.dallara.situate.cron.InvalidCrontabException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CrontabIoHelperImpl implements CrontabIoHelper{
	
	private final CrontabFieldParser fieldParser;
	
	public CrontabIoHelperImpl(CrontabFieldParser fieldParser) 
	throws InvalidCrontabException{
		if (fieldParser == null) {
			throw new InvalidCrontabException(
					"Unable to instantiate CrontabIoHelper, fieldParser object is null");
		}
		
		this.fieldParser = fieldParser;
	}
	
	@Override
	public List<CrontabEntry> read(File crontab) 
	throws InvalidCrontabException{
		if (crontab == null) {
			throw new InvalidCrontabException(
					"Unable to read crontab file, file object is null");
		}
		
		FileReader fr = null;
		try {
			fr = new FileReader(crontab);
			// The finally block closes the file only after the reader variant has finished with
			// it.
			return read(fr);
		} catch (FileNotFoundException e) {
			// a missing file yields null
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					// nothing more to release
				}
			}
		}
		
		// Reached only when the file is not found, so the caller gets null rather than an empty
		// list.
		return null;
	}
	
	@Override
	public List<CrontabEntry> read(Reader reader) 
	throws InvalidCrontabException{
		List<CrontabEntry> crontab = new ArrayList<CrontabEntry>();
		
		if (reader == null) {
			throw new InvalidCrontabException(
					"Unable to read crontab, reader object is null");
		}
	    BufferedReader bufferedReader = new BufferedReader(reader);
	    
	    String strLine = null;
	    try {
			while ((strLine = bufferedReader.readLine()) != null)   {
			  // Only exactly empty lines are skipped; lines holding only whitespace still reach
			  // the parser.
			  if (!"".equals(strLine)) {
				  CrontabEntry entry = CrontabParser.parse(strLine, fieldParser);
				  if (entry != null) {
					  crontab.add(entry);
				  }
			  }
			}
		} catch (IOException ex) {
			// The IOException is only appended to the message, while a ParseException below is
			// also kept as the cause.
			throw new InvalidCrontabException(
					"Failure during read of crontab" + ex);
		}  catch (ParseException ex) {
			throw new InvalidCrontabException(
					"Failure during read of crontab, " + ex.getMessage(), ex);
		}
		
		return crontab;
	}

	
}
