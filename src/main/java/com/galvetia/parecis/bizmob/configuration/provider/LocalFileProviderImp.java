package com.galvetia.parecis.bizmob.configuration.provider;

import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;

/**
 * The app's file provider, at authority &lt;package&gt;.provider: serves the files under the
 * app's data folder, as LocalFileProviderHsmart does.
 */
public class LocalFileProviderImp extends LocalFileProviderHsmart {

	// 앱 데이터 폴더 (끝에 "/")
	public static String dataPath = "";

	// provider authority
	public static String authority = "";
}
