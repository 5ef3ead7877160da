/*
 * Runs on the UI thread to show the import progress dialog. It asks the owning import task's
 * activity for dialog 1526145, then sets the message on the activity's progressDialog field.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.ProgressDialog;

import com.galvetia.hsmart.core.logging.Logger;

final class ProgressDialogRunnable implements Runnable {
    private SqlImportTask owner;

    ProgressDialogRunnable(SqlImportTask paramSqlImportTask) {
      this.owner = paramSqlImportTask;
    }

    @Override
    public final void run() {
      // Reads owner.activity, so the task must assign its activity before posting this runnable.
      this.owner.activity.showDialog(1526145);
      ProgressDialog localProgressDialog = this.owner.activity.progressDialog;
      localProgressDialog.setMessage("데이터 처리중입니다.");
      this.owner.activity.progressDialog = localProgressDialog;
      Logger.logInfo(owner.logTag, "showDialog" + localProgressDialog);
    }
  }
