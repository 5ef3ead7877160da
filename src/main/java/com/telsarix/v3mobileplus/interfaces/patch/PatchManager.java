/*
 * Runs a one-shot update check on a background thread and reports the result to a list of
 * listeners supplied by the caller. checkPatch resets the notified flag and starts
 * ThreadDownLoadVerFile, which compares the server's build number with the installed version and
 * then calls notify. stopPatch interrupts the thread and reports false instead.
 */
package com.telsarix.v3mobileplus.interfaces.patch;

import android.content.Context;

import com.telsarix.v3mobileplus.interfaces.V3MobilePlusResultListener;

import java.util.ArrayList;
import java.util.Iterator;

public class PatchManager {
	private final static String BLDINFO_URL = "http://patch-server.example/v3mobileplus/BldInfo.ini";
	private final static String DELIM = "\\.";
	private final static int TIMEOUT_MAX = 20000;
	private final static String SECTION_NAME = "Build";
	private final static String KEY_NAME = "BuildNumber";
	private final static String V3_M_P_PACKAGE = "com.telsarix.v3mobileplus";
	
	/**
	 * Package-private so that the worker thread can read it when it connects. setTimeout must be
	 * called before checkPatch to affect that run.
	 */
	int mTimeOut = TIMEOUT_MAX;
	
	private ThreadDownLoadVerFile mThreadDnFile = null;
	private ArrayList mListener = null;
	private boolean mNotified = false;

	@SuppressWarnings("rawtypes")
	final synchronized void notify(boolean bIsUpdate)
	{
		if (mNotified)
		{
			return;
		}
		mNotified = true;
		
		if (mListener == null || mListener.size() == 0)
		{
			return;
		}
		
		Iterator iterator = mListener.iterator();
		
		while(iterator.hasNext())
		{
			V3MobilePlusResultListener listener = (V3MobilePlusResultListener) iterator.next();
			
			listener.OnPatchState(bIsUpdate);
		}
	}
	
	// PatchManager checkPatch
	public void checkPatch(Context context, ArrayList listener)
	{
		mListener = listener;
		synchronized (this)
		{
			mNotified = false;
		}
		mThreadDnFile = new ThreadDownLoadVerFile(this, context);
		mThreadDnFile.start();
	}
	
	// setTimeout
	public void setTimeout(int timeout)
	{
		mTimeOut = timeout;
	}
	
	// Stop Patch
	public void stopPatch()
	{
		// If the thread has already ended, nothing is reported here.
		if(mThreadDnFile != null && mThreadDnFile.isAlive())
		{
			mThreadDnFile.interrupt();

			notify(false);
		}
	}
}
