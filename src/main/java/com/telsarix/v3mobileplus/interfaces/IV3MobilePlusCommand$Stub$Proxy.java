/*
 * Client-side forwarder that turns each IV3MobilePlusCommand call into a binder transaction on the
 * wrapped IBinder. Each method writes the interface token and then its arguments to a request
 * Parcel, calls transact with a method code, and rethrows any remote exception through
 * readException before decoding the reply. Both parcels are recycled in finally, even when the
 * call throws. The codes and argument order must match the switch in
 * IV3MobilePlusCommand$Stub.onTransact.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IV3MobilePlusCommand$Stub$Proxy implements IV3MobilePlusCommand
{
	private IBinder mRemote;

	IV3MobilePlusCommand$Stub$Proxy(IBinder IBinder)
	{
		mRemote = IBinder;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	public String getInterfaceDescriptor() {
		return "com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand";
	}

	public boolean registerCallback(IV3MobileRemoteCallBack cb) throws RemoteException
	{
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try
		{
			localParcel1.writeInterfaceToken("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
			// A null callback is sent as a null binder, which the stub's asInterface turns back
			// into null.
			localParcel1.writeStrongBinder(cb != null ? cb.asBinder() : null);
			this.mRemote.transact(2, localParcel1, localParcel2, 0);
			localParcel2.readException();
			// The stub encodes the boolean as 1 or 0, so any nonzero int reads as true.
			boolean bool = localParcel2.readInt() != 0;
			return bool;
		}
		finally {
			localParcel2.recycle();
			localParcel1.recycle();
		}
	}

	public boolean unregisterCallback(IV3MobileRemoteCallBack cb) throws RemoteException
	{
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try
		{
			localParcel1.writeInterfaceToken("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
			localParcel1.writeStrongBinder(cb != null ? cb.asBinder() : null);
			this.mRemote.transact(3, localParcel1, localParcel2, 0);
			localParcel2.readException();
			boolean bool = localParcel2.readInt() != 0;
			return bool;
		}
		finally {
			localParcel2.recycle();
			localParcel1.recycle();
		}
	}

	public void setConfig(Bundle data) throws RemoteException
	{
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try
		{
			localParcel1.writeInterfaceToken("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");

			// The leading 1 or 0 tells the receiver whether a Bundle follows, so that null can be
			// sent.
			if (data != null)
			{
				localParcel1.writeInt(1);
				data.writeToParcel(localParcel1, 0);
			}

			else {
				localParcel1.writeInt(0);
			}

			this.mRemote.transact(4, localParcel1, localParcel2, 0);
			localParcel2.readException();

			// The stub writes the Bundle back after setConfig runs, and its contents are read into
			// the caller's data.
			if (localParcel2.readInt() != 0)
				data.readFromParcel(localParcel2);
		}
		finally
		{
			localParcel2.recycle();
			localParcel1.recycle();
		}
	}

	public String doTask(String command, int arg, String valueStr, String resultStr) throws RemoteException
	{
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();

		try
		{
			localParcel1.writeInterfaceToken("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
			// The stub's case 1 reads these in the same order: string, int, string, string.
			localParcel1.writeString(command);
			localParcel1.writeInt(arg);
			localParcel1.writeString(valueStr);
			localParcel1.writeString(resultStr);
			this.mRemote.transact(1, localParcel1, localParcel2, 0);
			localParcel2.readException();

			String str = localParcel2.readString();
			return str;
		}
		finally
		{
			localParcel2.recycle();
			localParcel1.recycle();
		}
	}
}
