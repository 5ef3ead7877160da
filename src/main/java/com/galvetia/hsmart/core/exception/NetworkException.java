/*
 * Checked exception with an optional message; callers must catch or declare it.
 */
package com.galvetia.hsmart.core.exception;

public final class NetworkException extends Exception {

	public NetworkException() {
		super();
	}
	
	public NetworkException(String message) {
        super(message);
    }
}
