/*
 * Runs an activity that registers itself with RecentsActivityTracker on creation. It can lock its
 * orientation to landscape based on a "rotation" intent extra, and it toggles its window visible
 * in onResume and then hidden in onPostResume. finishRunnable holds a ready-made action that logs
 * and finishes the activity when run.
 */
package com.android.quickstep.recents;

import app.log2.AppLogger;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Surface;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.RecentsActivityTracker;

public class RecentsNoDisplayActivity extends Activity {
    private static final String TAG = "RecentsNoDisplayActivity";

    /* Runnable that finishes this activity. */
    Runnable finishRunnable = () -> {
        LogUtils.d(TAG, "RecentsNoDisplayActivity - finish");
        finish();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecentsActivityTracker.onActivityCreated(this);
        // -1 stays the value when the extra is absent or reading the intent throws. It matches
        // neither rotation, so the orientation is left as it is.
        int rotation = -1;
        try {
            rotation = getIntent().getIntExtra("rotation", -1);
        } catch (Exception e) {
            AppLogger.error(TAG, e.toString());
        }
        LogUtils.d(TAG, "RecentsNoDisplayActivity onCreate - rotation: " + rotation);
        // ROTATION_90 maps to LANDSCAPE and ROTATION_270 to REVERSE_LANDSCAPE. Other rotations
        // request no orientation.
        if ((rotation == Surface.ROTATION_270) || (rotation == Surface.ROTATION_90)) {
            setRequestedOrientation((rotation == Surface.ROTATION_90)
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    @Override
    public void onPause() {
        LogUtils.d(TAG, "RecentsNoDisplayActivity onPause");
        super.onPause();
    }

    @Override
    public void onPostResume() {
        LogUtils.d(TAG, "RecentsNoDisplayActivity onPostResume setVisible false");
        // onPostResume runs after onResume has set the window visible, so the window ends up
        // hidden once resuming is done.
        setVisible(false);
        super.onPostResume();
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "RecentsNoDisplayActivity onResume setVisible true");
        setVisible(true);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
