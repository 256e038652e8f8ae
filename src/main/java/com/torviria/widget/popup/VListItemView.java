/*
 * A RelativeLayout list row that lets the list shrink its selection highlight. After inflation it
 * finds its content child by id. When that child is visible, the top of the selection rectangle
 * moves down past the child's height and vertical margins, so the highlight covers only the rest
 * of the row.
 */
package com.torviria.widget.popup;

import popup.PopupResources;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

public class VListItemView extends RelativeLayout implements AbsListView.SelectionBoundsAdjuster {
    public View contentView;

    public VListItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void adjustListItemSelectionBounds(Rect rect) {
        View view = this.contentView;
        // Visibility 0 is View.VISIBLE, so a hidden or gone content view, or a row without one,
        // leaves the rectangle untouched.
        if (view == null || view.getVisibility() != 0) {
            return;
        }
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) this.contentView.getLayoutParams();
        // For example, a top of 0, a child height of 40 and margins of 8 and 8 give a new top of
        // 56.
        rect.top = rect.top + this.contentView.getHeight() + ll.topMargin + ll.bottomMargin;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.contentView = findViewById(PopupResources.contentViewId);
    }
}
