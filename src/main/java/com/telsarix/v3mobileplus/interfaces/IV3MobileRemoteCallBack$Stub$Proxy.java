/*
 * Sends remoteCallbackCommand to a remote callback as a one-way transaction. Flag 1 lets transact
 * return without waiting, so no reply Parcel is used and no remote exception comes back.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IV3MobileRemoteCallBack$Stub$Proxy
		implements IV3MobileRemoteCallBack
{
	private IBinder mRemote;

	IV3MobileRemoteCallBack$Stub$Proxy(IBinder IBinder)
	{
		mRemote = IBinder;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	public String getInterfaceDescriptor() {
		return "com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack";
	}

	public void remoteCallbackCommand(int command) throws RemoteException
	{
		Parcel localParcel1 = Parcel.obtain();
		try {
			localParcel1.writeInterfaceToken("com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
			localParcel1.writeInt(command);
			this.mRemote.transact(1, localParcel1, null, 1);
		}
		finally
		{
			localParcel1.recycle();
		}
	}
}
