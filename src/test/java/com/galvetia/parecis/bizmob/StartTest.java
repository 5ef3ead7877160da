/*
 * Starts the manifest's launcher as Android would and lets the guide page ask for permissions. It
 * then grants them and checks that the app stops at the root check's error dialog.
 */
package com.galvetia.parecis.bizmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvetia.parecis.bizmob.project.JSInterface;
import com.galvetia.parecis.bizmob.view.ImpLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher's permission guide, then the root check that gates the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherAsksForPermissionsThenStopsAtTheRootCheck() {
		// The launcher is read from the manifest through the package manager, so the test fails if
		// another activity becomes the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(ImpLoginActivity.class.getName(), launch.getComponent().getClassName());
		ImpLoginActivity login = Robolectric.buildActivity(ImpLoginActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		((JSInterface) shadowOf(Start.guidePage(login.getWindow().getDecorView())).getJavascriptInterface("Android")).checkPermission();
		// The request that the guide's checkPermission just made.
		ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		// A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
		// requested permission comes back granted.
		login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
		// Idling lets the work started by the granted result run as far as the root check and post
		// its dialog.
		shadowOf(Looper.getMainLooper()).idle();

		// No native root checker here: the check's error dialog closes the app; nothing passes it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Only the start of the message is compared.
		assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("루팅확인 중 오류"));
	}
}
