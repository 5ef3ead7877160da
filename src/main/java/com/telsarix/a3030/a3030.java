/*
 * Runs device checks through a native library, either once on demand or on a repeating daemon
 * timer that reports each result to a registered callback. Before each context-based native call,
 * it hashes the packaged native library and returns -2 unless the hash matches the value expected
 * for the CPU ABI. Public overloads turn their options into a bit mask and their interval into
 * milliseconds, then pass these to the private check and startCheck. The timer, its tasks and the
 * callback are static, so a new start or stopCheck replaces or ends the one process-wide schedule.
 */
package com.telsarix.a3030;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class a3030 implements A3030Integrity {
	public static final int SUCCESS = 0;
	public static final int FAIL = -1;
	public static final int ERROR = -1;
	public static final int ERR_INTEGRITY = -2;
	public static final int ERR_PARAM = -3;
	public static final int ERR_LICENSE = -4;
	public static final int TRUE = 1;
	public static final int FALSE = 0;
	private static final int OPTION_NONE = 0;
	private static final int OPTION_1 = 1;
	private static final int OPTION_2 = 2;
	private static final int OPTION_3 = 4;
	private static final int OPTION_4 = 8;
	private static final int TIRRIGER_TIME = 1000;
	private static final int MILLISECOND = 1000;
	public static final int INTERVAL_MIN = 5000;
	public static final int INTERVAL_MAX = 600000;
	public static final int INTERVAL_DEFAULT = 60000;
	private static final String TAG = a3030.class.getSimpleName();
	private static final String libraryName = "liba3030.so";
	private static final String libraryPath = "/lib/";
	private static TimerTask sRepeatTimer;
	private static TimerTask sDelayTimer;
	private static RootCheckCallback sCallback;
	private static Timer sTimer;
	/**
	 * Becomes false only if loading fails below. After that it only adds file diagnostics in
	 * isIntegrated, and checks still go ahead, so the native call throws and checkNative reports
	 * -1.
	 */
	private static boolean isLoadedLibrary = true;
	private static final String ARM_64_ARCHITECTURE = "arm64-v8a";

	static {
		// Catching Throwable covers UnsatisfiedLinkError, so a load failure is logged instead of
		// breaking class initialisation.
		try {
			System.loadLibrary("a3030");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			isLoadedLibrary = false;
		} catch (Throwable t) {
			Log.e(TAG, t.toString());
			isLoadedLibrary = false;
		}

	}

	private static native int a3032(Context context, String licensecode, int option);

	private static native String getLibVersion(String licensecode);


	/**
	 * Locking on the class makes native calls on this path from caller threads and the timer run
	 * one at a time. Any throwable leaves the result at -1.
	 */
	private static int checkNative(Context context, String licensecode, int option) {
		int result = -1;
		synchronized(a3030.class) {
			try {
				result = a3032(context, licensecode, option);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} catch (Throwable t) {
				Log.e(TAG, t.toString());
			}

			return result;
		}
	}

	/**
	 * Cancelling the Timer also drops its scheduled task. Clearing the field lets the next
	 * schedule create a fresh Timer.
	 */
	private static void cancelTimer() {
		if (null != sTimer) {
			sTimer.cancel();
			sTimer = null;
		}

	}

	/**
	 * Accepts only 5000 to 600000 ms and returns -3 otherwise. The first check fires after 1000
	 * ms, then hands over to setRepeatTimer with the full interval. Returns 0 once scheduled and
	 * -1 if creating or scheduling the Timer throws.
	 */
	private static int setDelayTimer(final Context context, final int interval, final String licensecode, final int option) {
		if (interval >= 5000 && interval <= 600000) {
			cancelTimer();
			sDelayTimer = new TimerTask() {
				public final void run() {
					int result = a3030.check(context, licensecode, option);
					a3030.rootCheckCB(result);
					a3030.setRepeatTimer(context, licensecode, interval, option);
				}
			};

			try {
				sTimer = new Timer(true);
				sTimer.schedule(sDelayTimer, 1000L);
				return 0;
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} catch (Error err) {
				Log.e(TAG, err.toString());
			}
		} else {
			return -3;
		}

		return -1;
	}

	/**
	 * Each one-shot task calls this method again when it finishes. Every run therefore swaps in a
	 * new Timer and schedules the next check interval ms after the previous check ends.
	 */
	static void setRepeatTimer(final Context context, final String licensecode, final int interval, final int option) {
		cancelTimer();
		sRepeatTimer = new TimerTask() {
			public final void run() {
				int result = a3030.check(context, licensecode, option);
				a3030.rootCheckCB(result);
				a3030.setRepeatTimer(context, licensecode, interval, option);
			}
		};

		try {
			sTimer = new Timer(true);
			sTimer.schedule(sRepeatTimer, (long)interval);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// A scheduling failure ends the chain, so the callback receives -1 instead of nothing.
			rootCheckCB(-1);
		} catch (Error err) {
			Log.e(TAG, err.toString());
			rootCheckCB(-1);
		}

	}

	/**
	 * Throwables from the callback are logged and swallowed, so the re-arming call that follows it
	 * in each timer task still runs.
	 */
	static void rootCheckCB(int tempResult) {
		if (null != sCallback) {
			try {
				sCallback.rootCheckCB(tempResult);
			} catch (Throwable t) {
				Log.e(TAG, t.toString());
			}

		}
	}

	/**
	 * Only logs why the library under dataDir/lib might be unusable. It does not affect the
	 * integrity result.
	 */
	private static void printLibraryInfo(Context context) {
		if (context == null) {
			Log.w(TAG, "printLibraryInfo: context is null.");
		} else {
			String libPath = context.getApplicationInfo().dataDir;
			if (libPath == null) {
				Log.w(TAG, "printLibraryInfo: library path is null.");
			} else {
				libPath = libPath + "/lib/" + "liba3030.so";
				File library = new File(libPath);
				if (true == library.exists()) {
					if (!library.isFile()) {
						Log.e(TAG, "root checker library must be a file.");
					}

					if (!library.canRead()) {
						Log.e(TAG, "cannot read root checker library.");
					}
				} else {
					Log.e(TAG, "cannot find root checker library.");
				}

			}
		}
	}

	/**
	 * Converts seconds to milliseconds, then clamps the value to 5000–600000. For example, 3
	 * becomes 5000, 120 stays 120000 and 700 becomes 600000. Inputs above about 2147483 seconds
	 * overflow int, turn negative and clamp to 5000.
	 */
	private static int getIntervalMilliseconds(int interval) {
		interval *= 1000;
		if (interval < 5000) {
			interval = 5000;
		} else if (interval > 600000) {
			interval = 600000;
		}

		return interval;
	}

	/**
	 * True sets all four bits, 1|2|4|8 = 15, and false requests none.
	 */
	private static int getOption(boolean isNeeded) {
		if (isNeeded) {
			return 1 | 2 | 4 | 8;
		}
		return 0;
	}

	/**
	 * Maps file to 1, system to 2, process to 4 and application to 8. File plus process gives 5,
	 * and a null option gives 0.
	 */
	private static int getOption(a3030$Option option) {
		if (null == option) {
			return 0;
		} else {
			int tempOption = 0;
			if (option.isNeededFile()) {
				tempOption |= 1;
			}

			if (option.isNeededProcess()) {
				tempOption |= 4;
			}

			if (option.isNeededSystem()) {
				tempOption |= 2;
			}

			if (option.isNeededApplication()) {
				tempOption |= 8;
			}

			return tempOption;
		}
	}

	/**
	 * The public context overloads differ only in how they build the mask passed to the private
	 * check.
	 */
	public static int check(Context context, String licensecode) {
		return check(context, licensecode, getOption(false));
	}

	public static int check(Context context, String licensecode, boolean isNeeded) {
		return check(context, licensecode, getOption(isNeeded));
	}

	public static int check(Context context, String licensecode, a3030$Option option) {
		return check(context, licensecode, getOption(option));
	}

	/**
	 * Callers have already rejected a null context.
	 */
	private static boolean isIntegrated(Context context) {
		String md = null;
		boolean result = false;
		if (!isLoadedLibrary) {
			printLibraryInfo(context);
		}

		String LibPath;
		// Above API level 8 the library is looked up in nativeLibraryDir, otherwise under
		// dataDir/lib.
		if (Build.VERSION.SDK_INT > 8) {
			LibPath = context.getApplicationInfo().nativeLibraryDir;
		} else {
			Log.i(TAG, "This machine has legacy sdk");
			LibPath = context.getApplicationInfo().dataDir + "/lib";
		}

		Log.d(TAG, "libPath : " + LibPath);
		if (LibPath == null) {
			return false;
		} else {
			String libName = LibPath + "/" + "liba3030.so";

			// The native library must match the known SHA-256 for this CPU ABI.
			md = AhnMessageDigest.getSHA256FromFile(libName);
			// A missing, empty or unreadable library gives a null digest, so the result stays
			// false.
			if (md != null) {
				// Every ABI other than arm64-v8a is compared against the second value.
				if (Build.CPU_ABI.equals("arm64-v8a")) {
					Log.i(TAG, "This machine is arm64-v8a");
					if (md.equalsIgnoreCase("0D060FB248ED819DB32214F5F005F4B712F3D7606DD43AF39D0BFD42D46F12D1")) {
						result = true;
					}
				} else {
					Log.i(TAG, "This machine is armeabi");
					if (md.equalsIgnoreCase("92F3B96E4AD7AED75ABBC832B1F0C83BF41360BF3972495E2CBAE9BCB5E1DBFF")) {
						result = true;
					}
				}
			}

			return result;
		}
	}

	/**
	 * A null context or license, or a negative mask, gives -3 before any file work. Otherwise the
	 * result is -2 on a hash mismatch, else whatever the native call returns.
	 */
	private static int check(Context context, String licensecode, int option) {
		if (context != null && licensecode != null && option >= 0) {
			if (!isIntegrated(context)) {
				return -2;
			} else {
				return checkNative(context, licensecode, option);
			}
		} else {
			return -3;
		}
	}

	/**
	 * Calls a separate native entry with no context and no library hash check. Positive results
	 * pass through, zero or negative become 0, and a throwable gives -1.
	 */
	public static int check(String licensecode) {
		try {
			int resultCode = a3031(licensecode);
			return resultCode > 0 ? resultCode : 0;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} catch (Throwable t) {
			Log.e(TAG, t.toString());
		}

		return -1;
	}

	private static native int a3031(String licensecode);

	/**
	 * Overloads without an interval use 60000 ms. Overloads with one take seconds and clamp them
	 * through getIntervalMilliseconds.
	 */
	public static int startCheck(Context context, String licensecode, RootCheckCallback callback) {
		int completeMillisecond = 60000;
		return startCheck(context, licensecode, getOption(false), completeMillisecond, callback);
	}

	public static int startCheck(Context context, String licensecode, int complete, RootCheckCallback callback) {
		int completeMillisecond = getIntervalMilliseconds(complete);
		return startCheck(context, licensecode, getOption(false), completeMillisecond, callback);
	}

	public static int startCheck(Context context, String licensecode, a3030$Option option, RootCheckCallback callback) {
		int completeMillisecond = 60000;
		return startCheck(context, licensecode, getOption(option), completeMillisecond, callback);
	}

	public static int startCheck(Context context, String licensecode, a3030$Option option, int complete, RootCheckCallback callback) {
		int completeMillisecond = getIntervalMilliseconds(complete);
		return startCheck(context, licensecode, getOption(option), completeMillisecond, callback);
	}

	public static int startCheck(Context context, String licensecode, boolean isNeeded, RootCheckCallback callback) {
		int completeMillisecond = 60000;
		return startCheck(context, licensecode, getOption(isNeeded), completeMillisecond, callback);
	}

	public static int startCheck(Context context, String licensecode, boolean isNeeded, int complete, RootCheckCallback callback) {
		int completeMillisecond = getIntervalMilliseconds(complete);
		return startCheck(context, licensecode, getOption(isNeeded), completeMillisecond, callback);
	}

	/**
	 * Returns -3 for a missing argument and -2 on a hash mismatch before touching the schedule.
	 * Otherwise the old timer is cancelled and a new delayed chain is started. The callback is
	 * stored only after scheduling succeeds, so on -1 the old timer is gone and sCallback keeps
	 * its earlier value.
	 */
	private static int startCheck(Context context, String licensecode, int option, int completeMillisecond, RootCheckCallback callback) {
		if (context != null && licensecode != null && callback != null) {
			if (!isIntegrated(context)) {
				return -2;
			} else {
				cancelTimer();
				int result = setDelayTimer(context, completeMillisecond, licensecode, option);
				if (result != 0) {
					return -1;
				} else {
					sCallback = callback;
					return 0;
				}
			}
		} else {
			return -3;
		}
	}

	/**
	 * Ends the scheduled chain but keeps the stored callback.
	 */
	public static void stopCheck() {
		cancelTimer();
	}

	/**
	 * Returns null for a null context, a hash mismatch or any throwable from the native call.
	 * licensecode is passed on as given.
	 */
	public static String getVersion(Context context, String licensecode) {
		if (context == null) {
			return null;
		} else if (!isIntegrated(context)) {
			return null;
		} else {
			try {
				return getLibVersion(licensecode);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} catch (Throwable t) {
				Log.e(TAG, t.toString());
			}

			return null;
		}
	}
}
