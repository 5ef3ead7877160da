/*
 * Checked exception with an optional message; callers must catch or declare it.
 */
package com.galvetia.hsmart.core.exception;

public final class ParseException extends Exception {

	public ParseException() {
		super();
	}

	public ParseException(String message) {
		super(message);
	}	
}
