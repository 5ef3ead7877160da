/*
 * List adapter for the page menu dialog. It uses the platform single-line item layout and restyles
 * each row's text to 18sp black.
 */
package com.galvetia.hsmart.imageViewer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class PageListAdapter extends ArrayAdapter<String> {
	PageListAdapter(ImageViewer activity, Context context, String[] items) {
		super(context, android.R.layout.simple_list_item_1, items);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The superclass creates or reuses the row and puts the item string in text1; only the
		// style is changed here.
		View v = super.getView(position, convertView, parent);
		TextView textView = (TextView) v.findViewById(android.R.id.text1);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(Color.BLACK);
		return v;
	}

	private ImageViewer activity;
}
