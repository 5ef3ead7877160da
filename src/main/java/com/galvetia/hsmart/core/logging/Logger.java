/*
 * Static logging front end that filters by one global numeric level and forwards to an Android
 * sink. A lower level means more output: the default of 4 suppresses info and web logs but passes
 * warnings, errors and debug.
 */
package com.galvetia.hsmart.core.logging;

import androidx.appcompat.AndroidLogSink;

public final class Logger {

	private static final LogSink sink = new AndroidLogSink();
	
    /**
     * Public and mutable; HttpConnector reads it directly to gate header and cookie logging.
     */
    public static int level = 4; 

	/**
	 * Stores one less than the argument, so setLevel(3) sets level 2, which enables info and tags
	 * web logs.
	 */
	public static void setLevel(int param){
		    level = (param) - 1;
	}
	
	public static void logWeb(String tag, String log) {
        // Only at exactly level 2 are web logs tagged FOR_WEB; any other level below 4 logs them
        // untagged.
        if(level == 2){
    		sink.info(tag, log + "  " + "FOR_WEB");
        } else if ( level < 4 ) {
        	sink.info(tag, log);
        }
	}
	
	public static void logInfo(String tag, String log) {
    	if ( level < 4 ) {
    		sink.info(tag, log);
    	}
	}
	
	public static void logDebug(String tag, String log) {
    	// Debug passes at more levels than errors: at level 6, debug still prints while errors are
    	// dropped.
    	if ( level < 7 ) {
    		sink.debug(tag, log);
    	}
	}
	
	public static void logWarning(String tag, String log) {
    	if ( level < 5 ) {
    		sink.warning(tag, log);
    	}
	}
	
	public static void logError(String tag, String log) {
    	if ( level < 6 ) {
    		sink.error(tag, log);
    	}
	}
}
