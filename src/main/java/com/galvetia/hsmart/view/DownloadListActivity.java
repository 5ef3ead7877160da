/*
 * Shows the files in the download directory as a tappable list and opens each one by its type. The
 * static downloadList is shared by the list adapter and every instance of this screen.
 * addFooterView fills it from the directory before the ListView is built. Tapping a row either
 * sends a named task through sendRequest, copies an APK into app storage and launches the
 * installer, or starts a VIEW intent with a file or content URI. Download broadcasts are received
 * only between onResume and onPause.
 */
package com.galvetia.hsmart.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.DownloadItem;

import com.galvetia.hsmart.R;
import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.core.view.layout.ViewLayouts;
import com.galvetia.hsmart.image.ImageWrapper;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.ActivityObserver;
import com.galvetia.hsmart.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Object.toString includes the identity hash, so each instance logs under its own tag.
	 */
	final String logTag = this.toString();
	private LinearLayout headerLayout2;
	private ImageView backButton;
	private TextView titleView;
	
	/**
	 * Static, so entries outlive the activity; the name check in addFooterView stops a recreated
	 * screen from listing a file twice.
	 */
	static ArrayList downloadList = new ArrayList();
	DownloadListAdapter listAdapter;
	private Runnable refreshRunnable = new RefreshListRunnable(this);
	/**
	 * Registered in onResume and unregistered in onPause, so the two calls must stay paired or
	 * unregisterReceiver throws IllegalArgumentException.
	 */
	private BroadcastReceiver downloadReceiver = new DownloadProgressReceiver(this);
	
	@Override
	protected final void addFooterView(LinearLayout bodyLayout) {
		FrameLayout container = new FrameLayout(this);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);

		// The adapter wraps the same list instance, so items added below show up without building
		// a new adapter.
		listAdapter = new DownloadListAdapter(this, this, R.layout.download_progress, downloadList);

		String filePath = AbstractDownloadService.getDownloadPath();
		File localPath = new File(filePath);
		// Creates the directory first so that listing it on first use sees an existing folder.
		localPath.mkdirs();
		File files[] = localPath.listFiles();
		for (int i = 0; i < files.length; i++) {
			Logger.logInfo(logTag, "files[" + i + "]::" + files[i].getName());
			DownloadItem download = null;
			// Linear search by file name. The variable is reset to null after each miss, so after
			// the loop it holds a match only if break ran. For example, with the list [a.pdf,
			// b.png] and the file b.png, the first pass sets and clears a.pdf, and the second
			// keeps b.png.
			Iterator iter = downloadList.iterator();
			while(iter.hasNext()) {
				download = (DownloadItem)iter.next();
				if(download.getName().equals(files[i].getName())) {
					Logger.logInfo(logTag, "DownloadObjectFound::" + download);
					break;
				}
				download = null;
			}
				
			if(download == null) {
				Logger.logInfo(logTag, "DownloadObjectNotFound");
				
				// Files found on disk but not in the list are already downloaded, so they are
				// added as complete at the end.
				download = new DownloadItem();
				download.setName(files[i].getName());
				download.setComplete(true);
				downloadList.add(downloadList.size(), download);
			}
		}
		ListView listView = new ListView(this);
		listView.setAdapter(listAdapter);
		listView.setItemsCanFocus(true);
		listView.setOnItemClickListener(this);

		container.addView(listView);

		bodyLayout.addView(container, containerParams);

	}

	@Override
	public final void handleSuccess(Response response) {

	}

	@Override
	protected final void addBottomView(LinearLayout bodyLayout) {
		headerLayout2 = new LinearLayout(this);
		// The header bar is a fixed 50 pixels tall and spans the full width.
		LinearLayout.LayoutParams header2LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);
		
		Logger.logInfo(logTag, "headerLayout::"+headerLayout2);

		try {
			headerLayout2.setBackgroundDrawable(ImageWrapper.loadHttpDrawable(
					AppConfig.nativeDir + "/bg_title.png", this));
		} catch (IOException e) {
			e.printStackTrace();
		}

		backButton = new ImageView(this);
		try {
			backButton.setBackgroundDrawable(ImageWrapper.loadDrawable("app/images/common/back_btn.png", this));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The tag is the task name that onClick passes to sendRequest, so tapping back sends task
		// "2".
		backButton.setTag("2");
		backButton.setOnClickListener(this);
		
		LinearLayout.LayoutParams setBackButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setBackButtonParams.setMargins(5, 10, 5, 10);
		headerLayout2.addView(backButton, setBackButtonParams);
		
		bodyLayout.addView(headerLayout2, header2LayoutParams);
		
		titleView = new TextView(this);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		titleView.setText("다운로드목록");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.textSize);
		titleView.setTextColor(AppConfig.titleBarColor);
		headerLayout2.addView(titleView, ViewLayouts.weightedFillParams);
	}

	@Override
	protected final void addHeaderView(View v) {
		
	}

	@Override
	public final void handleFailure(Response response) {

	}

	@Override
	public final void addService(String name, String uri) {
	}

	@Override
	public final void handleMessage(String message) {
	}
	
	@Override
	protected final void addLayoutView(LinearLayout bodyLayout) {
		Logger.logInfo(logTag, "setBottom::"+bodyLayout);
	}
	
	@Override
	protected final void onWebViewReady(WebView webView, final String url) {
	}

	@Override
	protected final void onPageLoaded(WebView webView, final String url) {
	}

	@Override
	public void onClick(View v) {
		Logger.logInfo(logTag, "view::" + v);
		Request request = new Request();
		request.setActivity(this);
		
		try {
			Logger.logInfo(logTag, "TASKID::" + v.getTag());
			
			// The cast assumes a String tag. A view with another tag type throws
			// ClassCastException, which the catch only logs.
			sendRequest((String)v.getTag(), request, false, 0);
		} catch (Exception e) {
			Logger.logDebug(logTag, e.toString());
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int index1, long index2) {
		Logger.logInfo(logTag, "AdapterView::" + parent);
		Logger.logInfo(logTag, "view::" + view);
		Logger.logInfo(logTag, "index1::" + index1);
		Logger.logInfo(logTag, "index2::" + index2);
		// index1 is the row position, which matches the list order because the adapter is backed
		// by downloadList.
		DownloadItem download = (DownloadItem)downloadList.get(index1);
		
		Logger.logInfo(logTag, "fileName::" + download.getName());
		Request request = new Request();
		request.setActivity(this);
		request.setName(download.getName());
		
		if(FileUtil.isImageFile(download.getName())) {
			sendRequest("ImageViewTask", request, false, 0);
		}
		else if(download.getName().endsWith(".apk")) {
			// An APK under external storage goes through the APKInstallTask request. Otherwise it
			// is copied into app-private storage by installApk.
			if(AbstractDownloadService.getDownloadPath().startsWith(Environment.
					getExternalStorageDirectory().getAbsolutePath())) { // sdcard
				sendRequest("APKInstallTask", request, false, 0);
			}
			else {
				installApk(this, download.getName());
			}
		}
		else {
			Uri uri;
			String fileUser = AbstractDownloadService.getDownloadPath()+ "/" + request.getName();
			java.io.File saveFile = new java.io.File(fileUser);
			if(fileUser.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) { // sdcard
				uri = Uri.fromFile(saveFile);
			}
			else {
				Uri file = Uri.fromFile(saveFile);
				uri = Uri.parse("content://" + LocalFileProviderHsmart.providerName +"/"
		                 + file.toString().substring(file.toString().indexOf(AppConfig.downloadDir)));
			}
			
			Intent localIntent = new Intent("android.intent.action.VIEW");
			String mimeType = FileUtil.getMimeType(request.getName());
			localIntent.setDataAndType(uri, mimeType);
			Logger.logInfo(logTag, uri.toString());
			Logger.logInfo("OA2", "Mail type:" + mimeType);
			try {
				// If no app handles the MIME type, ActivityNotFoundException is caught and the tap
				// does nothing.
				startActivity(localIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the downloaded APK in 10240-byte chunks into the app file named by
	 * AppConfig.installApkFileName, then opens it with the package installer. The source file is
	 * deleted, and the installer started, only when the read loop finished and the flush and close
	 * also succeeded. A failed flush resets copied, so the original file is kept.
	 */
	private static void installApk(Activity activity, String fileName) {
		File localFile = null;
		BufferedOutputStream localBufferedOutputStream = null;
		FileInputStream localFileInputStream = null;
		boolean copied = false;
		try 	{
			localFile = new File(AbstractDownloadService.getDownloadPath(), fileName);

			localFileInputStream = new FileInputStream(localFile);
			localBufferedOutputStream = new BufferedOutputStream(
					 activity.openFileOutput(AppConfig.installApkFileName, Context.MODE_WORLD_READABLE), 10240);
			byte[] arrayOfByte = new byte[10240];
			int j;
			while ((j = localFileInputStream.read(arrayOfByte)) != -1) {
				localBufferedOutputStream.write(arrayOfByte, 0, j);
			}
			copied = true;
		}
		catch (Exception e) 		{
			e.printStackTrace();
		}

		finally {
			if (localFileInputStream != null) {
				try {
					localFileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (localBufferedOutputStream != null) {
				try {
					localBufferedOutputStream.flush();
					localBufferedOutputStream.close();
				} catch (IOException e) {
					copied = false;
					e.printStackTrace();
				}
			}
			if (copied) {
				localFile.delete();
			}
		}

		if (!copied) {
			return;
		}
		// Resolves the copy made above through the activity's own files directory.
		File installFile = activity.getBaseContext().getFileStreamPath(AppConfig.installApkFileName);
		Intent localIntent = new Intent("android.intent.action.VIEW");
		localIntent.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive");
		activity.startActivity(localIntent);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Logger.logInfo(logTag, "onPause");
		unregisterReceiver(downloadReceiver);   
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.logInfo(logTag, "onResume");
		// Receives only broadcasts carrying this exact action string.
		IntentFilter filter = new IntentFilter("com.galvetia.hsmart.downloadBroadcast");
		registerReceiver(downloadReceiver, filter);
		
		ActivityObserver.install(this);
	}
	
	public View.OnClickListener clickListener = new DeleteClickListener(this);
}
