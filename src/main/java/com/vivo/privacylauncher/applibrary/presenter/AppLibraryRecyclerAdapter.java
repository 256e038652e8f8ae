/*
 * Adapter that shows the presenter's app items in a vertical grid, one AppLibraryIcon per item.
 * The constructor builds its own grid layout manager with four or five columns, and the
 * RecyclerView takes it through getLayoutManager. setColumnCount later changes that manager's span
 * count. The presenter supplies both the count and the items, so setPresenter must be called
 * before the RecyclerView asks for either. Binding records the item's component as a view tag
 * before loading the icon, and AppLibraryIcon checks that tag to drop loads meant for an earlier
 * binding.
 */
package com.vivo.privacylauncher.applibrary.presenter;

import app.applibrary.AppLibraryPresenter;
import app.launcher.util.ScreenUtils;
import app.log2.AppLogger;
import app.title.sort.AppLibraryItem;

import android.content.ComponentName;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.applibrary.view.AppLibraryIcon;

public class AppLibraryRecyclerAdapter extends RecyclerView.Adapter<AppLibraryRecyclerAdapter.AppViewHolder> {
    private static final String TAG = "AppLibraryRecyclerAdapter";

    public Context context;
    public LayoutInflater inflater;
    public AppLibraryPresenter presenter;
    public int columnCount;
    public AppLibraryRecyclerLayoutManager layoutManager;
    public int selectedIndex = 0;

    public AppLibraryRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The inner screen of a foldable gets five columns and every other screen gets four;
        // AppLibraryRecyclerView.updateSpanCount applies the same rule on configuration changes.
        columnCount = ScreenUtils.isInnerScreenByFoldable(context.getResources().getConfiguration()) ? 5 : 4;
        layoutManager = new AppLibraryRecyclerLayoutManager(this.context, columnCount);
    }

    public void setPresenter(AppLibraryPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
    public void setColumnCount(int numbers) {
        // The span count is pushed to the layout manager only when it differs, so setting the same
        // value does not touch the layout; the field is updated either way.
        if (columnCount != numbers) {
            layoutManager.setSpanCount(numbers);
        }
        columnCount = numbers;
    }

    @Override
    public int getItemCount() {
        // Reads through the presenter on every call, so it throws if setPresenter has not run yet.
        return presenter.getItems().size();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public static class AppLibraryRecyclerLayoutManager extends GridLayoutManager {
        public AppLibraryRecyclerLayoutManager(Context context, int spanCount) {
            super(context, spanCount, RecyclerView.VERTICAL, false);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // Any exception from the grid layout pass is logged and swallowed, so the pass
                // ends without rethrowing into the RecyclerView.
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                AppLogger.errorWithThrowable(TAG, "crash in recyclerView : ", e);
            }
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // smooth scroller whose speed depends only on the screen density
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // LinearSmoothScroller reads this as milliseconds per pixel, and densityDpi is
                    // pixels per inch, so scrolling always takes 25 ms per inch; at 480 dpi that
                    // is 25/480 ≈ 0.052 ms per pixel, or about 52 ms for 1000 px.
                    float speedPerPixel = 25.0f / displayMetrics.densityDpi;
                    AppLogger.debug(TAG, "speedPerPixel " + speedPerPixel);
                    return speedPerPixel;
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        AppLibraryItem info = presenter.getItems().get(position);
        String title = info.getLabel();
        ComponentName component = info.getComponentName();

        // An icon that has never held an item comes fresh from onCreateViewHolder and loads off
        // the UI thread; a recycled icon that already held one loads on the calling thread.
        boolean shouldUpdateItemIconAsync = holder.icon.getAppLibraryIconInfo() == null;
        holder.icon.setAppLibraryIconInfo(info);

        // The item keeps a reference to the view currently showing it.
        info.setIcon(holder.icon);

        holder.icon.setText(title);
        // This tag must be set before either load runs, because loadIcon compares it with the
        // item's component and skips the load when they differ.
        holder.icon.setTag(R.id.component_name, component);

        AppLogger.debug(TAG, "onBindViewHolder\uff1a " + position + ", " + title + " ,shouldUpdateItemIconAsync: " + shouldUpdateItemIconAsync);
        if (shouldUpdateItemIconAsync) {
            holder.icon.loadIconAsync(info);
        } else {
            holder.icon.loadIcon(info);
        }

    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppLogger.debug(TAG, "onCreateViewHolder");
        // The root of app_library_row must be an AppLibraryIcon, or this cast throws.
        AppLibraryIcon icon = (AppLibraryIcon) inflater.inflate(
                R.layout.app_library_row, parent, false);
        return new AppViewHolder(icon);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public AppLibraryIcon icon;

        public AppViewHolder(AppLibraryIcon icon) {
            super(icon);
            this.icon = icon;
        }
    }
}
