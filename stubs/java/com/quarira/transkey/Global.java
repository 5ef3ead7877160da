// Stand-in for the keypad library's global switches.
package com.quarira.transkey;

public class Global {
	public static boolean debug = false;
}
