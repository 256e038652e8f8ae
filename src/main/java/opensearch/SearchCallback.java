package opensearch;

import android.os.Binder;
import android.os.IInterface;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback through which the global search app's open search service answers a search. The
 * codes follow the order of the methods here.
 */
public interface SearchCallback extends IInterface {
   String DESCRIPTOR = "com.vivo.globalsearch.openinterface.ISearchCallback";

   void onSearchServerComplete(boolean apiSuccess, String keyword, String triggerPackageName, String resType, String result, int errorCode) throws RemoteException;

   void onModuleSearchComplete(boolean apiSuccess, String keyword, int moduleType, String result, int resultFlag) throws RemoteException;

   void onSearchCompleteByType(boolean apiSuccess, String keyWord, String triggerPackageName, int moduleType, String result, int errorCode) throws RemoteException;

   void onSearchComplete(boolean apiSuccess, String keyword, String triggerPackageName, String targetPackage, String result, int errorCode) throws RemoteException;

   void onSearchCompleteForPackage(boolean apiSuccess, String keyword, String targetPackage, String result, int errorCode) throws RemoteException;

   /** Receives the service's calls in this process and hands each to its method. */
   abstract class SearchCallbackStub extends Binder implements SearchCallback {
      public SearchCallbackStub() {
         attachInterface(this, DESCRIPTOR);
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if (code < 1 || code > 5) {
            return super.onTransact(code, data, reply, flags);
         }
         data.enforceInterface(DESCRIPTOR);
         boolean apiSuccess = data.readInt() != 0;
         String keyword = data.readString();
         switch (code) {
            case 1:
               onSearchServerComplete(apiSuccess, keyword, data.readString(), data.readString(), data.readString(), data.readInt());
               break;
            case 2:
               onModuleSearchComplete(apiSuccess, keyword, data.readInt(), data.readString(), data.readInt());
               break;
            case 3:
               onSearchCompleteByType(apiSuccess, keyword, data.readString(), data.readInt(), data.readString(), data.readInt());
               break;
            case 4:
               onSearchComplete(apiSuccess, keyword, data.readString(), data.readString(), data.readString(), data.readInt());
               break;
            default:
               onSearchCompleteForPackage(apiSuccess, keyword, data.readString(), data.readString(), data.readInt());
               break;
         }
         if (reply != null) {
            reply.writeNoException();
         }
         return true;
      }
   }
}
