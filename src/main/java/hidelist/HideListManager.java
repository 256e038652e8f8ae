package hidelist;

import java.util.HashMap;

/**
 * The apps kept out of the app library. Keys are a package name followed by its item type (30 for
 * an app, 31 for a clone app); each value is that item type.
 */
public class HideListManager {
    private static final HideListManager INSTANCE = new HideListManager();
    private final HashMap<String, Integer> hideMap = new HashMap<>();

    public static HideListManager getInstance() {
        return INSTANCE;
    }

    public HashMap<String, Integer> getHideMap() {
        return hideMap;
    }
}
