/*
 * Renders the page-list dialog rows in 18sp text, coloring each row by comparing its position with
 * a count given at construction.
 */
package com.galvetia.parecis.bizmob.nativeView.imageViewer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

final class PageListAdapter extends ArrayAdapter {
		private ImageViewActivity activity;
		private int currentPage = 0;

		PageListAdapter(ImageViewActivity activity, Context context, String[] data, int currentPage) {
			super(context, android.R.layout.simple_list_item_1, data);
			this.activity = activity;
			this.currentPage = currentPage;
		}
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView tv = (TextView) view.findViewById(android.R.id.text1);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			// Rows below the count are black and the rest gray; with a count of 3, rows 0 to 2 are
			// black. The activity passes its convert count here, not the page on screen.
			if (currentPage > position) {
				tv.setTextColor(Color.BLACK);
			} else {
				tv.setTextColor(Color.GRAY);
			}
			
			return view;
		}
	}
