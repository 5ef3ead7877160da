package com.galvetia.parecis.bizmob.view;

import android.app.Activity;

/**
 * An empty screen; JsCallRunnable logs under its tag.
 */
public class DummyActivity extends Activity {

	final String TAG = this.toString();
}
