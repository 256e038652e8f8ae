// Stand-in for the system UI shared library's RecentsAnimationListener: what the launcher hears
// of a recents animation that the window manager runs.
package com.android.systemui.shared.system;

import android.graphics.Rect;

import com.android.systemui.shared.recents.model.ThumbnailData;

public interface RecentsAnimationListener {
    void onAnimationStart(RecentsAnimationControllerCompat controller,
            RemoteAnimationTargetCompat[] appTargets, RemoteAnimationTargetCompat[] wallpaperTargets,
            Rect homeContentInsets, Rect minimizedHomeBounds);

    /** @param thumbnailData the screenshot left in the app's place, or null */
    void onAnimationCanceled(ThumbnailData thumbnailData);

    void onTaskAppeared(RemoteAnimationTargetCompat[] appTargets);
}
