package com.android.quickstep.doubleswipe;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Watches whether apps are shown full screen (immersive), as the system's policy setting says,
 * and tells each observer the current value when it registers and each time the setting changes.
 */
public class FullScreenFlagObserver extends ContentObserver {
    /** The system's immersive-mode policy; "immersive.full=..." hides the system bars. */
    static final String POLICY_CONTROL = "policy_control";

    private final Context mContext;
    private final List<Consumer<Boolean>> mObservers = new ArrayList<>();
    private boolean mIsFullScreen;

    public FullScreenFlagObserver(Handler handler, Context context) {
        super(handler);
        mContext = context;
    }

    public void startObserving() {
        mContext.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor(POLICY_CONTROL), false, this);
    }

    public void registerObserver(Consumer<Boolean> observer) {
        mObservers.add(observer);
        observer.accept(mIsFullScreen);
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    @Override
    public void onChange(boolean selfChange) {
        String policy = Settings.Global.getString(mContext.getContentResolver(), POLICY_CONTROL);
        mIsFullScreen = policy != null && policy.contains("immersive.full");
        for (Consumer<Boolean> observer : new ArrayList<>(mObservers)) {
            observer.accept(mIsFullScreen);
        }
    }
}
