/*
 * Builds a horizontal bar with a previous button, a bold centred page label and a next button.
 * Weighted layout params let the label take the remaining width. setPageText returns the bar so
 * calls can be chained.
 */
package com.galvetia.hsmart.imageViewer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvetia.hsmart.core.view.layout.ViewLayouts;
import com.galvetia.hsmart.settings.AppConfig;

public final class ImageViewerNavBar extends LinearLayout {

	private TextView pageLabel;
	private ImageButton nextButton;
	private ImageButton prevButton;

	public ImageViewerNavBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		prevButton = new ImageButton(context);
		nextButton = new ImageButton(context);

		// Fixed ids let the child views be found by id, for example with findViewById.
		this.prevButton.setId(10001);
		this.nextButton.setId(10002);

		pageLabel = new TextView(context);
		pageLabel.setId(10000);
		pageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.textSize);
		pageLabel.setTypeface(pageLabel.getTypeface(), Typeface.BOLD);
		pageLabel.setGravity(Gravity.CENTER);
		pageLabel.setTextColor(AppConfig.textColor);
		// A null typeface with BOLD selects the default bold typeface, which replaces the one set
		// from the label's own typeface above.
		pageLabel.setTypeface(null, Typeface.BOLD);

		addView(prevButton);
		// Only the label is weighted, so the buttons keep their natural width at both ends.
		addView(pageLabel, ViewLayouts.weightedFillParams);
		addView(nextButton);
	}

	public final ImageViewerNavBar setPageText(CharSequence text) {
		pageLabel.setText(text);
		return this;
	}

}
