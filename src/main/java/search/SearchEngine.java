package search;

import android.content.Context;
import android.text.TextUtils;

import app.util.OpenSearchLog;
import app.util.ServiceChecker;

import com.vivo.privacylauncher.LauncherApplication;

import opensearch.OpenSearchClient;
import result.SearchResult;

/**
 * The app library's search. It asks the global search app, through OpenSearchClient, which apps
 * match a keyword and hands the answer for the latest keyword to its listener. When that app can't
 * be asked, the client reports an error and the listener gets an empty result.
 */
public class SearchEngine implements OpenSearchClient.SearchListener {
    private static final String TAG = "SearchEngine";
    /** The module type the app library asks the global search app for. */
    public static final int TYPE_APPS = 1;
    private static volatile SearchEngine instance;
    private String pendingKeyword;
    private ResultListener pendingListener;

    public static SearchEngine getInstance() {
        if (instance == null) {
            synchronized (SearchEngine.class) {
                if (instance == null) {
                    instance = new SearchEngine();
                }
            }
        }
        return instance;
    }

    /** Drops a pending search, and connects to the global search app when it is installed. */
    public void reset() {
        synchronized (this) {
            pendingKeyword = null;
            pendingListener = null;
        }
        OpenSearchClient client = OpenSearchClient.getInstance();
        Context context = LauncherApplication.getInstance();
        if (client.mContext == null && context != null
                && ServiceChecker.isServiceAvailable(context, "com.vivo.globalsearch.OpenSearchService")) {
            client.init(context, context.getPackageName(), null);
        }
    }

    public void search(String keyword, ResultListener listener) {
        synchronized (this) {
            pendingKeyword = keyword;
            pendingListener = listener;
        }
        OpenSearchClient client = OpenSearchClient.getInstance();
        client.setSearchListener(this);
        client.startSearch(TYPE_APPS, keyword, null, null);
    }

    /** Only the answer for the latest keyword is handed on, once. */
    private void deliver(String keyword, SearchResult result) {
        ResultListener listener;
        synchronized (this) {
            if (pendingListener == null || !TextUtils.equals(keyword, pendingKeyword)) {
                return;
            }
            listener = pendingListener;
            pendingListener = null;
            pendingKeyword = null;
        }
        listener.onSearchResult(result != null ? result : new SearchResult());
    }

    @Override
    public void onSearchError(String keyword, int type, String packageName, int errorCode) {
        OpenSearchLog.debug(TAG, "onSearchError " + errorCode);
        deliver(keyword, null);
    }

    @Override
    public void onSearchResult(String keyword, int type, String packageName, SearchResult result) {
        deliver(keyword, result);
    }

    @Override
    public void onSearchSuccess(String keyword, String packageName, String result) {
    }

    @Override
    public void onResourceError(String keyword, String resType, int errorCode) {
    }

    @Override
    public void onServerResult(String keyword, String resType, String result) {
    }

    public interface ResultListener {
        void onSearchResult(SearchResult result);
    }
}
