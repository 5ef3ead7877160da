// Stand-in for the receipt-printer library's debug log.
package com.bixolon.android.library;

import android.util.Log;

/**
 * Debug log of the printer library; a message without a tag goes under "BXLSERVICE".
 */
class TextLog$log {

    static void o(String msg) {
        o("BXLSERVICE", msg);
    }

    static void o(String tag, String msg) {
        Log.d(tag, msg);
    }
}
