/*
 * A RecyclerView that keeps running totals of its horizontal and vertical scroll. It also holds
 * fields for highlight timing and drawables, and helpers that resolve a highlight color and report
 * whether the layout manager lays items out in reverse.
 */
package com.torviria.widget.recyclerview;

import com.torviria.core.utils.ResourceUtils2;
import com.torviria.core.utils.VResUtils;
import recycler.RecyclerColors;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;


public class VRecyclerView extends RecyclerView {
    public int flingMaxDistance = 1000;

    /**
     * Running sums of every dx and dy passed to onScrolled since the view was created; nothing
     * here resets them.
     */
    public int scrolledDx;
    public int scrolledDy;

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledDx += dx;
        scrolledDy += dy;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }
    public long fadeInDuration = 600L;
    public long fadeOutDuration = 350L;
    public long highlightDuration = 400L;
    public Drawable highlightDrawable = null;
    public int highlightLeft = 0;
    public int highlightTop = 0;
    public ColorDrawable highlightColorDrawable = null;
    public View highlightView = null;

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    //summary  获取一个默认的高亮颜色
    public int getDefaultHightColor() {
        // Looks the color up by name in another resource package at runtime. When no valid id
        // comes back, the bundled default is used instead, so the method still returns a resolved
        // color int.
        int color = ResourceUtils2.getIdentifier(getContext(), "color_list_item_background_highlight", "color", "vivo");
        if (!VResUtils.isValidResourceId(color)) {
            color = RecyclerColors.defaultHighlight;
        }
        return VResUtils.getColor(getContext(), color);
    }

    // 获取布局是否是反向
    public boolean getReverseLayout() {
        // Only a LinearLayoutManager (including its subclasses, such as GridLayoutManager) or a
        // StaggeredGridLayoutManager can report a reverse layout; any other manager, or none,
        // gives false.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getReverseLayout();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getReverseLayout();
        }
        return false;
    }

    public int getScrolledDx() {
        return scrolledDx;
    }

    public int getScrolledDy() {
        return scrolledDy;
    }
}
