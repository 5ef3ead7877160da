/*
 * Keeps a cache of BizmobPlugin instances keyed by class name, all bound to one Activity and
 * WebView, and drives the host activity's progress dialog; its public methods are marked
 * @JavascriptInterface. addPlugin(String) loads and checks the class, then the two-argument
 * addPlugin returns the cached instance or creates, stores and wires a new one, which getPlugin
 * later reads back. setMessageDlg and dismissDlg share BaseActivity.progressDialog and post their
 * dialog work to the UI thread. Both cast the constructor's Activity to BaseActivity, so any other
 * Activity makes them throw ClassCastException.
 */
package com.galvetia.hsmart.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;

import java.util.HashMap;

public class BizmobPluginManager {
    private Activity ctx;
    private WebView webview;
    /**
     * Maps a class name to its single plugin instance; nothing in this class removes entries, so a
     * name keeps returning the same object.
     */
    @SuppressWarnings("rawtypes")
    private HashMap plugins = new HashMap();

    public BizmobPluginManager(Activity a, WebView wv) {
        this.ctx = a;
        this.webview = wv;
    }
    
    /*
     * 플러그인 메니져에 플러그인 추가. 이미 추가된 경우에는 기존 플러그인 오브젝트 반환.
     */
    @JavascriptInterface
	private BizmobPlugin addPlugin(String className, Class c) {
		Log.i("BizmobPluginManager", "---class Name : " + className);
		Log.i("BizmobPluginManager", "---clazz : " + c);

		// A repeat call with an already stored name returns the cached plugin instead of creating
		// another.
		if (this.plugins.containsKey(className)) {
			Log.i("BizmobPluginManager", "---containsKey : true" );
			return (BizmobPlugin) this.getPlugin(className); // 플러그인이 있으면 반환
		}

		try {
			// Needs an accessible no-argument constructor; any failure here, including the cast,
			// lands in the catch and null is returned, so nothing is cached and a later call tries
			// again.
			BizmobPlugin pluginInterface = (BizmobPlugin) c.newInstance();
			plugins.put(className, pluginInterface);
			pluginInterface.setContext(this.ctx);
			pluginInterface.setView(this.webview);
			Log.i("BizmobPluginManager","return plugin : " + pluginInterface.toString());
			return pluginInterface;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error adding plugin " + className + ".");
			Log.i("BizmobPluginManager","return null");
		};
		return null;
	}

    @SuppressWarnings("rawtypes")
	private Class getClassByName(String className) throws ClassNotFoundException {
    	
        // Passing false loads the class without running its static initializers, using this
        // class's loader; a class that is not a BizmobPlugin is reported as
        // ClassNotFoundException, so the caller handles it like a missing class.
        Class c = Class.forName(className, false, BizmobPluginManager.class.getClassLoader());
        if (!BizmobPlugin.class.isAssignableFrom(c)) {
            throw new ClassNotFoundException(className);
        }
        
        return c;
    }

    @JavascriptInterface
    public BizmobPlugin addPlugin(String className) {
        try {
        	Log.i("BizmobPluginManager", "---class Name : " + className);
            Class c = this.getClassByName(className);
            if ( c != null) {
                BizmobPlugin plugin = this.addPlugin(className, c);
                return plugin;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            System.out.println("Error adding plugin " + className + ".");
        }
        return null;
    }
  
   

	@JavascriptInterface
    public void dismissDlg() {
        final BaseActivity ctx = (BaseActivity) this.ctx;
	        
        try {
        	Logger.logInfo("BizmobPluginManager", "dismissDlg ------------------->2");
                // Blocks the calling thread for 200 ms before the dialog field is checked.
                Thread.sleep(200);

			if (ctx.progressDialog == null) {
				return;
			}

            ctx.runOnUiThread(new Runnable() {

                // On the UI thread, removes the dialogs for all four ids, which include the two
                // setMessageDlg requests, then clears progressDialog so the next setMessageDlg
                // takes its create branch.
                @Override
                public void run() {
                	// 모든 종류의 프로그래스 다이얼로그를 지워준다
                	ctx.removeDialog( 1526144 );
                	ctx.removeDialog( 1526145 );
                	ctx.removeDialog( 1526146 );
					ctx.removeDialog( 1526147 );
                	ctx.progressDialog = null;
                }
               
            }); 
        } catch (Exception e) {
            e.printStackTrace();  
        }
        Logger.logInfo("BizmobPluginManager", "dismissDlg ------------------->"+ctx.progressDialog);
    }

    @JavascriptInterface
    public BizmobPlugin getPlugin(String className) {
        // Returns null for a name that was never added or whose creation failed.
        BizmobPlugin plugin = (BizmobPlugin) this.plugins.get(className);
        return plugin;
    }
    
    @JavascriptInterface
    public void setMessageDlg(final String message,final boolean cancelable){
        Logger.logInfo("BizmobPluginManager", "setMessageDlg ------------------->");
        final BaseActivity ctx = (BaseActivity) this.ctx;
        
        // With no dialog yet a new one is requested through showDialog; otherwise the existing
        // dialog only gets the new text and is shown again.
        if(((BaseActivity)ctx).progressDialog == null){
            ctx.runOnUiThread(new Runnable() {     
                public void run() {
                	int id = 1526144;
                	
                	// Example: cancelable true requests id 1526145 and false requests 1526144;
                	// after showDialog the field is read back, and if it is still null no text is
                	// set and nothing is shown.
                	if( cancelable ) id = 1526145;
                	
                	((BaseActivity)ctx).showDialog(id);
                	
                    ProgressDialog prog = ((BaseActivity)ctx).progressDialog;
                    
                    if(prog != null ){
                        prog.setMessage(message);
                        prog.show();
                    }
                    
                    ((BaseActivity)ctx).progressDialog = prog;
                    Logger.logInfo("BizmobPluginManager", "set New MessageDlg -------------------> "+ ((BaseActivity)ctx).progressDialog + "  " + prog);
                }
            });
            return;
        }else{
            ctx.runOnUiThread(new Runnable() {     
                public void run() { 
                	Logger.logInfo("BizmobPluginManager", "set MessageDlg -------------------> "+ ((BaseActivity)ctx).progressDialog );
                    if(((BaseActivity)ctx).progressDialog != null ){
                        ((BaseActivity)ctx).progressDialog.setMessage(message);
                        ((BaseActivity)ctx).progressDialog.show();
                    }
                }
            });

            return;
        }
    }
  
}
