package presenter;

import app.launcher.item.LauncherActivityViewInfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Remembers which activity widgets were made active, most recent last. */
public final class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    private final Set<LauncherActivityViewInfo> mActive =
            Collections.synchronizedSet(new LinkedHashSet<>());

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void markActive(LauncherActivityViewInfo info) {
        mActive.remove(info);
        mActive.add(info);
    }

    public boolean isActive(LauncherActivityViewInfo info) {
        return mActive.contains(info);
    }
}
