package androidx.appcompat;

import android.content.Context;
import android.content.res.Resources;

import com.galvetia.hsmart.core.exception.ServerException;
import com.galvetia.hsmart.core.exception.SessionException;
import com.galvetia.hsmart.core.util.ResourceUtil;
import com.galvetia.hsmart.settings.AppSettings;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's shared helpers: JSON reads, server errors and their messages, screen sizes, the app
 * settings file and the device id transform.
 */
public final class AppUtil {

	private AppUtil() {
	}

	/**
	 * The device id as sent to the server: the SHA-256 hex digest of the raw id.
	 */
	public static String hashDeviceId(String deviceId) {
		return DigestUtils.sha256Hex(String.valueOf(deviceId));
	}

	/**
	 * The value under key as a string, or "" when the key is absent.
	 */
	public static String getStringOrEmpty(JSONObject json, String key) {
		return json.optString(key, "");
	}

	/**
	 * The server error in a response's header, as "error_code error_text".
	 */
	public static ServerException getServerError(JSONObject response) {
		JSONObject header = response.optJSONObject("header");
		if (header == null) {
			return new ServerException(response.toString());
		}
		return new ServerException(header.optString("error_code") + " " + header.optString("error_text"));
	}

	/**
	 * The message shown for an exception: the session_expired text for an expired session, else
	 * the exception's own message.
	 */
	public static String getErrorMessage(Context context, Exception e) {
		if (e instanceof SessionException) {
			return context.getString(ResourceUtil.getStringId(context, "session_expired"));
		}
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	/**
	 * A dimension resource in pixels.
	 */
	public static int getDimensionPixels(Context context, int dimenId) {
		return context.getResources().getDimensionPixelSize(dimenId);
	}

	/**
	 * The screen's density in dots per inch.
	 */
	public static int getScreenDensityDpi() {
		return Resources.getSystem().getDisplayMetrics().densityDpi;
	}

	/**
	 * Reads the app settings file, a JSON object in the assets, into AppSettings.
	 */
	public static void loadAppSettings(Context context, String appConfigPath) {
		try (InputStream in = context.getAssets().open(appConfigPath);
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			JSONObject settings = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
			AppSettings.startPage = settings.optString("startPage", null);
		} catch (Exception e) {
			AppSettings.startPage = null;
		}
	}
}
