/*
 * Callback contract carrying a single integer command, passed to
 * IV3MobilePlusCommand.registerCallback.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IV3MobileRemoteCallBack extends IInterface
{
	public abstract void remoteCallbackCommand(int paramInt) throws RemoteException;
}
