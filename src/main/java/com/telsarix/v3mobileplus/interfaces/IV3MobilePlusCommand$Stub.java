/*
 * Server-side base class: a service subclasses it to implement the four IV3MobilePlusCommand
 * methods, and onTransact unpacks each incoming transaction and dispatches it to them. asInterface
 * hands callers the local object when the binder is in the same process, or else a Proxy that
 * marshals calls. The codes 1 to 4 are shared by this switch and the Proxy.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IV3MobilePlusCommand$Stub extends Binder implements IV3MobilePlusCommand
{
	private static final String DESCRIPTOR = "com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand";
	static final int TRANSACTION_doTask = 1;
	static final int TRANSACTION_registerCallback = 2;
	static final int TRANSACTION_unregisterCallback = 3;
	static final int TRANSACTION_setConfig = 4;

	public IV3MobilePlusCommand$Stub() {
		// Registering under the descriptor makes queryLocalInterface on this binder return this
		// object to in-process callers.
		attachInterface(this, "com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
	}

	public static IV3MobilePlusCommand asInterface(IBinder obj)
	{
		if (obj == null) {
			return null;
		}

		IInterface localIInterface = obj.queryLocalInterface("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");

		// A local match skips parcel marshalling entirely.
		if ((localIInterface != null) && ((localIInterface instanceof IV3MobilePlusCommand))) {
			return (IV3MobilePlusCommand)localIInterface;
		}

		return new IV3MobilePlusCommand$Stub$Proxy(obj);
	}

	public IBinder asBinder()
	{
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		Bundle localBundle = null;

		switch (code) {
			// This is the framework's interface query, which is answered with the descriptor and
			// no token check.
			case 1598968902:
				reply.writeString("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
				return true;

			case 1:
				// A request whose token doesn't match the descriptor is rejected before any
				// argument is read.
				data.enforceInterface("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
				// Java evaluates arguments left to right, so the reads follow the Proxy's write
				// order.
				String str = doTask(data.readString(), data.readInt(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(str);
				return true;

			case 2:
				data.enforceInterface("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
				boolean bool3 = registerCallback(IV3MobileRemoteCallBack$Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				reply.writeInt(bool3 ? 1 : 0);
				return true;

			case 3:
				data.enforceInterface("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
				boolean bool2 = unregisterCallback(IV3MobileRemoteCallBack$Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				reply.writeInt(bool2 ? 1 : 0);
				return true;

			case 4:
				data.enforceInterface("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
				if (data.readInt() != 0)
				{
					localBundle = Bundle.CREATOR.createFromParcel(data);
				}
				setConfig(localBundle);
				reply.writeNoException();
				if (localBundle != null)
				{
					reply.writeInt(1);
					// Flag 1 marks the Bundle as a return value, and the Proxy copies it back into
					// the caller's Bundle.
					localBundle.writeToParcel(reply, 1);
				}
				else
				{
					reply.writeInt(0);
				}
				return true;
		}

		return super.onTransact(code, data, reply, flags);
	}
}
