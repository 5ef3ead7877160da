// Stand-in for the antivirus client library's asset copier.
package com.telsarix.v3mobileplus.interfaces.installer;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;

public class InternalManager {
	/**
	 * Copies the asset to getFilesDir()/assetName; -1 on failure.
	 */
	public static int copyToAssetFromInternalFile(Context context, String assetName) {
		try (InputStream in = context.getAssets().open(assetName);
				FileOutputStream out = new FileOutputStream(context.getFilesDir() + "/" + assetName)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return ProductInstaller.ERR_SUCCESS;
		} catch (Exception e) {
			return ProductInstaller.ERR_FAILURE;
		}
	}
}
