// Stand-in for the multidex library's installer: a no-op, the host loads all classes.
package androidx.multidex;

import android.content.Context;

/**
 * Stand-in for the app's multidex installer. Loading secondary dex files belongs to a device;
 * on this host (Robolectric on the JVM) every class is already on the class path, so there is
 * nothing to install.
 */
public final class a {

	private a() {
	}

	public static void a(Context context) {
	}
}
