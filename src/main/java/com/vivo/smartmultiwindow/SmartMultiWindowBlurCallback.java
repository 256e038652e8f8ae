/*
 * Declares a two-method binder interface for showing and dismissing a blur view. A Stub receives
 * the calls in the implementing process, and a Proxy sends them from a client. Both sides use the
 * same descriptor string and transaction codes 1 and 2, which must match for calls to be routed.
 */
package com.vivo.smartmultiwindow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SmartMultiWindowBlurCallback extends IInterface {
	void dismissBlurView();
	void showBlurView();

	abstract class BlurCallbackStub extends Binder implements SmartMultiWindowBlurCallback {
		static final int TRANSACTION_dismissBlurView = 2;
		static final int TRANSACTION_showBlurView = 1;

		public BlurCallbackStub() {
			this.attachInterface(this, "com.vivo.smartmultiwindow.IVivoSmartMultiWindowBlurCallback");
		}

		public static SmartMultiWindowBlurCallback asInterface(IBinder iBinder) {
			if(iBinder == null) {
				return null;
			}
			IInterface iInterface = iBinder.queryLocalInterface("com.vivo.smartmultiwindow.IVivoSmartMultiWindowBlurCallback");
			// Returns the object itself when the binder lives in this process, so calls skip
			// marshalling; otherwise it wraps the binder in a proxy.
			return iInterface != null && iInterface instanceof SmartMultiWindowBlurCallback?(SmartMultiWindowBlurCallback)iInterface:new BlurCallbackProxy(iBinder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Codes from 1 to 16777215 are the range for user calls, so for these the caller's
			// interface token is checked before dispatch.
			if(code >= 1 && code <= 16777215) {
				data.enforceInterface("com.vivo.smartmultiwindow.IVivoSmartMultiWindowBlurCallback");
			}
			// INTERFACE_TRANSACTION is answered with the descriptor string, and unknown codes fall
			// through to Binder's default handling.
			if(code != IBinder.INTERFACE_TRANSACTION) {
				switch(code) {
				case TRANSACTION_showBlurView:
					showBlurView();
					break;
				case TRANSACTION_dismissBlurView:
					dismissBlurView();
					break;
				default:
					return super.onTransact(code, data, reply, flags);
				}
				reply.writeNoException();
				return true;
			}
			reply.writeString("com.vivo.smartmultiwindow.IVivoSmartMultiWindowBlurCallback");
			return true;
		}

		public static class BlurCallbackProxy implements SmartMultiWindowBlurCallback {
			public IBinder remote;

			public BlurCallbackProxy(IBinder iBinder) {
				this.remote = iBinder;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void dismissBlurView() {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.vivo.smartmultiwindow.IVivoSmartMultiWindowBlurCallback");
					remote.transact(TRANSACTION_dismissBlurView, data, reply, 0);
					// readException rethrows any exception that the remote side wrote into the
					// reply.
					reply.readException();
				} catch (RemoteException e) {
					// The interface methods declare no checked exceptions, so a RemoteException is
					// rethrown unchecked.
					throw new RuntimeException(e);
				} finally {
					// The finally block returns both parcels to the pool whether the call succeeds
					// or throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void showBlurView() {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.vivo.smartmultiwindow.IVivoSmartMultiWindowBlurCallback");
					remote.transact(TRANSACTION_showBlurView, data, reply, 0);
					reply.readException();
				} catch (RemoteException e) {
					throw new RuntimeException(e);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
