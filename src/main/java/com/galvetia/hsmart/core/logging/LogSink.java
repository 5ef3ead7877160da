/*
 * Output target for Logger, with one method per severity, each taking a tag and a message.
 * Logger's level decides which methods are called.
 */
package com.galvetia.hsmart.core.logging;

public interface LogSink {

	public abstract void info(String tag, String log);
	
	public abstract void debug(String tag, String log);
	
	public abstract void warning(String tag, String log);
	
	public abstract void error(String tag, String log);
}
