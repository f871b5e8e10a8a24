/*
 * A log4j Appender that sends each event's rendered message to the log method of the Situate from
 * SituateFactory. If a throwable is attached, each line of its string form follows as a separate
 * call.
 */
package com.dallara.situate;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public class SituateAppender implements Appender {

	// Constructors
	public SituateAppender() {
	}

	// Appender implementation
	public void addFilter( Filter newFilter ) {
		// Only one filter is held: a later addFilter replaces the earlier one, and doAppend never
		// checks it.
		filter = newFilter;
	}
	public Filter getFilter() {
		return filter;
	}
	public void clearFilters() {
		return;
	}
	public void close() {
		return;
	}
	public void doAppend( LoggingEvent event ) {
		SituateFactory.getInstance().log( event.getRenderedMessage() );
		// getThrowableStrRep is null when the event has no throwable, so then only the message
		// line is logged.
		String s[] = event.getThrowableStrRep();
		if ( s != null ) {
			for ( int i = 0; i < s.length; i++ )
				SituateFactory.getInstance().log( s[i] );
		}
	}
	public String getName() {
		return name;
	}
	public void setErrorHandler( ErrorHandler handler ) {
		errorHandler = handler;
	}
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}
	public void setLayout( Layout layout ) {
		return;
	}
	public Layout getLayout() {
		return null;
	}
	public void setName( String newName ) {
		name = newName;
	}
	/**
	 * Returning false tells log4j that no layout is needed. setLayout discards any layout it is
	 * given and getLayout returns null, because the message arrives already rendered.
	 */
	public boolean requiresLayout() {
		return false;
	}

	private String name;
	private Filter filter;
	private ErrorHandler errorHandler;

}
