/*
 * Runs one search request while holding AppLibraryModel.LOCK, so dispatches from different threads
 * do not interleave. A non-empty query goes to SearchEngine with a SearchCallback that finishes
 * the work; an empty or null query leaves search mode and shows the whole appItems list again.
 */
package app.title.sort;

import search.SearchEngine;

import android.os.Trace;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchRunnable implements Runnable {
    public final AppLibraryModel model;
    public final String query;

    public SearchRunnable(AppLibraryModel model, String query) {
        this.model = model;
        this.query = query;
    }

    @Override
    public void run() {
        synchronized (AppLibraryModel.LOCK) {
            Trace.traceBegin(8L, "Regular_doSearch");
            Map<Integer, String> tempSectionList = new HashMap<>(30);
            boolean empty = TextUtils.isEmpty(this.query);

            if (!empty) {
                SearchEngine.getInstance().search(this.query, new SearchCallback(this));
            } else {
                model.listener.updateRootViewOnUiThread(false, true);
                model.setAppItems(model.appItems);
            }

            Trace.traceEnd(8L);
        }
    }
}
