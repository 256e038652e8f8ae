/*
 * Full-screen, transparent loading dialog whose window neither takes focus nor receives touches.
 * show removes any fragment already under the same tag. It then adds this one in a transaction
 * committed at once with state loss allowed, after setting DialogFragment's private
 * shown/dismissed fields by reflection in place of the base show logic. dismissByTag removes the
 * dialog by tag from the launcher's fragment manager.
 */
package com.vivo.privacylauncher.ui;

import app.feature.LauncherEnvironment;
import app.graphics.CanvasUtils;
import app.log2.AppLogger;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.lang.reflect.Field;

public class LoadingDialogFragment extends DialogFragment {
    private static final String TAG = "LoadingDialogFragment";

    /**
     * Dismiss by tag.
     *
     * @param launcher    the launcher
     * @param tag         the tag
     */
    public static void dismissByTag(VirtualSystemLauncher launcher, String tag) {
        if (launcher != null && launcher.getFragmentManager() != null) {
            Fragment fragment = launcher.getFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof LoadingDialogFragment) {
                // Does nothing when the launcher or its manager is null, no fragment has the tag,
                // the fragment is another type, or the activity is destroyed.
                if (!launcher.isDestroyed()) {
                    ((LoadingDialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Is dialog showing boolean.
     *
     * @return the boolean
     */
    public boolean isDialogShowing() {
        if (getDialog() == null) {
            AppLogger.debug(TAG, "getDialog is null");
        } else {
            AppLogger.debug(TAG, "getDialog :" + getDialog());
            AppLogger.debug(TAG, "getDialog show:" + getDialog().isShowing());
        }
        // True only when a dialog exists and reports itself showing; before onCreateDialog or
        // after teardown this is false.
        if (getDialog() != null && getDialog().isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            int screenHeight = LauncherEnvironment.getInstance().getScreenHeight();
            if (getResources() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int screenWidth = LauncherEnvironment.getInstance().getScreenWidth();
            }
            // requestWindowFeature must come before setContentView, or the platform rejects the
            // feature request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.loading_dialog);

            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wlp = window.getAttributes();

            // Plain assignment replaces any flags the window already had. The window takes no key
            // focus and no touches, so input goes to what lies behind it.
            wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;


            // Fills the screen, so the transparent background shows the content behind around the
            // loading layout.
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.loading_dialog, container, false);
        CanvasUtils.applyTo(rootView);
        return rootView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        AppLogger.error(TAG, "show");
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            AppLogger.debug(TAG, "DetailsDialog show, fragment is exist!" + prev);
            // Removed with commitNow so the old fragment is gone before this one is added under
            // the same tag.
            transaction.remove(prev).commitNowAllowingStateLoss();
        }
        showAllowingStateLoss(manager, tag);
    }

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            Field mDismissed;
            // Sets the two flags the framework's own show() sets before adding the fragment, since
            // that method is bypassed here.
            mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);

            Field mShownByMe;
            mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception e) {
            // A reflection failure is only logged; the separate try below still attempts the add.
            AppLogger.errorWithThrowable(TAG, "showAllowingStateLoss e : ", e);
        }
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Runs the add at once and does not throw if the activity's state has already been
            // saved.
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "showAllowingStateLoss e : ", e);
        }
    }
}
