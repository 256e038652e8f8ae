/*
 * Holds a bar with close and minimize buttons. After inflation, both buttons are looked up by id
 * and use this layout as their click listener. Each click is forwarded to the XSpaceListener
 * presenter as a close or minimize action, so setPresenter must be called before the first click.
 * updateLayout is called separately: it sizes and places the bar from the refreshed safe-area
 * description, then picks the background, button icons and horizontal button offsets from two
 * environment flags.
 */
package com.vivo.privacylauncher.ui;

import app.display2.LayoutMargins;
import app.display2.ViewDescriptionManager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.ui.widget.AnimPressImageView;

import androidx.core.content.ContextCompat;
import app.feature.LauncherEnvironment;
import app.launcher.util.Utilities2;
import app.launcher.workspace.XSpaceAction;
import app.launcher.workspace.XSpaceListener;
import app.log2.AppLogger;

public class TopActionMenuLayout extends LinearLayout implements View.OnClickListener {

    public static final String TAG = TopActionMenuLayout.class.getSimpleName();

    public AnimPressImageView closeButton;
    public AnimPressImageView minimizeButton;

    /**
     * Receives the button actions. It is null until setPresenter runs, and onClick uses it without
     * a null check.
     */
    public XSpaceListener presenter;

    public TopActionMenuLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * 更新布局位置
     */
    public void updateLayout() {
        // The descriptions are refreshed first, so the safe area read next matches the current
        // display.
        ViewDescriptionManager viewDescriptionManager = ViewDescriptionManager.getInstance();
        viewDescriptionManager.refreshDescriptions();
        LayoutMargins layoutMargins = viewDescriptionManager.getSafeAreaDescription();
        // Applied only when the parent uses FrameLayout params. setLayoutParams is called again so
        // the new height and margins take effect in the next layout pass.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) getLayoutParams();
            lp.height = layoutMargins.getHeight();
            lp.leftMargin = layoutMargins.getLeftMargin();
            lp.rightMargin = layoutMargins.getRightMargin();
            lp.topMargin = layoutMargins.getTopMargin();
            setLayoutParams(lp);
        }

        // 更新背景
        boolean enabled = LauncherEnvironment.getInstance().isExtraLayoutEnabled();
        // The two flags pick one of four backgrounds: extra layout on or off, crossed with
        // phone-pad or not.
        boolean phonePad = LauncherEnvironment.getInstance().isPhonePad();
        Drawable background;
        if (enabled) {
            if (phonePad) {
                background = ContextCompat.getDrawable(LauncherApplication.getInstance(), R.drawable.top_action_menu_layout_background_2);
            }else{
                background = ContextCompat.getDrawable(LauncherApplication.getInstance(), R.drawable.top_action_menu_layout_background_4);
            }
        }else{
            if (phonePad) {
                background = ContextCompat.getDrawable(LauncherApplication.getInstance(), R.drawable.top_action_menu_layout_background);
            }else{
                background = ContextCompat.getDrawable(LauncherApplication.getInstance(), R.drawable.top_action_menu_layout_background_3);
            }
        }
        setBackground(background);

        // 更新按钮图标和位置
        if (closeButton != null && minimizeButton != null) {
            Resources resources = getResources();
            if (enabled) {
                if (phonePad) {
                    closeButton.setImageDrawable(getResources().getDrawable(R.drawable.top_action_menu_layout_drawable_8));
                    minimizeButton.setImageDrawable(getResources().getDrawable(R.drawable.top_action_menu_layout_drawable_6));
                    float closeXOffet = LauncherApplication.getInstance().getResources().getDimension(R.dimen.top_action_menu_layout_close_x_offet);
                    // The offset flips sign for right-to-left layouts: positive in RTL and
                    // negative otherwise, so the button moves toward the start edge either way.
                    closeButton.setTranslationX(Utilities2.getRtl() ? closeXOffet : -closeXOffet);
                    float minimizeXOffet = LauncherApplication.getInstance().getResources().getDimension(R.dimen.top_action_menu_layout_minimize_x_offet);
                    minimizeButton.setTranslationX(Utilities2.getRtl() ? minimizeXOffet : -minimizeXOffet);
                }else {
                    closeButton.setImageDrawable(getResources().getDrawable(R.drawable.top_action_menu_layout_drawable_7));
                    minimizeButton.setImageDrawable(getResources().getDrawable(R.drawable.top_action_menu_layout_drawable_5));
                    float closeXOffet = LauncherApplication.getInstance().getResources().getDimension(R.dimen.top_action_menu_layout_close_x_offet);
                    closeButton.setTranslationX(Utilities2.getRtl() ? closeXOffet : -closeXOffet);
                    float minimizeXOffet = LauncherApplication.getInstance().getResources().getDimension(R.dimen.top_action_menu_layout_minimize_x_offet);
                    minimizeButton.setTranslationX(Utilities2.getRtl() ? minimizeXOffet : -minimizeXOffet);
                }
            }else{
                if (phonePad) {
                    closeButton.setImageDrawable(resources.getDrawable(R.drawable.top_action_menu_layout_drawable_2));
                    minimizeButton.setImageDrawable(getResources().getDrawable(R.drawable.top_action_menu_layout_drawable_4));
                    float closeXOffet = LauncherApplication.getInstance().getResources().getDimension(R.dimen.top_action_menu_layout_minimize_x_offet);
                    closeButton.setTranslationX(Utilities2.getRtl() ? closeXOffet : -closeXOffet);
                    float minimizeXOffet = LauncherApplication.getInstance().getResources().getDimension(R.dimen.top_action_menu_layout_minimize_x_offet);
                    minimizeButton.setTranslationX(Utilities2.getRtl() ? minimizeXOffet : -minimizeXOffet);
                }else {
                    closeButton.setImageDrawable(resources.getDrawable(R.drawable.top_action_menu_layout_drawable));
                    minimizeButton.setImageDrawable(getResources().getDrawable(R.drawable.top_action_menu_layout_drawable_3));

                    // Only this combination, extra layout off and not phone-pad, sets translation
                    // back to 0, which undoes offsets set by an earlier call.
                    closeButton.setTranslationX(0);
                    minimizeButton.setTranslationX(0);
                }
            }
        } else {
            // Reached when updateLayout runs before onFinishInflate has bound the buttons.
            AppLogger.error(TAG, "Top menu image is null.");
        }
    }

    public void setHardwareLayerEnabled(boolean enabled) {
        // A hardware layer draws the bar into an offscreen GPU texture; LAYER_TYPE_NONE releases
        // that texture.
        setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }

    public XSpaceListener getPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than the two buttons are ignored.
        switch (view.getId()) {
            case R.id.close_virtual_system:
                presenter.onXSpaceAction(XSpaceAction.CLOSE_XSPACE);
                break;
            case R.id.minimize_virtual_system:
                presenter.onXSpaceAction(XSpaceAction.MINIMIZE_XSPACE);
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        closeButton = findViewById(R.id.close_virtual_system);
        minimizeButton = findViewById(R.id.minimize_virtual_system);

        // Both buttons share this listener, so onClick tells them apart by view id.
        closeButton.setOnClickListener(this);
        minimizeButton.setOnClickListener(this);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setPresenter(XSpaceListener presenter) {
        this.presenter = presenter;
    }
}
