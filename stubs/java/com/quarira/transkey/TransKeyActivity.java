// Stand-in for the keypad library's screen: runs TransKeyCtrl on the caller's mTK_* extras and returns its result Intent.
package com.quarira.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class TransKeyActivity extends Activity implements ITransKeyActionListener,
		View.OnClickListener {
	private TransKeyCtrl m_tkMngr;
	private View m_btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resId("transkey_main", "layout"));

		Intent intent = getIntent();
		String label = intent.getStringExtra("mTK_label");
		if (label != null)
			((TextView) findViewById(resId("label", "id"))).setText(label);

		// The keypad's own done key ends input (it checks mTK_minLength); cancel and Back cancel.
		findViewById(resId("done", "id")).setVisibility(View.GONE);
		m_btnCancel = findViewById(resId("cancel", "id"));
		m_btnCancel.setOnClickListener(this);

		m_tkMngr = new TransKeyCtrl(this);
		m_tkMngr.init(intent, resId("keypadContainer", "id"), resId("entry", "id"),
				resId("keyscroll", "id"), resId("keylayout", "id"),
				resId("clearall", "id"), resId("editzoomlayoutC", "id"));
		m_tkMngr.setTransKeyListener(this);
		m_tkMngr.showKeypad(intent.getIntExtra("mTK_keypadType", 5));
	}

	private int resId(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	@Override
	public void onClick(View v) {
		if (v == m_btnCancel)
			m_tkMngr.finishTransKey(false);
	}

	@Override
	public void onBackPressed() {
		m_tkMngr.finishTransKey(false);
	}

	public void done(Intent data) {
		setResult(RESULT_OK, data);
		finish();
	}

	public void cancel(Intent data) {
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
