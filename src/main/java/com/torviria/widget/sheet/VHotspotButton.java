/*
 * Compound view that inflates a hotspot layout into itself, keeps the inflated icon ImageView, and
 * sends all three background setters to that icon instead of the container. It also reports itself
 * to accessibility services as a Button.
 */
package com.torviria.widget.sheet;

import com.torviria.core.utils.DrawableUtils;
import com.torviria.core.utils.ReflectUtils2;
import ui.HotspotIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;


public class VHotspotButton extends RelativeLayout {
    public Context mContext;
    public ImageView mButtonIcon;//按钮imageview

    public VHotspotButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        initView();
    }

    /**
     * With this view as the inflation root, the layout is attached as children and inflate returns
     * this view, so the icon lookup searches those children.
     */
    public final void initView() {
        final View inflate = LayoutInflater.from(mContext).
                inflate(DataManager.hotspotLayout, this);
        mButtonIcon = inflate.findViewById(HotspotIds.iconId);
        DrawableUtils.applyViewStyle(inflate);
        ReflectUtils2.setNightMode(mButtonIcon, 0);
    }

    public ImageView getButtonIcon() {
        return mButtonIcon;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Reporting the Button class name makes accessibility services announce the whole
        // container as a button.
        info.setClassName(Button.class.getName());
    }

    /**
     * The container keeps no background of its own; the drawable goes to the icon, so the icon
     * must already be inflated.
     */
    @Override
    public void setBackground(Drawable background) {
        mButtonIcon.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        mButtonIcon.setBackgroundDrawable(d);
    }

    @Override
    public void setBackgroundResource(int resid) {
        mButtonIcon.setBackgroundResource(resid);
    }
}
