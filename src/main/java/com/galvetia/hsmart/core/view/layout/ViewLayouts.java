/*
 * Holds shared Android layout parameter constants, built once when the class loads, for sizing a
 * view to fill its parent or wrap its content on each axis.
 */
package com.galvetia.hsmart.core.view.layout;

import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

public final class ViewLayouts {

	public final static LayoutParams fillParams = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	public final static LayoutParams fillWrapParams = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT);

	static {
		// created on class load, never stored
		new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
	}

	public final static LayoutParams wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	/**
	 * The weight of 1.0 lets a LinearLayout parent share its leftover space among weighted
	 * children in proportion to their weights.
	 */
	public final static LinearLayout.LayoutParams weightedFillParams = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
}
