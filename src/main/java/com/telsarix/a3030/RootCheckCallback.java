/*
 * Callback with one method, rootCheckCB, that receives an int result.
 */
package com.telsarix.a3030;

public interface RootCheckCallback {
	void rootCheckCB(int result);
}
