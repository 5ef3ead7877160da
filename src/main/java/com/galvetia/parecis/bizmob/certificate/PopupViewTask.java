package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.task.ShowPopupViewTask;

/**
 * SHOW_POPUP_VIEW: the framework's popup view.
 */
public class PopupViewTask extends ShowPopupViewTask {
}
