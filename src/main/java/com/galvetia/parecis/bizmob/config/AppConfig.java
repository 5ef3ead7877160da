package com.galvetia.parecis.bizmob.config;

public final class AppConfig extends com.galvetia.hsmart.settings.AppConfig {
	
	public static String clientId = "YOUR_CLIENT_ID";
	public static String clientKey = "YOUR_CLIENT_KEY";

}
