/*
 * Plain holder for one template's server, update, push and app options, read field by field within
 * its package.
 */
package com.galvetia.hsmart.configuration.view;

/**
 * One server settings template of webmode.property.
 */
final class ServerProperty {
	String serverIp, serverPort, serverContext;
	String updateIp, updatePort, updateContext;
	String pushIp, pushPort;
	String logLevel, contentsMode, webContentsUrl;
	/**
	 * These are boxed Booleans, so a flag stays null until it is set.
	 */
	Boolean serverSsl, updateSsl, pushSsl, deviceRegistryMode, memoryCheck;
}
