/*
 * Holds the views of one tip's content so that TipsContainer can tint them: the title, the close
 * icon, two text views, the scrolling content view and a container. primaryTextView,
 * secondaryTextView and container have getters but no setters, so they are assigned through their
 * public fields.
 */
package app.ui.drawable;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewWrapper {
    /**
     * Stored and returned unchanged; TipsContainer never reads it.
     */
    public int viewType;

    public View contentView;

    public TextView titleView;

    public ImageView iconView;

    public TextView primaryTextView;

    public TextView secondaryTextView;

    public LinearLayout container;

    public LinearLayout getContainer() {
        return container;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getPrimaryTextView() {
        return primaryTextView;
    }

    public View getContentView() {
        return contentView;
    }

    public TextView getSecondaryTextView() {
        return secondaryTextView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public int getViewType() {
        return viewType;
    }

    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
