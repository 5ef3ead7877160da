// Stand-in for the page bridge library's plug-in result status.
package com.renvovia.api;

/**
 * Status of a plug-in result; the ordinal is the status code that PluginResult.a() returns:
 * 0 no result, 1 ok, 2 class not found, 3 error.
 */
public enum e {
	a, b, c, e
}
