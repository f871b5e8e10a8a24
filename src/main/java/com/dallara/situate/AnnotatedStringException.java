package com.dallara.situate;

/**
 * The text given to AnnotatedString.setString is not a valid annotated string.
 */
public class AnnotatedStringException extends Exception {

	static final long serialVersionUID = 4923561840937166612L;

	public AnnotatedStringException(String message) {
		super(message);
	}
}
