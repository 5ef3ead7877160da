package com.galvetia.hsmart.task;

/**
 * Alert message: the title, message and buttons dialog of POPUP_MESSAGE_BOX.
 */
public class ShowMessageTask extends ActionSheetTask {
}
