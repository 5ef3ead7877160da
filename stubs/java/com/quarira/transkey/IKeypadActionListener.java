// Stand-in for the keypad library's key callback: a key was released, or a key is under the finger.
package com.quarira.transkey;

public interface IKeypadActionListener {
	void onKey(Key key);

	void onDrawPopup(Key key);
}
