/*
 * Opens a page for moving apps in, through an implicit intent action, when this icon is tapped. It
 * then starts a thumbnail transition over the workspace from the icon's screen position. Clicks
 * and title changes are logged and passed on to the base class.
 */
package com.vivo.privacylauncher.ui.icon;

import app.anim2.VivoAnimationUtils;
import app.log2.AppLogger;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;

public class FunctionIcon extends MorphItemIcon {
    private static final String TAG = "privacy.FunctionIcon";

    public PathInterpolator iconInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    public FunctionIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void openAppMove(View view) {
        // If the view is null the location stays at 0,0, and the transition starts from the screen
        // origin.
        int[] dropLocation = new int[2];
        if (view != null) {
            view.getLocationOnScreen(dropLocation);
        }

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncherInstance();
        VirtualSystemWorkspace workspace = launcher.getWorkspace();
        VivoAnimationUtils.getInstance().overridePendingThumbTransition(
                workspace, null, dropLocation[0], dropLocation[1], true,true);
    }

    @Override
    public void onClick(View v) {
        AppLogger.debug(TAG, "onClick v:" + v);
        super.onClick(v);
    }

    @Override
    public void onTapAction() {
        AppLogger.debug(TAG, "onClick");
        // Any exception from starting the activity is logged, and the transition is then skipped
        // because openAppMove runs after it.
        try {
            Context context = getContext();
            Intent intent = new Intent("com.vivo.xspace.action.APP_MOVE_IN_PAGE");
            // NEW_TASK lets the activity start even when the view's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            openAppMove(this);
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "add app falied.", e);
        }
    }

    @Override
    public void setTitle(String title) {
        AppLogger.debug(TAG, "setTitle title:" + title);
        super.setTitle(title);
    }
}
