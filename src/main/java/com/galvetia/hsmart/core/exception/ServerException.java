/*
 * Checked exception with an optional message; callers must catch or declare it.
 */
package com.galvetia.hsmart.core.exception;

public final class ServerException extends Exception {

	public ServerException() {
		super();
	}
	
	public ServerException(String message) {
        super(message);
    }
}
