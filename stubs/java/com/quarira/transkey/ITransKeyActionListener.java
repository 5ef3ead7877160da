// Stand-in for the keypad library's result callback; data holds the mTK_* extras.
package com.quarira.transkey;

import android.content.Intent;

public interface ITransKeyActionListener {
	void done(Intent data);

	void cancel(Intent data);
}
