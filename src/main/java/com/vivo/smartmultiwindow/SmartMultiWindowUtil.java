/*
 * Declares the client side of a binder interface to a multi-window service. It covers a support
 * query, blur release and state, callback registration, tag, package name, initialization and a
 * Bundle-based info query. asInterface returns the local object when the binder is in this
 * process, and otherwise a proxy that marshals each call under one descriptor string with a fixed
 * transaction code per method. Most calls wait for a reply and rethrow remote exceptions.
 * registerBlurCallback and notifyBlurState are one-way and return without a reply.
 */
package com.vivo.smartmultiwindow;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface SmartMultiWindowUtil extends IInterface {
	boolean isSupported() throws RemoteException;
	void releaseBlur() throws RemoteException;
	void registerBlurCallback(SmartMultiWindowBlurCallback blurCallback) throws RemoteException;
	void notifyBlurState() throws RemoteException;
	void setTag(String packageName) throws RemoteException;
	void setPackageName(String packageName) throws RemoteException;
	void initialize() throws RemoteException;
	String queryInfo(Bundle b) throws RemoteException;

	class ParcelHelper {
		/**
		 * Delegates to writeNullableParcelable, which accepts any Parcelable.
		 */
		public static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
			writeNullableParcelable(parcel, parcelable, flags);
		}

		public static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T parcelable, int flags) {
			// Writes a presence flag before the object: 1 followed by its data, or 0 alone for
			// null. The reader must read the int first to know whether an object follows.
			if (parcelable != null) {
				parcel.writeInt(1);
				parcelable.writeToParcel(parcel, flags);
			} else {
				parcel.writeInt(0);
			}
		}
	}

	abstract class SmartMultiWindowUtilStub extends Binder implements SmartMultiWindowUtil {
		public SmartMultiWindowUtilStub() {}

		public static SmartMultiWindowUtil asInterface(IBinder iBinder) {
			if(iBinder == null) {
				return null;
			}
			IInterface iInterface = iBinder.queryLocalInterface("com.vivo.smartmultiwindow.IVivoSmartMultiWindowUtil");
			return iInterface != null && iInterface instanceof SmartMultiWindowUtil ? (SmartMultiWindowUtil)iInterface : new SmartMultiWindowUtilProxy(iBinder);
		}

		public static class SmartMultiWindowUtilProxy implements SmartMultiWindowUtil {
			public IBinder remote;

			public SmartMultiWindowUtilProxy(IBinder iBinder) {
				this.remote = iBinder;
			}

			@Override
			public boolean isSupported() throws RemoteException {
				boolean result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.vivo.smartmultiwindow.IVivoSmartMultiWindowUtil");
					// Code 9. Each method's code must match the code the service dispatches on, or
					// the call reaches a different method.
					remote.transact(9, data, reply, 0);
					reply.readException();
					// The service returns the result as an int, and any nonzero value means
					// supported.
					result = reply.readInt() != 0;
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void releaseBlur() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.vivo.smartmultiwindow.IVivoSmartMultiWindowUtil");
					remote.transact(2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerBlurCallback(SmartMultiWindowBlurCallback blurCallback) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.vivo.smartmultiwindow.IVivoSmartMultiWindowUtil");
					data.writeStrongInterface(blurCallback);
					// Flag 1 is FLAG_ONEWAY, so the call returns without waiting, with no reply
					// parcel and no remote exception to read back. The callback is sent as a
					// binder, so the service can later call showBlurView and dismissBlurView on
					// it.
					remote.transact(6, data, null, 1);
				} finally {
					data.recycle();
				}
			}

			@Override
			public void notifyBlurState() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.vivo.smartmultiwindow.IVivoSmartMultiWindowUtil");
					// One-way like registerBlurCallback, with code 8 and no reply.
					remote.transact(8, data, null, 1);
				} finally {
					data.recycle();
				}
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void setTag(String packageName) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.vivo.smartmultiwindow.IVivoSmartMultiWindowUtil");
					data.writeString(packageName);
					// Sends the string under code 4, while setPackageName sends its string the
					// same way under code 5.
					remote.transact(4, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setPackageName(String packageName) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.vivo.smartmultiwindow.IVivoSmartMultiWindowUtil");
					data.writeString(packageName);
					remote.transact(5, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String queryInfo(Bundle b) throws RemoteException {
				String result;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.vivo.smartmultiwindow.IVivoSmartMultiWindowUtil");
					// A null Bundle is sent as the flag 0 alone.
					ParcelHelper.writeParcelable(data, b, 0);
					remote.transact(12, data, reply, 0);
					reply.readException();
					// readString returns null if the service wrote a null string.
					result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void initialize() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.vivo.smartmultiwindow.IVivoSmartMultiWindowUtil");
					remote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
