/*
 * Runs on the UI thread to show a modal yes/no dialog that offers to take the user to a store page
 * for a .hwp viewer; each button gets its own click listener built from this runnable.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.Activity;
import android.app.AlertDialog;

final class HwpInstallPromptRunnable implements Runnable {
	
    private OpenFileTask owner;
    final Activity activity;

    HwpInstallPromptRunnable(OpenFileTask paramOpenFileTask, Activity paramActivity) {
      this.owner = paramOpenFileTask;
      this.activity = paramActivity;
    }
    @Override
    public final void run() {
      // Because setCancelable(false) is set, the dialog cannot be dismissed with the back key, so
      // the user has to pick one of the two buttons.
      new AlertDialog.Builder(this.activity).setMessage("아래한글 (*.hwp) 파일을 보시려면, 한글뷰어를  설치하셔야 합니다.\n한컴오피스 한글뷰어 다운로드 화면으로 이동하시겠습니까?").setCancelable(false).setPositiveButton("예", new MarketLinkClickListener(this)).setNegativeButton("아니오", new NoOpClickListener(this)).show();
    }
  }
