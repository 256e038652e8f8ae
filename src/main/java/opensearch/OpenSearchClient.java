/*
 * Connects an app to a remote search service through a bound Android service and passes search
 * results back to a single SearchListener. Callers take the shared instance from getInstance, call
 * init to store the context and package name and start binding, set a listener, then call
 * startSearch; closeSearch ends the session. Once connected, the client registers mCallback and
 * asks the service to prepare a search for its package. When the service drops, tryReBindService
 * schedules message 1001 on a main-looper handler, which calls bindService2 again. Incoming
 * callbacks are filtered by this app's package before they reach the listener.
 */
package opensearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import app.util.HeavyTaskExecutor;
import app.util.OpenSearchLog;
import app.util.ServiceChecker;
import result.SearchResult;
import result.SearchResultParser;

public class OpenSearchClient {
   private static final String TAG = "OpenSearch.VivoSearch";
   public Context mContext;
   /**
    * volatile, so the double-checked locking in getInstance cannot hand out a partly built
    * instance to another thread.
    */
   public static volatile OpenSearchClient sInstance;
   public ConnectionListener mConnectionListener;
   public String mPackageName;
   /**
    * Null until onServiceConnected runs, and null again after a disconnect or closeSearch;
    * startSearch and bindService2 both test it to decide whether a connection exists.
    */
   public OpenSearchService mService = null;
   public SearchListener mSearchListener;
   /**
    * SystemClock.elapsedRealtime value from the last tryReBindService call; it starts at 0, so the
    * first check measures from boot.
    */
   public long mLastBindTime = 0L;
   /**
    * Counts rebind attempts made within twenty minutes of each other; it is reset to 0 on the
    * tenth attempt or after a longer gap.
    */
   public int mRetryCount = 0;
   /**
    * Bound to the main looper, so scheduled rebinds run there whatever thread called
    * tryReBindService; handleMessage acts only on message 1001.
    */
   public Handler mHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         if (msg.what == 1001) {
            OpenSearchClient.this.bindService2();
         }

      }
   };
   /**
    * On connect it wraps the binder, reports true, then registers for results and prepares the
    * session; on disconnect it clears the service, reports false and schedules a rebind.
    */
   public ServiceConnection mServiceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
         OpenSearchLog.debug(OpenSearchClient.TAG, "onServiceConnected");
         // Returns the local object when the service runs in this process, otherwise a binder
         // proxy.
         OpenSearchClient.this.mService = OpenSearchService.OpenSearchStub.asInterface(service);
         if (OpenSearchClient.this.mConnectionListener != null) {
            OpenSearchClient.this.mConnectionListener.onConnectionChanged(true);
         }

         // Both remote calls are handed to HeavyTaskExecutor rather than made inside this
         // callback; each has its own try, so a failed registration does not stop prepareSearch.
         HeavyTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
               try {
                  OpenSearchClient.this.mService.registerListener(OpenSearchClient.this.mCallback);
               } catch (Exception e) {
                  OpenSearchLog.error("OpenSearch.VivoSearch", "onServiceConnected: register listener!", e);
               }

               try {
                  OpenSearchClient.this.mService.prepareSearch(OpenSearchClient.this.mPackageName);
               } catch (Exception e) {
                  OpenSearchLog.error("OpenSearch.VivoSearch", "onServiceConnected: register listener!", e);
               }

            }
         });
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
         OpenSearchLog.debug(OpenSearchClient.TAG, "onServiceDisConnected");
         OpenSearchClient.this.mService = null;
         if (OpenSearchClient.this.mConnectionListener != null) {
            OpenSearchClient.this.mConnectionListener.onConnectionChanged(false);
         }

         // Only an unexpected drop reaches here, because unbindService in closeSearch does not
         // trigger onServiceDisconnected, so a deliberate close starts no retry.
         OpenSearchClient.this.tryReBindService();
      }
   };
   /**
    * Each handler drops calls whose package does not match mPackageName or that arrive with no
    * listener set, so results for other apps never reach this one.
    */
   public SearchCallback mCallback = new SearchCallback.SearchCallbackStub() {
      @Override
      public void onSearchServerComplete(boolean apiSuccess, String keyword, String triggerPackageName, String resType, String result, int errorCode) {
         OpenSearchLog.debug("OpenSearch.VivoSearch", "onSearchServerComplete: Success = " + apiSuccess + " keyword = " + keyword + ", triggerPackageName = " + triggerPackageName + ", resType = " + resType + "\n result = " + result);
         // A null triggerPackageName fails the check, and so does any call that arrives after
         // closeSearch has cleared the listener.
         if (triggerPackageName != null && triggerPackageName.equals(OpenSearchClient.this.mPackageName) && OpenSearchClient.this.mSearchListener != null) {
            // Copied to a local so the listener that gets called is the one that passed the null
            // check, even if another thread clears the field in between.
            SearchListener listener = OpenSearchClient.this.mSearchListener;
            if (apiSuccess) {
               listener.onServerResult(keyword, resType, result);
            } else {
               listener.onResourceError(keyword, resType, errorCode);
            }
         }

      }

      // Has no effect; module results delivered here are dropped.
      @Override
      public void onModuleSearchComplete(boolean apiSuccess, String keyword, int moduleType, String result, int resultFlag) {
      }

      @Override
      public void onSearchCompleteByType(boolean apiSuccess, String keyWord, String triggerPackageName, int moduleType, String result, int errorCode) {
         OpenSearchLog.debug("OpenSearch.VivoSearch", "onSearchCompleteByType: Success = " + apiSuccess + " keyword = " + keyWord + ", triggerPackageName = " + triggerPackageName + ", moduleType = " + moduleType + "\n result = " + result);
         if (triggerPackageName != null && triggerPackageName.equals(OpenSearchClient.this.mPackageName) && OpenSearchClient.this.mSearchListener != null) {
            if (apiSuccess) {
               // The raw string is parsed here, so the listener receives a SearchResult;
               // packageName is null because this path identifies results by moduleType.
               SearchResult searchResult = SearchResultParser.parse(result);
               OpenSearchClient.this.mSearchListener.onSearchResult(keyWord, moduleType, null, searchResult);
            } else {
               OpenSearchClient.this.mSearchListener.onSearchError(keyWord, moduleType, null, errorCode);
            }
         }

      }

      @Override
      public void onSearchComplete(boolean apiSuccess, String keyword, String triggerPackageName, String targetPackage, String result, int errorCode) {
         OpenSearchLog.debug("OpenSearch.VivoSearch", "onSearchComplete: Success = " + apiSuccess + " keyword = " + keyword + ", triggerPackageName = " + triggerPackageName + ", targetPackage = " + targetPackage + "\n result = " + result);
         if (triggerPackageName != null && triggerPackageName.equals(OpenSearchClient.this.mPackageName) && OpenSearchClient.this.mSearchListener != null) {
            if (apiSuccess) {
               SearchResult searchResult = SearchResultParser.parse(result);
               // Passes -1 as the type because this path carries a target package instead of a
               // module type.
               OpenSearchClient.this.mSearchListener.onSearchResult(keyword, -1, targetPackage, searchResult);
            } else {
               OpenSearchClient.this.mSearchListener.onSearchError(keyword, -1, targetPackage, errorCode);
            }
         }

      }

      @Override
      public void onSearchCompleteForPackage(boolean apiSuccess, String keyword, String targetPackage, String result, int errorCode) {
         OpenSearchLog.debug("OpenSearch.VivoSearch", "onSearchComplete: Success = " + apiSuccess + " keyword = " + keyword + ", packageName = " + targetPackage + "\n result = " + result);
         // Unlike the other handlers, this one matches on targetPackage, and on success it
         // delivers the unparsed string through onSearchSuccess.
         if (targetPackage != null && targetPackage.equals(OpenSearchClient.this.mPackageName) && OpenSearchClient.this.mSearchListener != null) {
            SearchListener listener = OpenSearchClient.this.mSearchListener;
            if (apiSuccess) {
               listener.onSearchSuccess(keyword, targetPackage, result);
            } else {
               listener.onSearchError(keyword, -1, targetPackage, errorCode);
            }
         }

      }
   };

   public OpenSearchClient() {
   }

   /**
    * The unsynchronized first check keeps the common path lock-free, and the second check inside
    * the lock stops two threads that both saw null from creating two instances.
    */
   public static OpenSearchClient getInstance() {
      if (sInstance == null) {
         synchronized(OpenSearchClient.class) {
            if (sInstance == null) {
               sInstance = new OpenSearchClient();
            }
         }
      }

      return sInstance;
   }

   /**
    * Does nothing while mService is set, so rebind messages that fire after a successful connect
    * have no effect.
    */
   public final void bindService2() {
      OpenSearchLog.debug("OpenSearch.VivoSearch", "bindService: mService is null ? " + (this.mService == null));
      if (this.mService == null) {
         // Any exception during the check or the bind is logged and not passed to the caller, who
         // learns of success only through onServiceConnected.
         HeavyTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
               try {
                  String serviceName = "com.vivo.globalsearch.OpenSearchServiceV2";
                  Intent intent = new Intent();
                  // Prefer the V2 service when the search app provides it
                  if (ServiceChecker.isServiceAvailable(OpenSearchClient.this.mContext, "com.vivo.globalsearch.OpenSearchServiceV2")) {
                     OpenSearchLog.debug("OpenSearch.VivoSearch", "bindService V2");
                  } else {
                     OpenSearchLog.debug("OpenSearch.VivoSearch", "bindService V1");
                     // Falls back to the other action name in the same package when the V2 service
                     // is not found.
                     serviceName = "com.vivo.globalsearch.OpenSearchService";
                  }

                  intent.setAction(serviceName);
                  intent.setPackage("com.vivo.globalsearch");
                  // mContext is null after closeSearch, so a rebind still queued on the handler
                  // binds nothing.
                  if (OpenSearchClient.this.mContext != null) {
                     OpenSearchClient.this.mContext.bindService(intent, OpenSearchClient.this.mServiceConnection, 1);
                  }
               } catch (Exception e) {
                  OpenSearchLog.error("OpenSearch.VivoSearch", "bindService error:", e);
               }

            }
         });
      }

   }

   /**
    * Clears the listener first so callbacks that arrive during teardown are dropped, then releases
    * the session, unregisters mCallback and unbinds, each in its own try so one failure does not
    * skip the rest.
    */
   public void closeSearch() {
      OpenSearchLog.debug("OpenSearch.VivoSearch", "closeSearch");
      this.mSearchListener = null;
      if (this.mService != null) {
         try {
            this.mService.releaseSession(this.mPackageName);
         } catch (Exception e) {
            OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
         }

         try {
            this.mService.unregisterListener(this.mCallback);
         } catch (Exception e) {
            OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
         }

         try {
            if (this.mContext != null) {
               this.mContext.unbindService(this.mServiceConnection);
            }
         } catch (Exception e) {
            OpenSearchLog.error("OpenSearch.VivoSearch", "", e);
         }
      }

      // These fields are reset even when mService was already null; afterwards startSearch reports
      // error 102 until init binds again.
      this.mService = null;
      this.mContext = null;
      this.mConnectionListener = null;
   }

   /**
    * Checks run in order: a null context throws NullPointerException, and a packageName that
    * differs from the context's own, including null, throws RuntimeException; binding starts only
    * after every check passes.
    */
   public void init(Context context, String packageName, ConnectionListener listener) {
      OpenSearchLog.debug("OpenSearch.VivoSearch", "init");
      if (context == null) {
         throw new NullPointerException("context is null");
      } else if (!TextUtils.equals(packageName, context.getPackageName())) {
         throw new RuntimeException("The package name you've passed is not your own app package");
      } else {
         this.mContext = context;
         this.mPackageName = packageName;
         // mContext and mPackageName are already stored when this check runs, so this throw leaves
         // them set.
         if (TextUtils.isEmpty(this.mPackageName)) {
            throw new RuntimeException("packageName is empty!");
         } else {
            this.mConnectionListener = listener;
            this.bindService2();
         }
      }
   }

   public void setSearchListener(SearchListener searchListener) {
      this.mSearchListener = searchListener;
   }

   /**
    * Problems are reported only through the listener, so with no listener set the call is logged
    * and dropped. Otherwise the checks map to error codes in order: 101 no package name, 102 not
    * connected, 103 type 1000, 104 the remote call threw. For example, calling before
    * onServiceConnected with a listener set gives onSearchError(keyword, type, null, 102).
    */
   public void startSearch(int type, String keyword, String[] globalSearchModules, String[] additinalInfo) {
      if (this.mSearchListener == null) {
         OpenSearchLog.debug("OpenSearch.VivoSearch", "mSearchListener is null");
      } else if (this.mPackageName == null) {
         this.mSearchListener.onSearchError(keyword, type, null, 101);
      } else if (this.mService == null) {
         this.mSearchListener.onSearchError(keyword, type, null, 102);
      } else if (type == 1000) {
         this.mSearchListener.onSearchError(keyword, type, null, 103);
      } else {
         try {
            // searchId is sent as null; results come back later through mCallback, not from this
            // call.
            this.mService.startSearch(this.mPackageName, keyword, type, globalSearchModules, additinalInfo, null);
         } catch (Exception e) {
            this.mSearchListener.onSearchError(keyword, type, null, 104);
            OpenSearchLog.error("OpenSearch.VivoSearch", "startSearch error type:" + type, e);
         }

      }
   }

   // Rebinds after one second; after ten quick retries it waits twenty minutes instead
   public final void tryReBindService() {
      // Example: with disconnects a few seconds apart, calls one to nine each schedule
      // bindService2 after 1000 ms, and the tenth resets mRetryCount and waits 1,200,000 ms. A
      // disconnect more than twenty minutes after the previous call resets the count and retries
      // after one second.
      if (SystemClock.elapsedRealtime() - this.mLastBindTime < 1200000L) {
         OpenSearchLog.debug("OpenSearch.VivoSearch", "tryReBindService: time try  " + this.mRetryCount);
         ++this.mRetryCount;
         if (this.mRetryCount >= 10) {
            this.mRetryCount = 0;
            if (this.mHandler != null) {
               // Removing before each send keeps at most one rebind pending, so a new schedule
               // replaces an earlier one instead of adding to it.
               this.mHandler.removeMessages(1001);
               this.mHandler.sendEmptyMessageDelayed(1001, 1200000L);
            }
         } else if (this.mHandler != null) {
            this.mHandler.removeMessages(1001);
            this.mHandler.sendEmptyMessageDelayed(1001, 1000L);
         }
      } else {
         OpenSearchLog.debug("OpenSearch.VivoSearch", "tryReBindService: restart now");
         this.mRetryCount = 0;
         if (this.mHandler != null) {
            this.mHandler.removeMessages(1001);
            this.mHandler.sendEmptyMessageDelayed(1001, 1000L);
         }
      }

      // Stamped after scheduling, so the next call measures from this disconnect, not from when a
      // bind succeeded.
      this.mLastBindTime = SystemClock.elapsedRealtime();
   }

   /**
    * Ignores its argument and clears whatever listener is set.
    */
   public void removeSearchListener(SearchListener searchListener) {
      this.mSearchListener = null;
   }

   /**
    * onSearchResult and onSearchError carry either a module type or -1, and either a package name
    * or null, depending on which service callback produced them.
    */
   public interface SearchListener {
      void onSearchError(String keyword, int type, String packageName, int errorCode);

      void onSearchResult(String keyword, int type, String packageName, SearchResult result);

      void onSearchSuccess(String keyword, String packageName, String result);

      void onResourceError(String keyword, String resType, int errorCode);

      void onServerResult(String keyword, String resType, String result);
   }

   public interface ConnectionListener {
      void onConnectionChanged(boolean connected);
   }
}
