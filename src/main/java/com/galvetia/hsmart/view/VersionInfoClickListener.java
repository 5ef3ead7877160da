/*
 * Runs on a click of the version info view. It first calls PotalLogic.saveDeviceRegistration with
 * an empty string. Then it reads the content version numbers from ConfigPreferences and the
 * version code from the package manager, and shows both in a long toast.
 */
package com.galvetia.hsmart.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.potal.PotalLogic;

final class VersionInfoClickListener implements View.OnClickListener {

    private LoginActivity loginActivity;

    VersionInfoClickListener(final LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View v) {

        PotalLogic.saveDeviceRegistration("");

        int contentMajorVersion = ConfigPreferences.getInstance().getVersionContentMajor();
        int contentMinorVersion = ConfigPreferences.getInstance().getVersionContentMinor();

        // Stays 0 if the package lookup fails, and the toast then shows 1.0.0.
        int applicationVersion = 0;
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no optional package details; only versionCode is read.
            packageInfo = loginActivity.context.getPackageManager().getPackageInfo(loginActivity.context.getPackageName(), 0);
            applicationVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For example, versionCode 7 with content version 2 and 3 produces "Application Version :
        // 1.0.7" and "Contents Version : 2.3".
        String versionInfo = "Application Version : 1.0." + applicationVersion;
        versionInfo += "\nContents Version : " + contentMajorVersion + "." + contentMinorVersion;

        Toast.makeText(loginActivity.context, versionInfo, Toast.LENGTH_LONG).show();
    }
}
