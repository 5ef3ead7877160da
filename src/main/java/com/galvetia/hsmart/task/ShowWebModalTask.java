package com.galvetia.hsmart.task;

/**
 * SHOW_WEB as a modal page.
 */
public class ShowWebModalTask extends ShowWebTask {

	public ShowWebModalTask() {
		modal = true;
	}
}
