/*
 * Full-screen loading dialog that plays a Lottie animation from the data2.json asset while
 * ignoring focus and touch. onViewCreated finds the animation and container views, places the
 * container by screen size, starts the animation and requests a perf boost. dismiss stops the
 * animation and drops the reference. show removes a fragment already under the same tag, then adds
 * this one through a transaction committed at once after setting DialogFragment's private fields
 * by reflection.
 */
package com.vivo.privacylauncher.ui;

import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import app.navbar.NavBarManager;
import app.perf.PerfBoostManager;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.vivo.privacylauncher.R;

import java.lang.reflect.Field;

public class SwitchDesktopLoadingDialogFragment extends DialogFragment {
    public LinearLayout container;
    /**
     * Assigned in onViewCreated and set to null in dismiss, so the null check there makes a second
     * dismiss skip the cleanup.
     */
    public LottieAnimationView lottieView;

    @Override
    public void dismiss() {
        super.dismiss();
        if (lottieView != null) {
            // Switches to software rendering and cancels before the reference is dropped.
            lottieView.setRenderMode(RenderMode.SOFTWARE);
            lottieView.cancelAnimation();
            lottieView = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.debug("SwitchDesktopLoadingDialogFragment", "onActivityCreated");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppLogger.debug("SwitchDesktopLoadingDialogFragment", "onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Content, animations and flags are applied only when the dialog has a window.
                dialog.setContentView(R.layout.switch_desktop_loading_dialog);
                window.setWindowAnimations(R.style.SwitchDesktopLoad);
                // Alpha is zero, so the background is fully transparent.
                window.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                WindowManager.LayoutParams wlp = window.getAttributes();
                // Assignment replaces the window's earlier flags, so the dialog takes neither
                // focus nor touches.
                wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                window.setAttributes(wlp);
            }
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.switch_desktop_loading_dialog, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.debug("SwitchDesktopLoadingDialogFragment", "onDestroyView");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLogger.debug("SwitchDesktopLoadingDialogFragment", "onViewCreated");
        lottieView = view.findViewById(R.id.lottie_loading);
        container = view.findViewById(R.id.container);

        int screenHeight = LauncherEnvironment.getInstance().getScreenHeight();
        // Worked case: screen height 2000 and nav bar 100 give 2100. 2100 × 0.42 is 882; with a
        // status bar of 80, the top margin is 882 − 80 − 189 = 613.
        int height = screenHeight + NavBarManager.getInstance().getNavHeight();
        // The cast requires the container's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.topMargin = (int) (height * 0.42) - LauncherEnvironment.getInstance().getStatusBarHeight() - 189;
        container.setLayoutParams(layoutParams);

        lottieView.setAnimation("data2.json");
        lottieView.playAnimation();
        lottieView.setRenderMode(RenderMode.HARDWARE);
        // Boost is requested with 4000 each time the view is created.
        PerfBoostManager.getInstance().requestBoost(4000);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        AppLogger.error("SwitchDesktopLoadingDialogFragment", "show");
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            AppLogger.debug("SwitchDesktopLoadingDialogFragment", "DetailsDialog show, fragment is exist!" + prev);
            // This removal is queued with commitAllowingStateLoss, while the add below is
            // committed at once.
            transaction.remove(prev).commitAllowingStateLoss();
        }
        showAllowingStateLoss(manager, tag);
    }

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // A single try covers both the reflection and the add, so any reflection failure also
        // skips adding the fragment.
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);

            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            AppLogger.errorWithThrowable("SwitchDesktopLoadingDialogFragment", "showAllowingStateLoss exception", e);
        }
    }
}
