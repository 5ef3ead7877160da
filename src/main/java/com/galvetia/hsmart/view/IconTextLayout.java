/*
 * Builds a small vertical tile with an icon stacked above a horizontally centred label. Its colors
 * come from static fields that every instance shares. The constructor is the only place that reads
 * them, so the static setters and resetBackgroundColor affect only tiles created afterwards.
 */
package com.galvetia.hsmart.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class IconTextLayout extends LinearLayout
{
	/**
	 * These are ARGB values; an alpha byte of 0xf0 makes the tile background slightly translucent.
	 */
	private static int	backgroundColor		= 0xf0f0f0f0;
	private static int	textColor			= 0xff888888;												;
	private static int	highlightColor		= 0xf0f0f0f0;

	private ImageView	icon				= null;
	private TextView	label				= null;

	public IconTextLayout(Context context)
	{
		super(context);

		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setBackgroundColor(backgroundColor);

		// Icon
		icon = new ImageView(context);

		// Label
		label = new TextView(context);
		label.setGravity(Gravity.CENTER_HORIZONTAL);
		label.setTextColor(textColor);

		// Layout Params
		this.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public final void setIconBackgroundColor(int color)
	{
		icon.setBackgroundColor(color);
	}

	public final void setIconDrawable(Drawable drawable)
	{
		// The drawable becomes the ImageView's background rather than its image source, so it is
		// stretched to the view's bounds.
		icon.setBackgroundDrawable(drawable);
	}

	public final void setLabelText(CharSequence text)
	{
		label.setText(text);
	}

	public static void resetBackgroundColor()
	{
		// Zero is fully transparent in ARGB, so tiles built after this call have no background
		// fill.
		backgroundColor = 0;
	}

	public static int getHighlightColor()
	{
		return highlightColor;
	}

	public static void setHighlightColor(int highlightColor)
	{
		IconTextLayout.highlightColor = highlightColor;
	}

	public static void setTextColor(int textColor)
	{
		IconTextLayout.textColor = textColor;
	}

	public final void setLabelVisible(boolean flag)
	{
		if (label != null)
		{
			// GONE removes the label from layout so the tile shrinks to the icon alone; VISIBLE
			// brings it back.
			label.setVisibility((flag == true) ? View.VISIBLE : View.GONE);
		}
	}
}
