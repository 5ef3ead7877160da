package com.galvetia.hsmart.task;

/**
 * SHOW_SUB_VIEW as a modal popup.
 */
public class ShowPopupViewTask extends ShowSubViewTask {

	public ShowPopupViewTask() {
		modal = true;
	}
}
