/*
 * Checked exception with the four usual Throwable constructors; the OffsetDateTime constructor
 * throws it for a bad scale, offset or onDateTime.
 */
package com.dallara.situate.datetime.exceptions;

public class BadOffsetDateTimeException extends Exception{

	public BadOffsetDateTimeException(){
	}

	public BadOffsetDateTimeException(String string){
		super(string);
	}

	public BadOffsetDateTimeException(String string, Throwable thrwbl){
		super(string, thrwbl);
	}

	public BadOffsetDateTimeException(Throwable thrwbl){
		super(thrwbl);
	}
}
