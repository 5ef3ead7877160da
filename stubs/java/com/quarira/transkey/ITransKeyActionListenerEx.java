// Stand-in for the keypad library's input callback: 0 character, 1 backspace, 2 clear all.
package com.quarira.transkey;

public interface ITransKeyActionListenerEx {
	void input(int code);
}
