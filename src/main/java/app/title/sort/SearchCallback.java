/*
 * Turns a SearchEngine result into library items: it maps the result onto the model's appItems
 * and, when that finds nothing, searches the same list by the raw query instead. The presenter is
 * told search mode is on and whether anything matched, then setAppItems sorts the matches and
 * rebuilds the sections.
 */
package app.title.sort;

import search.SearchEngine;
import index.SearchIndex;
import result.SearchResult;
import app.log2.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;

public class SearchCallback implements SearchEngine.ResultListener {
    public final SearchRunnable runnable;
    public SearchCallback(SearchRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSearchResult(SearchResult result) {
        HashSet<AppLibraryItem> entries = SearchIndex.getInstance().searchByResult(result, runnable.model.appItems);
        if(entries.size() == 0)
            entries = SearchIndex.getInstance().searchByKeyword(runnable.query, runnable.model.appItems);
        runnable.model.listener.updateRootViewOnUiThread(true, entries.size() != 0);

        ArrayList<AppLibraryItem> entryValues = new ArrayList<>(entries.size());
        entryValues.addAll(entries);
        runnable.model.setAppItems(entryValues);
        AppLogger.debug("AppLibraryModel", "doSearch not null search result "+entryValues.size());
    }
}
