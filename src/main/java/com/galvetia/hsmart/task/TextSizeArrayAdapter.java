/*
 * Adapter for action sheet rows built on simple_list_item_1 that restyles every row as 18sp black
 * text.
 */
package com.galvetia.hsmart.task;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class TextSizeArrayAdapter extends ArrayAdapter<String> {
	private ActionSheetTask owner;

	TextSizeArrayAdapter(ActionSheetTask parent, Context context, String[] items) {
		super(context, android.R.layout.simple_list_item_1, items);
		owner = parent;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The style is applied on every call because super.getView may return a recycled
		// convertView, so each row shown gets the same size and colour.
		View view = super.getView(position, convertView, parent);
		TextView textview = (TextView) view
				.findViewById(android.R.id.text1);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textview.setTextColor(Color.BLACK);
		return view;
	}
}
