/*
 * RecyclerView that hosts the app library grid. setPresenter takes the adapter from the presenter
 * and installs the adapter's own grid layout manager. scrollToPositionDirect starts an
 * AppLibrarySmoothScroller only when some items are already laid out. On foldables, a
 * configuration change resets the column count through the adapter, which then updates that layout
 * manager. The touch and index bar slide callbacks have empty bodies.
 */
package com.vivo.privacylauncher.applibrary.view;

import app.applibrary.AppLibraryPresenter;
import app.launcher.util.ScreenUtils;
import app.log2.AppLogger;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.applibrary.presenter.AppLibraryRecyclerAdapter;

import indexbar.IndexBar;

import scroller.AppLibrarySmoothScroller;

public class AppLibraryRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener, IndexBar.SlideListener {
    private static final String TAG = "AppLibraryRecyclerView";

    public AppLibraryPresenter presenter;

    public AppLibraryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToPositionDirect(int targetPosition, boolean needAnimation) {
        int firstItemPosition = -1;
        int lastItemPosition = -1;
        LinearLayoutManager layoutManager = null;
        // GridLayoutManager, which the adapter supplies, is a LinearLayoutManager; any other
        // manager leaves both positions at -1 and no scroll starts.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) getLayoutManager();
            firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            lastItemPosition = layoutManager.findLastVisibleItemPosition();
        }

        AppLogger.debug(TAG, "scrollToPositionDirect " +
                "position " + targetPosition + "; first " + firstItemPosition + "; end " + lastItemPosition);
        // Both positions are -1 when no child is laid out, so scrolling is skipped and only
        // logged.
        if ((firstItemPosition != -1) && (lastItemPosition != -1)) {
            AppLibrarySmoothScroller scroller = new AppLibrarySmoothScroller(getContext());
            scroller.setTargetPosition(targetPosition);
            scroller.setNeedAnimation(needAnimation);
            if (layoutManager != null) {
                layoutManager.startSmoothScroll(scroller);
            }
        } else {
            AppLogger.debug(TAG, "error: recycle no items");
        }
    }

    public void updateSpanCount(Configuration newConfig) {
        // Same rule as the adapter's constructor: five columns on a foldable's inner screen, four
        // otherwise.
        if (getAdapter() instanceof AppLibraryRecyclerAdapter) {
            ((AppLibraryRecyclerAdapter) getAdapter()).setColumnCount(
                    ScreenUtils.isInnerScreenByFoldable(newConfig) ? 5 : 4);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false never takes over the touch stream from the children.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onSlideStart(View view, int index) {
    }

    @Override
    public void onSlideMove(View view, int index) {
    }

    @Override
    public void onSlideEnd(View view) {
    }

    public AppLibraryPresenter getAppLibraryRecyclerPresenter() {
        return presenter;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.debug(TAG, "onConfigurationChanged ");
        if (ScreenUtils.isFoldable()) {
            VirtualSystemLauncher activity = VirtualSystemLauncher.getActivity();
            // Columns change only on foldable devices, and only while the launcher activity exists
            // and reports ready; otherwise the count stays as it was.
            if (activity != null && activity.isReady()) {
                updateSpanCount(newConfig);
            }
        }
    }

    public void setPresenter(AppLibraryPresenter presenter) {
        this.presenter = presenter;
        // The adapter goes in before its layout manager; taking both from the same adapter means
        // later setColumnCount calls reach the manager this view lays out with.
        setAdapter(presenter.getAdapter());
        setLayoutManager(presenter.getAdapter().getLayoutManager());
    }
}
