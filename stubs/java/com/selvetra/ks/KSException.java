// Stand-in for the certificate library's KSException (unchecked, as its callers catch it where nothing declares it).
package com.selvetra.ks;

public class KSException extends RuntimeException {
	public KSException(String message) {
		super(message);
	}

	public KSException(String message, Throwable cause) {
		super(message, cause);
	}
}
