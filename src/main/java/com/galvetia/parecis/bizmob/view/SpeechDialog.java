package com.galvetia.parecis.bizmob.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.parecis.hrdkorea.qnet.R;

import java.util.ArrayList;

/**
 * <pre>
 * 음성 인식 컨트롤
 * </pre>
 */
final class SpeechDialog extends Dialog implements View.OnClickListener
{

	/** 음성인식 버튼. */
	private Button speechButton;

	/** 음성인식 취소 버튼. */
	private Button cancelButton;

	/** 결과 리스트 UI. */
	private ListView resultList;

	/** Context. */
	Context context;

	/** Activity. */
	ImpMainActivity activity;

	/** Dialog. */
	Dialog dialog;

	/**
	 * 생성자.
	 * 
	 * @param activity
	 *            ImpMainActivity
	 * @param c
	 *            Context
	 * @param strList
	 *            결과 목록
	 */
	public SpeechDialog(final ImpMainActivity activity, final Context c, final ArrayList strList)
	{
		super(c);
		this.context = c;
		this.activity = activity;
		// The dialog field points at this instance so SpeechItemClickListener can dismiss it
		// through dialog.dialog.
		dialog = this;
		// Hide the title bar of the popup
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been set.
		setContentView(R.layout.speechrecognition_dialog);

		// Get the buttons and the ListView from the layout
		speechButton = (Button) findViewById(R.id.Button01);
		cancelButton = (Button) findViewById(R.id.Button02);
		resultList = (ListView) findViewById(R.id.ListView01);

		// Initialise the Adapter with the recognition results
		ArrayAdapter adapter = new ArrayAdapter(c, android.R.layout.simple_list_item_1, strList);
		this.resultList.setAdapter(adapter);

		// Set the OnItemClickListener
		resultList.setOnItemClickListener(new SpeechItemClickListener(this, activity, strList));
		speechButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * onClick.
	 * 
	 * @param v
	 *            View
	 */
	@Override
	public final void onClick(final View v)
	{
		Logger.logInfo("---------------------------------", "click");
		// Clicks are matched by view identity, so any view other than the two buttons only
		// produces the log line.
		if (v == speechButton)
		{
			Intent intent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					"다시 검색 중..");
			intent.putExtra("flag", "flag is true");
			
			// The new recognition result goes back to activity under request code 1234, not to
			// this dialog, which closes right after launching it.
			activity.startActivityForResult(intent, 1234);
			dismiss();
			
		} else if (v == cancelButton)
		{

			dismiss();
		}
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event)
	{
		// This always returns false without calling super, so the default Dialog touch handling,
		// such as cancel on touch outside, never runs.
		return false;
	}
}
