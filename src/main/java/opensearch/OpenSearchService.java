/*
 * Defines the binder interface for the remote search service and the client-side code that calls
 * it. asInterface turns the IBinder from a service connection into an OpenSearchService, returning
 * the in-process object when the descriptor is found locally and wrapping the binder in
 * OpenSearchProxy otherwise. Each proxy method writes the interface token and its arguments into a
 * Parcel, sends them with a fixed transaction code, waits for the reply and checks it for a remote
 * exception. If a transaction is not handled and a default implementation is set, the call goes to
 * that object instead.
 */
package opensearch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenSearchService extends IInterface {
   void registerListener(SearchCallback callback) throws RemoteException;

   void unregisterListener(SearchCallback callback) throws RemoteException;

   void startSearch(String packageName, String keyword, int type, String[] moduleConfig, String[] params, String searchId) throws RemoteException;

   void releaseSession(String packageName) throws RemoteException;

   void prepareSearch(String packageName) throws RemoteException;

   public abstract static class OpenSearchStub extends Binder implements OpenSearchService {
      public static OpenSearchService getDefaultImpl() {
         return OpenSearchStub.OpenSearchProxy.sDefaultImpl;
      }

      /**
       * A null binder gives null, which callers must check before use.
       */
      public static OpenSearchService asInterface(IBinder iin) {
         if (iin == null) {
            return null;
         } else {
            // The descriptor must match the one the service uses; queryLocalInterface finds an
            // object only when the service lives in this process.
            IInterface iInterface = iin.queryLocalInterface("com.vivo.globalsearch.openinterface.IOpenSearchService");
            return iInterface != null && iInterface instanceof OpenSearchService ? (OpenSearchService)iInterface : new OpenSearchStub.OpenSearchProxy(iin);
         }
      }

      public static class OpenSearchProxy implements OpenSearchService {
         /**
          * When set, each proxy method falls back to this object if transact returns false.
          */
         public static OpenSearchService sDefaultImpl;
         public IBinder mRemote;

         public OpenSearchProxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         @Override
         public void registerListener(SearchCallback callback) throws RemoteException {
            // Both parcels come from the pool and are recycled in finally, even when transact or
            // readException throws.
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
               // The callback is sent as its binder so the service can call back into this
               // process; a null callback is sent as a null binder.
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               // Flags 0 make this a two-way call that blocks until the service replies; code 1
               // and the argument layout must match what the service reads.
               boolean _status = this.mRemote.transact(1, _data, _reply, 0);
               if (!_status && OpenSearchStub.getDefaultImpl() != null) {
                  OpenSearchStub.getDefaultImpl().registerListener(callback);
                  return;
               }

               // Rethrows any exception the service wrote into the reply.
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public void unregisterListener(SearchCallback callback) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
               _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               // Same layout as registerListener, with code 2.
               boolean _status = this.mRemote.transact(2, _data, _reply, 0);
               if (!_status && OpenSearchStub.getDefaultImpl() != null) {
                  OpenSearchStub.getDefaultImpl().unregisterListener(callback);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public void startSearch(String packageName, String keyword, int type, String[] moduleConfig, String[] params, String searchId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               // Fields are written in the order the service must read them: package, keyword,
               // type, the two string arrays, which may be null, then searchId.
               _data.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
               _data.writeString(packageName);
               _data.writeString(keyword);
               _data.writeInt(type);
               _data.writeStringArray(moduleConfig);
               _data.writeStringArray(params);
               _data.writeString(searchId);
               // Uses code 6.
               boolean _status = this.mRemote.transact(6, _data, _reply, 0);
               if (!_status && OpenSearchStub.getDefaultImpl() != null) {
                  OpenSearchStub.getDefaultImpl().startSearch(packageName, keyword, type, moduleConfig, params, searchId);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public void releaseSession(String packageName) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
               _data.writeString(packageName);
               // Uses code 18 and sends only the package name.
               boolean _status = this.mRemote.transact(18, _data, _reply, 0);
               if (!_status && OpenSearchStub.getDefaultImpl() != null) {
                  OpenSearchStub.getDefaultImpl().releaseSession(packageName);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         @Override
         public void prepareSearch(String packageName) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
               _data.writeString(packageName);
               // Uses code 17; the client calls it right after registerListener when the
               // connection comes up.
               boolean _status = this.mRemote.transact(17, _data, _reply, 0);
               if (!_status && OpenSearchStub.getDefaultImpl() != null) {
                  OpenSearchStub.getDefaultImpl().prepareSearch(packageName);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }
      }
   }
}
