/*
 * Static helpers for the keypad bridge. They convert between byte arrays and lowercase hex text
 * and build an intent that either launches one fixed installed app with parameters or falls back
 * to a market search for it.
 */
package com.galvetia.parecis.bizmob.project.mtranskey;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class Utils {
	
	private static final String TAG = "Utils";
 	
 	public static String byteArrayToHex(byte[] bytes) {
 		if(bytes == null || bytes.length == 0) return null;
 		StringBuffer sb = new StringBuffer(bytes.length << 1);
 		for(int i = 0; i < bytes.length; i++) {
 			// Masking with 0xFF stops sign extension, and the leading "0" pads single digits, so
 			// the last two chars give for example byte -1 → 255 → "0ff" → "ff", and 10 → "0a".
 			String s = "0" +Integer.toHexString(bytes[i] & 0xFF);
 			sb.append(s.substring(s.length() - 2));
 		}
 		return sb.toString();
 	}
 	
 	public static byte[] hexToByteArray(String paramString) {
 		if(paramString == null || paramString.length() == 0) return null;
 		// Each pair of hex digits makes one byte: "0aff" gives {10, -1}, since 255 narrows to -1.
 		// An odd trailing digit is ignored.
 		byte[] arrayOfByte = new byte[paramString.length() / 2];
 		for(int i = 0; i < arrayOfByte.length; i++) {
 			arrayOfByte[i] = (byte) Integer.parseInt(paramString.substring(i*2, (i*2) + 2), 16);
 		}
 		return arrayOfByte;
 	}
 	
 	public static Intent checkPackage(Context c, String param){
		String api_url = "market://search?q=kr.co.uplus.ecredit";
		int flags = PackageManager.GET_META_DATA;
		
		// Without '?', indexOf returns -1, so the whole param is used as the query.
		String keypad = param.substring(param.indexOf("?") + 1);
		String[] keypadSplit = keypad.split("&");
		
		// 설치된 app Package Name Search
		List<ApplicationInfo> appInfo = c.getPackageManager().getInstalledApplications(flags);
		
		Intent result = new Intent(Intent.ACTION_VIEW, Uri.parse(api_url));
		
		for (ApplicationInfo app : appInfo) {
			if("kr.co.uplus.ecredit".equals(app.packageName)){
				String key = "";
				String value = "";
				
				// Create the launch intent first so the extras below are kept on it
				result = new Intent(c.getPackageManager().getLaunchIntentForPackage(app.packageName));
				
				for(int i = 0; i < keypadSplit.length; i++){
					// Split without a limit, so "a=" yields only "a" and its value becomes empty.
					String[] skey = keypadSplit[i].split("=");
					key = skey[0];
					value = skey.length > 1 ? skey[1] : "";
					
					result.putExtra(key, value);
					Log.d(TAG, "key   ==> " + key);
					Log.d(TAG, "Value ==> " + value);
				}
			}
			
			Log.d(TAG, "Installed Package : " + app.packageName);
			Log.d(TAG, "Launcher Activity : " + c.getPackageManager().getLaunchIntentForPackage(app.packageName));
		}
		
		return result;
	}
}
