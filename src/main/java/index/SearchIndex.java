package index;

import android.text.TextUtils;

import app.launcher.util.StrProcessUtils;
import app.title.sort.AppLibraryItem;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import result.SearchResult;

/**
 * Picks the app library items that a search matches, either from the global search app's result
 * or by the keyword itself.
 */
public class SearchIndex {
    private static final SearchIndex INSTANCE = new SearchIndex();

    public static SearchIndex getInstance() {
        return INSTANCE;
    }

    /** The items whose package the result names. */
    public HashSet<AppLibraryItem> searchByResult(SearchResult result, List<AppLibraryItem> items) {
        HashSet<AppLibraryItem> matches = new HashSet<>();
        if (result == null || result.isEmpty()) {
            return matches;
        }
        for (AppLibraryItem item : items) {
            if (item.getComponentName() != null
                    && result.packageNames.contains(item.getComponentName().getPackageName())) {
                matches.add(item);
            }
        }
        return matches;
    }

    /**
     * The items whose title, or the pinyin of a title that starts with a Chinese character,
     * contains the keyword, ignoring case and spaces.
     */
    public HashSet<AppLibraryItem> searchByKeyword(String keyword, List<AppLibraryItem> items) {
        HashSet<AppLibraryItem> matches = new HashSet<>();
        String key = normalize(keyword);
        if (TextUtils.isEmpty(key)) {
            return matches;
        }
        for (AppLibraryItem item : items) {
            String label = item.getLabel();
            if (normalize(label).contains(key)
                    || (label.matches("^[\\u4e00-\\u9fbb].*") && normalize(StrProcessUtils.getPinYin(label)).contains(key))) {
                matches.add(item);
            }
        }
        return matches;
    }

    private static String normalize(String text) {
        return StrProcessUtils.removeWhitespace(text).toUpperCase(Locale.ROOT);
    }
}
