/*
 * Looks up a string resource id by name, caching the package name from the first context it is
 * given; getIdentifier returns 0 when no match exists.
 */
package com.galvetia.hsmart.core.util;

import android.content.Context;

public final class ResourceUtil {
	
	private static String packageName = "";
	
	public static int getStringId(Context context, String strId) {
		
		if(packageName.length() == 0) {
			packageName = context.getPackageName();
		}
		int strInt = context.getResources().getIdentifier(strId, "string",
				packageName);
		return strInt;
	}
}
