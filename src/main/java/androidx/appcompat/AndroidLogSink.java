/*
 * Forwards each LogSink severity to the matching android.util.Log level and passes the tag through
 * unchanged.
 */
package androidx.appcompat;

import android.util.Log;

import com.galvetia.hsmart.core.logging.LogSink;

/**
 * The Logger's sink: android.util.Log, one call per severity.
 */
public final class AndroidLogSink implements LogSink {

	@Override
	public void info(String tag, String log) {
		// String.valueOf turns a null message into the text "null", so a null log still prints.
		Log.i(tag, String.valueOf(log));
	}

	@Override
	public void debug(String tag, String log) {
		Log.d(tag, String.valueOf(log));
	}

	@Override
	public void warning(String tag, String log) {
		Log.w(tag, String.valueOf(log));
	}

	@Override
	public void error(String tag, String log) {
		Log.e(tag, String.valueOf(log));
	}
}
