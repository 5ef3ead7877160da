/*
 * Base class for callback receivers: a subclass implements remoteCallbackCommand, and onTransact
 * reads the int for code 1 and hands it to that method. asInterface returns the local object for
 * an in-process binder or else wraps the binder in a Proxy. The command stub uses asInterface to
 * turn the binder received by registerCallback back into a callable object.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IV3MobileRemoteCallBack$Stub extends Binder
		implements IV3MobileRemoteCallBack
{
	private static final String DESCRIPTOR = "com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack";
	static final int TRANSACTION_remoteCallbackCommand = 1;

	public IV3MobileRemoteCallBack$Stub()
	{
		attachInterface(this, "com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
	}

	public static IV3MobileRemoteCallBack asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}

		IInterface localIInterface = obj.queryLocalInterface("com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
		if ((localIInterface != null) && ((localIInterface instanceof IV3MobileRemoteCallBack))) {
			return (IV3MobileRemoteCallBack)localIInterface;
		}

		return new IV3MobileRemoteCallBack$Stub$Proxy(obj);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		switch (code) {
			case 1598968902:
				reply.writeString("com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
				return true;

			case 1:
				data.enforceInterface("com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
				// No reply is written because the Proxy sends this call one-way with a null reply
				// parcel.
				remoteCallbackCommand(data.readInt());
				return true;
		}

		return super.onTransact(code, data, reply, flags);
	}
}
