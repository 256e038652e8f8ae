package collection;

import android.text.TextUtils;

/**
 * Decides which neighbouring icons form a merge pair: the icons of one component, such as an app
 * and its clone.
 */
public class CollectionManager {
    private static final CollectionManager INSTANCE = new CollectionManager();

    public static CollectionManager getInstance() {
        return INSTANCE;
    }

    /** Both arguments are flattened component names; an empty one merges with nothing. */
    public boolean isMergeable(String categoryA, String categoryB) {
        return !TextUtils.isEmpty(categoryA) && categoryA.equals(categoryB);
    }
}
