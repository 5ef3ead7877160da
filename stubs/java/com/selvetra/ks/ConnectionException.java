// Stand-in for the certificate library's ConnectionException: a failed connection or exchange with a server.
package com.selvetra.ks;

public class ConnectionException extends Exception {
	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
