/*
 * Contract for the command service: a string task call, callback registration and removal, and a
 * Bundle-based configuration call, each of which can throw RemoteException.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IV3MobilePlusCommand extends IInterface
{
	String doTask(String str, int i, String pkgName, String exName) throws RemoteException;

	boolean registerCallback(IV3MobileRemoteCallBack cb) throws RemoteException;

	void setConfig(Bundle bundle) throws RemoteException;

	boolean unregisterCallback(IV3MobileRemoteCallBack cb) throws RemoteException;
}
