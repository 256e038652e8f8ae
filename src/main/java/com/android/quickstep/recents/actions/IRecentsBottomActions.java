/*
 * Contract for the recents bottom action bar: it can be shown, dismissed or animated in and out,
 * relaid out, told of layout-mode and task-menu changes, and it reports triggered actions to one
 * listener as ActionType codes.
 */
package com.android.quickstep.recents.actions;

import android.animation.Animator;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IRecentsBottomActions {
    public static final int ACTION_LAYOUT_MODE = 0;
    public static final int ACTION_CLEAN = 1;

    @IntDef(value = {
            ACTION_LAYOUT_MODE,
            ACTION_CLEAN,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {}

    Animator getAnimation(boolean in);
    void dismiss(boolean animate);
    void onLayoutModeChanged();
    void onTaskMenuShowOrHide(boolean show);
    void setActionListener(ActionListener l);
    void show(boolean animate);

    interface ActionListener {
        void onActionTrigger(@ActionType int action);
    }

    void relayout();
}
