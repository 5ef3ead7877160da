/*
 * Handles the login button: logs the click, hides the soft keyboard, then asks the login activity
 * to validate its input and requests login only if validation passes.
 */
package com.galvetia.hsmart.view;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galvetia.hsmart.core.logging.Logger;

final class LoginButtonListener implements View.OnClickListener {

    private LoginActivity loginActivity;

    LoginButtonListener(final LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        Logger.logInfo(loginActivity.logTag, "loginButton.onClick");
        // 키보드 감추기
        InputMethodManager imm = (InputMethodManager) ((LoginActivity) loginActivity).getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The clicked view's window token picks the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        
        // 로그인 요청
        if ((loginActivity).validateInput()) {
        	(loginActivity).requestLogin();
        }
    }
}
