/*
 * Opens the app's index page and takes the plugin manager that the page exposes to JavaScript as
 * BizmobPluginMgr. Adds KeybardPlugin to it by class name. Uses Robolectric's InputMethodManager
 * shadow to check that showKeyBoard makes the soft keyboard visible and hideKeyBoard hides it
 * again.
 */
package com.galvetia.parecis.bizmob.project;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.InputMethodManager;

import com.galvetia.hsmart.plugin.BizmobPluginManager;
import com.galvetia.parecis.bizmob.Pages;
import com.galvetia.parecis.bizmob.view.ImpMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page adds KeybardPlugin through BizmobPluginMgr and shows and hides the soft keyboard with it. */
@RunWith(RobolectricTestRunner.class)
public class KeybardPluginTest {
	@Test
	public void showsAndHidesTheKeyboard() {
		ImpMainActivity page = Pages.open("index.html");
		// The cast holds only while the WebView's BizmobPluginMgr interface is a
		// BizmobPluginManager.
		BizmobPluginManager mgr = (BizmobPluginManager) shadowOf(page.webView).getJavascriptInterface("BizmobPluginMgr");
		KeybardPlugin plugin = (KeybardPlugin) mgr.addPlugin(KeybardPlugin.class.getName());
		InputMethodManager imm = page.getSystemService(InputMethodManager.class);
		plugin.showKeyBoard();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		plugin.hideKeyBoard();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
