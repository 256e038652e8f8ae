/*
 * Hosts the app library screen: a search box, a sectioned app list, a letter side bar with a
 * floating letter bubble, two dimming shadow layers and a bottom opener icon. Inflation finds the
 * child views and registers the list scroll listeners and side bar callbacks; setPresenter must
 * come after that, because it uses those views to connect the list presenter and the search box.
 * Dragging on the side bar scrolls the list to the touched section, shows the letter bubble, dims
 * the shadow layers and lays bitmap copies of that section's icons over the list. List scrolling
 * in turn moves the side bar's letter. The fields sectionItems, showingHighIcons and floatingIcons
 * carry this state between the slide callbacks and the scroll listener, and resetState clears it
 * when the slide ends.
 */
package com.vivo.privacylauncher.applibrary.view;

import com.torviria.core.utils.ReflectUtils2;
import app.anim.listener.AnimatorCallbackListener;

import app.log2.AppLogger;

import app.title.sort.AppLibraryItem;

import app.applibrary.AppLibraryPresenter;
import app.applibrary.AppLibraryRootPresenter;

import app.haptic.VibratorProHelper;

import androidx.core.content.ContextCompat;

import app.graphics.CanvasUtils;


import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.search.VSearchView2;
import com.torviria.widget.sheet.VBottomSheet;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.applibrary.presenter.AppLibraryRecyclerAdapter;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;

import java.util.ArrayList;

import app.drag.DragPreviewProvider;
import app.drag.DragView;

public class AppLibraryRootView extends FrameLayout {
    public TextView titleView;
    public FrameLayout shadowBg;
    public FrameLayout titleShadowBg;

    public LinearLayout bottomLayout;
    public ImageView animIcon;
    public GradientDrawable mShadowDrawable;
    /**
     * Cleared by resetState; nothing in this class ever sets it to true.
     */
    public boolean sectionSelected = false;

    // 字母条
    public ValueAnimator letterSlideAnimator;
    /**
     * Read on every frame of letterSlideAnimator: true makes the bar fade out and end INVISIBLE,
     * false makes it fade in.
     */
    public boolean letterBarEnabled = true;

    //App Icon
    public ArrayList<DragView> floatingIcons;
    /**
     * Main-looper handler, used to defer the letter bar sync until after a configuration change
     * has been laid out.
     */
    public Handler mainHandler;

    public ValueAnimator shadowAnimator;
    public PathInterpolator interpolator;
    /**
     * Timestamps in wall-clock milliseconds, written by toggleShadowBg. The show time decides
     * whether a hide must be delayed.
     */
    public long shadowShowTime;
    public long shadowHideTime;
    /**
     * Extra wait before hiding the shadow, computed by toggleShadowBg so that the shadow stays up
     * at least SHADOW_DELAY ms. It is reset to 0 once the hide has been posted.
     */
    public long pendingShadowDelay;
    /**
     * Minimum time in milliseconds the shadow stays shown before a hide request is carried out.
     */
    private static final int SHADOW_DELAY = 120;
    public int sideBarOffset; //侧边栏距离
    public VBottomSheet parentSheet;
    public int lastOrientation;
    public VSearchView2 searchView;
    public TextView letterTextView;
    public AppLibraryRecyclerView recyclerView;
    public AppLibraryRootPresenter presenter;
    /**
     * Items of the section the finger is on, taken from the root presenter while sliding. The
     * scroll listener reads it to rebuild highlights, and resetState sets it to null.
     */
    public ArrayList<AppLibraryItem> sectionItems;
    public AppLibraryItem currentItem;
    public ValueAnimator letterAlphaAnimator;
    /**
     * Set while section highlights are shown, so that when the list settles to idle it recreates
     * the floating icons at their new positions.
     */
    public boolean showingHighIcons;
    public LetterSlideBar letterSlideBar;
    /**
     * Uses the same curve as the per-instance interpolator field. It drives the letter bar fade.
     */
    public static final PathInterpolator STANDARD_INTERPOLATOR = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);

    /**
     * Runs the delayed hide that toggleShadowBg posts: it fades the shadows out, then drops the
     * floating icon copies. postDelayedOnLauncher removes any earlier post of this same instance
     * first, so only one hide is ever queued.
     */
    public Runnable hideShadowRunnable = new Runnable() {
        @Override
        public void run() {
            runShadowAnim(AppLibraryRootView.this, Boolean.FALSE);
            clearFloatingIcons();
        }
    };

    public AppLibraryRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handler is bound to the main looper, so posted work runs on the UI thread whichever
        // thread creates the view.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.interpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
    }

    /**
     * These static helpers take the view explicitly and read or write its fields directly; the
     * anonymous listeners in this class go through them. Each setter returns the value it stored.
     */
    public static void runShadowAnim(AppLibraryRootView view, Boolean show) {
        view.animateShadowBg(show);
    }

    public static VSearchView2 getSearchView(AppLibraryRootView view) {
        return view.searchView;
    }

    public static void showLetterTextFor(AppLibraryRootView view, boolean isOpen, boolean isAnim, String letterContent) {
        view.showLetterText(isOpen, isAnim, letterContent);
    }

    public static AppLibraryItem getCurrentItem(AppLibraryRootView view) {
        return view.currentItem;
    }

    public static boolean isLetterBarEnabled(AppLibraryRootView view) {
        return view.letterBarEnabled;
    }

    public static FrameLayout getShadowBg(AppLibraryRootView view) {
        return view.shadowBg;
    }

    public static FrameLayout getTitleShadowBg(AppLibraryRootView view) {
        return view.titleShadowBg;
    }

    public static ArrayList<AppLibraryItem> getSectionItems(AppLibraryRootView view) {
        return view.sectionItems;
    }

    public static ArrayList<AppLibraryItem> setSectionItems(AppLibraryRootView view, ArrayList<AppLibraryItem> items) {
        view.sectionItems = items;
        return items;
    }

    public static boolean isShowingHighIcons(AppLibraryRootView view) {
        return view.showingHighIcons;
    }

    public static boolean setShowingHighIcons(AppLibraryRootView view, boolean showing) {
        view.showingHighIcons = showing;
        return showing;
    }

    public static AppLibraryRecyclerView getRecyclerView(AppLibraryRootView view) {
        return view.recyclerView;
    }

    public static void notifyScrollStateFor(AppLibraryRootView view, int newState) {
        view.notifyAdapterScroll(newState);
    }

    public static LetterSlideBar getSlideBar(AppLibraryRootView view) {
        return view.letterSlideBar;
    }

    public static AppLibraryRootPresenter getRootPresenter(AppLibraryRootView view) {
        return view.presenter;
    }

    public static TextView getLetterTextView(AppLibraryRootView view) {
        return view.letterTextView;
    }

    public static int getSideBarOffset(AppLibraryRootView view) {
        return view.sideBarOffset;
    }

    /**
     * Moves the side bar to the section of the first visible list item, passing the list's current
     * vertical scroll offset and true. An empty list gives a first position of -1; the lookup then
     * throws, and the exception is only logged.
     */
    private void syncLetterBarToScroll() {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                AppLogger.error("AppLibraryRootView", "onConfigurationChanged invalid layoutManager!");
                return;
            }
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            AppLibraryItem appItem = (AppLibraryItem) recyclerView.getAppLibraryRecyclerPresenter().getItems().get(firstPosition);
            letterSlideBar.scrollToLetter(appItem.sectionKey, recyclerView.computeVerticalScrollOffset(), true);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("AppLibraryRootView", "onConfigurationChanged error!", e);
        }
    }

    /**
     * Returns false for every argument.
     */
    public boolean shouldBlockInput(boolean showIME) {
        return false;
    }

    /**
     * Opens or closes the letter bubble. A close request when the bubble is not VISIBLE does
     * nothing (0 is View.VISIBLE). Any running fade is cancelled first, so a new request always
     * takes over from the old one.
     */
    public final void showLetterText(boolean isOpen, boolean isAnim, String letterContent) {
        AppLogger.debug("AppLibraryRootView", "onLetterViewAction isOpen " + isOpen + ",isAnim " + isAnim + ",letterContent " + letterContent);
        if (isOpen || this.letterTextView.getVisibility() == 0) {
            if (this.letterAlphaAnimator != null) {
                this.letterAlphaAnimator.cancel();
                this.letterAlphaAnimator = null;
            }
            // alpha2 is the start value and alpha1 the end value. Opening fades 0 to 1 and ends
            // VISIBLE; closing fades 1 to 0 and ends GONE.
            float alpha1 = 0.0f;
            float alpha2 = 0.0f;
            int finalVisible = 0;
            if (isOpen) {
                alpha1 = 1;
                finalVisible = View.VISIBLE;
            } else {
                alpha2 = 1;
                finalVisible = View.GONE;
            }
            AppLogger.debug("AppLibraryRootView", "alpha " + alpha2 + ", " + alpha1 + "; visible " + finalVisible + ", open " + isOpen + ", anim " + isAnim);
            // Animated path: over 500 ms, an opening shows the view and sets the text when the
            // fade starts, and a closing applies GONE only when the fade ends, so the bubble stays
            // visible while it fades out.
            if (isAnim) {
                this.letterAlphaAnimator = ValueAnimator.ofFloat(alpha2, alpha1);
                int finalVisible1 = finalVisible;
                AnimatorCallbackListener listener = new AnimatorCallbackListener("letterTextViewAlphaAnim") {
                    @Override
                    public void onUpdated(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        if (letterTextView != null) {
                            letterTextView.setAlpha(value);
                        }
                    }

                    @Override
                    public void onStarted(Animator animation) {
                        super.onStarted(animation);
                        if (!isOpen) {
                            // do nothing
                        } else {
                            if (letterTextView.getVisibility() != View.VISIBLE) {
                                letterTextView.setVisibility(View.VISIBLE);
                            }
                            letterTextView.setText(letterContent);
                        }
                    }

                    @Override
                    public void onFinished(Animator animation) {
                        super.onFinished(animation);
                        if (!isOpen) {
                            if (letterTextView.getVisibility() != finalVisible1) {
                                letterTextView.setVisibility(finalVisible1);
                            }
                        }
                    }
                };
                letterAlphaAnimator.addUpdateListener(listener);
                letterAlphaAnimator.addListener(listener);
                letterAlphaAnimator.setDuration(500);
                letterAlphaAnimator.start();
            } else {
                if (letterTextView.getVisibility() != finalVisible) {
                    letterTextView.setVisibility(finalVisible);
                }

                if (letterContent != null && isOpen) {
                    letterTextView.setAlpha(1);
                    letterTextView.setText(letterContent);
                }
            }
        }
    }

    /**
     * Returns false for every argument.
     */
    public boolean shouldBlockPopup(boolean open, boolean animate) {
        return false;
    }

    /**
     * Reapplies colors after a theme change: the side bar colors, the text color of each list
     * item's icon, and the opener drawable for the current night mode.
     */
    public void resetLibraryState() {
        if (letterSlideBar != null) {
            letterSlideBar.refreshColor();
        }
        if (recyclerView != null && recyclerView.getAppLibraryRecyclerPresenter() != null && recyclerView.getAppLibraryRecyclerPresenter().getItems() != null) {
            for (AppLibraryItem adapterItem : recyclerView.getAppLibraryRecyclerPresenter().getItems()) {
                if (adapterItem.getIcon() != null) {
                    adapterItem.getIcon().updateTextColor();
                }
            }
        }
        updateIconDrawable();
    }

    /**
     * Example: when launcherAppear is false, the bottom bar becomes INVISIBLE and the side bar
     * VISIBLE. When it is true and isResumed is true, the bottom bar becomes GONE and the side bar
     * INVISIBLE. When it is true and isResumed is false, the bottom bar becomes VISIBLE and the
     * side bar INVISIBLE.
     */
    public void updateBottomVisibility(boolean launcherAppear, boolean isResumed) {
        int bottomVisibility;
        int slideVisibility;
        if (!launcherAppear) {
            bottomVisibility = View.INVISIBLE;
            slideVisibility = View.VISIBLE;
        } else {
            bottomVisibility = isResumed ? View.GONE : View.VISIBLE;
            slideVisibility = View.INVISIBLE;
        }

        // Views are touched only when their visibility actually changes. The opener's vector
        // animation restarts only on a change to VISIBLE.
        if (this.bottomLayout != null && this.bottomLayout.getVisibility() != bottomVisibility) {
            bottomLayout.setVisibility(bottomVisibility);
            if (bottomVisibility == View.VISIBLE) {
                AnimatedVectorDrawable avd = (AnimatedVectorDrawable) animIcon.getBackground();
                if (avd != null) {
                    avd.start();
                }
            }
        }
        if (this.letterSlideBar != null && letterSlideBar.getVisibility() != slideVisibility) {
            letterSlideBar.setVisibility(slideVisibility);
        }
    }

    /**
     * Copies whose parent is not the drag layer are not removed from any view, but they are still
     * dropped from the list by the clear below.
     */
    public void clearFloatingIcons() {
        if (this.floatingIcons != null && floatingIcons.size() > 0) {
            for (int i = 0; i < floatingIcons.size(); i++) {
                DragView drag = floatingIcons.get(i);
                if (drag != null && drag.getParent() != null && drag.getParent() instanceof VirtualSystemDragLayer) {
                    VirtualSystemDragLayer group = (VirtualSystemDragLayer) drag.getParent();
                    group.removeView(drag);
                }
            }
            floatingIcons.clear();
        }
    }

    /**
     * Does nothing without a side bar. Otherwise it connects the side bar and the list both ways:
     * list scrolling moves the bar's letter, and bar touches scroll the list, show the bubble and
     * highlight the section.
     */
    public final void initLetterSlideBar() {
        if (letterSlideBar == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private void syncLetterBar(RecyclerView recyclerView, int dy) {
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        AppLogger.error("AppLibraryRootView", "onScrolled invalid layoutManager!");
                        return;
                    }
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    AppLibraryItem appItem = (AppLibraryItem) AppLibraryRootView.getRecyclerView(AppLibraryRootView.this).getAppLibraryRecyclerPresenter().getItems().get(firstPosition);
                    getSlideBar(AppLibraryRootView.this).scrollToLetter(appItem.sectionKey, dy, false);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable("AppLibraryRootView", "onScrolled error!", e);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While the finger is on the bar the bar drives the list, so list scroll events
                // must not move the bar back.
                if (getSlideBar(AppLibraryRootView.this).isTouching()) {
                    return;
                }
                // Posted so the first visible position is read after the list has laid out this
                // scroll step. dy is passed with false, unlike the configuration sync, which
                // passes the absolute offset with true.
                recyclerView.post(() -> {
                    syncLetterBar(recyclerView, dy);
                });
            }
        });

        letterSlideBar.setSlideListener(new LetterSlideBar.SlideListener() {
            @Override
            public void onSlideStart(View view, int sectionIndex) {
                AppLogger.debug("AppLibraryRootView", "onSlide sectionIndex " + sectionIndex);
                if (sectionIndex != 0) {
                    AppLibraryRootView.setSectionItems(AppLibraryRootView.this, AppLibraryRootView.getRootPresenter(AppLibraryRootView.this).getItemsForPage(sectionIndex));
                    if (AppLibraryRootView.getSectionItems(AppLibraryRootView.this) != null && AppLibraryRootView.getSectionItems(AppLibraryRootView.this).size() > 0) {
                        AppLibraryRootView.getRecyclerView(AppLibraryRootView.this).scrollToPositionDirect(AppLibraryRootView.getSectionItems(AppLibraryRootView.this).get(0).sortIndex, false);
                    }
                } else {
                    AppLibraryRootView.getRecyclerView(AppLibraryRootView.this).scrollToPositionDirect(0, false);
                }
                // Aligns the bubble with the bar: marginStart is the bar's window x minus
                // sideBarOffset. For example, a bar at x=1000 with an offset of 200 gives 800. The
                // layout params are reapplied only when the margin changes, which avoids a
                // relayout on every touch.
                int[] loc = new int[2];
                if (AppLibraryRootView.getSlideBar(AppLibraryRootView.this) != null) {
                    AppLibraryRootView.getSlideBar(AppLibraryRootView.this).getLocationInWindow(loc);
                    ViewGroup.LayoutParams params = AppLibraryRootView.getLetterTextView(AppLibraryRootView.this).getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                        int marginStart = loc[0] - AppLibraryRootView.getSideBarOffset(AppLibraryRootView.this);
                        if (marginParams.getMarginStart() != marginStart) {
                            marginParams.setMarginStart(marginStart);
                            AppLibraryRootView.getLetterTextView(AppLibraryRootView.this).setLayoutParams(marginParams);
                        }
                    }
                }
                // A null section name fades the bubble out instead of showing empty text.
                String letterContent = AppLibraryRootView.getRootPresenter(AppLibraryRootView.this).getNameAt(sectionIndex);
                if (letterContent != null) {
                    AppLibraryRootView.showLetterTextFor(AppLibraryRootView.this, true, false, letterContent);
                } else {
                    AppLibraryRootView.showLetterTextFor(AppLibraryRootView.this, false, true, null);
                }
                // 震动反馈
                VibratorProHelper.getInstance().performClickVibration();
                AppLogger.debug("AppLibraryRootView", "onSlide view " + view + "; sectionIndex " + sectionIndex);
            }

            @Override
            public void onSlideMove(View view, int sectionIndex, MotionEvent motionEvent) {
                AppLogger.debug("AppLibraryRootView", "onSlide sectionIndex " + sectionIndex);
                AppLibraryRootView.setSectionItems(AppLibraryRootView.this, AppLibraryRootView.getRootPresenter(AppLibraryRootView.this).getItemsForPage(sectionIndex));

                if (AppLibraryRootView.getSectionItems(AppLibraryRootView.this) != null && AppLibraryRootView.getSectionItems(AppLibraryRootView.this).size() > 0) {
                    // 当把所有的appIcon全部存储起来的时候，systemIcon再显示高亮
                    ArrayList<AppLibraryIcon> sectionAllAppLibraryIcons = new ArrayList<>();
                    AppLibraryRootView.getRecyclerView(AppLibraryRootView.this).scrollToPositionDirect(AppLibraryRootView.getSectionItems(AppLibraryRootView.this).get(0).sortIndex, false);
                    for (int i = 0; i < AppLibraryRootView.getSectionItems(AppLibraryRootView.this).size(); i++) {
                        AppLibraryItem appItem = AppLibraryRootView.getSectionItems(AppLibraryRootView.this).get(i);
                        // Icons are collected only when the list is idle, because
                        // findViewByPosition gives stable views then. While it is still moving the
                        // list may be empty; showHighlightIcons then returns early, and the idle
                        // scroll listener builds the highlights later since showingHighIcons is
                        // set.
                        if (AppLibraryRootView.getRecyclerView(AppLibraryRootView.this).getScrollState() == RecyclerView.SCROLL_STATE_IDLE && AppLibraryRootView.getRecyclerView(AppLibraryRootView.this).getLayoutManager() != null) {
                            View adapterItem = AppLibraryRootView.getRecyclerView(AppLibraryRootView.this).getLayoutManager().findViewByPosition(appItem.sortIndex);
                            AppLogger.debug("AppLibraryRootView", "LetterSlideBar itemView   " + adapterItem);
                            if (adapterItem instanceof AppLibraryIcon) {
                                AppLibraryIcon icon = (AppLibraryIcon) adapterItem;
                                sectionAllAppLibraryIcons.add(icon);
                            }
                        }
                    }
                    AppLibraryRootView.this.showHighlightIcons(sectionAllAppLibraryIcons);
                    AppLibraryRootView.setShowingHighIcons(AppLibraryRootView.this, true);
                }

                // The bar tracks the finger's y position on every move. This callback also shows
                // the shadow, which records the time resetState later measures its delayed hide
                // from.
                AppLibraryRootView.getSlideBar(AppLibraryRootView.this).updateLetterPosition(motionEvent.getY());
                String letterContent = AppLibraryRootView.getRootPresenter(AppLibraryRootView.this).getNameAt(sectionIndex);
                if (letterContent != null) {
                    AppLibraryRootView.showLetterTextFor(AppLibraryRootView.this, true, false, letterContent);
                } else {
                    AppLibraryRootView.showLetterTextFor(AppLibraryRootView.this, false, true, null);
                }
                // 震动反馈
                VibratorProHelper.getInstance().performClickVibration();
                AppLogger.debug("AppLibraryRootView", "onSlide view " + view + "; sectionIndex " + sectionIndex);
                toggleShadowBg(true); // 显示阴影
            }

            @Override
            public void onSlideEnd(View view, int sectionIndex) {
                AppLogger.debug("AppLibraryRootView", "onSlideEnd " + sectionIndex);
                if (AppLibraryRootView.getCurrentItem(AppLibraryRootView.this) != null) {
                    AppLogger.debug("AppLibraryRootView", "onSlideEnd  sectionIndex : " + sectionIndex + ", appIndex " + AppLibraryRootView.getCurrentItem(AppLibraryRootView.this).sortIndex);
                }
                AppLibraryRootView.this.resetState();
            }
        });

        initLetterSlideAnim();
    }

    /**
     * Keeps the floating icon copies in step with the list. They are removed as soon as scrolling
     * starts and, if a section highlight is active, rebuilt at the new item positions when
     * scrolling stops.
     */
    public final void initRecyclerScrollListener() {
        if (recyclerView == null) {
            return;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The positions stay -1 when the layout manager is not a LinearLayoutManager. They
                // are used only for logging.
                int firstPosition = -1;
                int lastPosition = -1;
                int firstCompletePosition = -1;
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    firstPosition = layoutManager.findFirstVisibleItemPosition();
                    lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    firstCompletePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                }
                AppLogger.debug("AppLibraryRootView", "onScrollStateChanged,firstPosition=" + firstPosition + ";lastPosition=" + lastPosition + "; firstCompletePosition= " + firstCompletePosition + ", state " + newState);
                // Idle with an active highlight: each section item's view is looked up by its
                // sortIndex. Items scrolled off screen have no view and are skipped with a log
                // line, so only the visible icons get copies.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (AppLibraryRootView.getSectionItems(AppLibraryRootView.this) != null && AppLibraryRootView.getSectionItems(AppLibraryRootView.this).size() > 0 && isShowingHighIcons(AppLibraryRootView.this)) {
                        ArrayList<AppLibraryIcon> sectionAllAppLibraryIcons = new ArrayList<>();
                        for (int i = 0; i < AppLibraryRootView.getSectionItems(AppLibraryRootView.this).size(); i++) {
                            AppLibraryItem appItem = AppLibraryRootView.getSectionItems(AppLibraryRootView.this).get(i);
                            if (appItem != null) {
                                if (AppLibraryRootView.getRecyclerView(AppLibraryRootView.this).getLayoutManager() != null) {
                                    View adapterItem = AppLibraryRootView.getRecyclerView(AppLibraryRootView.this).getLayoutManager().findViewByPosition(appItem.sortIndex);
                                    AppLogger.debug("AppLibraryRootView", "onScrollStateChanged LetterSlideBar itemView   " + adapterItem);
                                    if (adapterItem instanceof AppLibraryIcon) {
                                        AppLibraryIcon icon = (AppLibraryIcon) adapterItem;
                                        sectionAllAppLibraryIcons.add(icon);
                                    } else {
                                        AppLogger.debug("AppLibraryRootView", "onScrollStateChanged show hight icon but error find AdapterItem at " + appItem.sortIndex);
                                    }
                                }
                            }
                        }
                        AppLibraryRootView.this.showHighlightIcons(sectionAllAppLibraryIcons);
                    }
                } else {
                    // Any non-idle state (dragging or settling) removes the copies, because they
                    // would otherwise stay put while the real icons move.
                    AppLibraryRootView.this.clearFloatingIcons();
                }

                // Runs for every state change, after the highlight handling above.
                AppLibraryRootView.notifyScrollStateFor(AppLibraryRootView.this, newState);
            }
        });
    }

    /**
     * An empty or null input returns before anything is cleared, so existing copies stay.
     * Otherwise old copies are removed, and each icon is drawn to a bitmap through one shared
     * scratch canvas and wrapped in a DragView at scale 1 with zero offsets.
     */
    public void showHighlightIcons(ArrayList<AppLibraryIcon> sectionIcons) {
        AppLogger.debug("AppLibraryRootView", "LetterSlideBar itemView showHightIcon  ");
        if (sectionIcons == null || sectionIcons.size() <= 0) {
            return;
        }

        if (this.floatingIcons == null) {
            this.floatingIcons = new ArrayList<>();
        }

        this.clearFloatingIcons();
        Canvas mScratchCanvas = new Canvas();
        DragPreviewProvider previewProvider = null;
        Bitmap mBitmap = null;
        for (int i = 0; i < sectionIcons.size(); i++) {
            previewProvider = new DragPreviewProvider(sectionIcons.get(i));
            mBitmap = previewProvider.createDragBitmap(mScratchCanvas);
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            DragView dr = new DragView(launcher, mBitmap, 1f, 0.0F, 0.0F);
            int[] loc = new int[2];
            VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
            // The position comes from the drag layer's own coordinates, so each copy is placed
            // exactly over its source icon.
            dragLayer.getLocationInDragLayer(sectionIcons.get(i), loc);
            dr.placeAt(loc[0], loc[1]);
            floatingIcons.add(dr);
        }
    }

    /**
     * Shows the shadow at once. A hide requested within SHADOW_DELAY ms of the last show is
     * postponed by the remainder. For example, shown at t=1000 and hidden at t=1050 gives a delay
     * of 70, so the posted hide runs near t=1120; hidden at t=1200, it runs at once. Nothing
     * happens unless both shadow layers exist.
     */
    public void toggleShadowBg(boolean show) {
        if (shadowBg != null && titleShadowBg != null) {
            AppLogger.debug("AppLibraryRootView", "showOrHideShadowBg: show = " + show);
            long now = System.currentTimeMillis();
            if (show) {
                this.shadowShowTime = now;
            } else {
                this.shadowHideTime = now;
                if (shadowHideTime - shadowShowTime < SHADOW_DELAY) {
                    this.pendingShadowDelay = SHADOW_DELAY - (now - shadowShowTime);
                }
                // Only the difference matters, so the hide time is cleared right after use.
                this.shadowHideTime = 0L;
            }

            if (this.pendingShadowDelay > 0L) {
                postDelayedOnLauncher(hideShadowRunnable, pendingShadowDelay);
                this.pendingShadowDelay = 0L;
            } else {
                animateShadowBg(show);
                // An immediate hide also drops the floating icons. The delayed path does the same
                // inside hideShadowRunnable.
                if (!show) {
                    clearFloatingIcons();
                }

            }
        }
    }

    /**
     * Picks the dark or light opener drawable by night mode and restarts its animation when the
     * bottom bar is visible.
     */
    public void updateIconDrawable() {
        if (CanvasUtils.isNightMode()) {
            if (this.animIcon != null) {
                animIcon.setBackground(getResources().getDrawable(R.drawable.applibrary_opener_default_dark, null));
            }
        } else {
            if (this.animIcon != null) {
                animIcon.setBackground(getResources().getDrawable(R.drawable.applibrary_opener_default, null));
                animIcon.invalidateDrawable(getResources().getDrawable(R.drawable.applibrary_opener_default, null));
            }
        }
        if (bottomLayout != null && bottomLayout.getVisibility() == VISIBLE && animIcon != null) {
            AnimatedVectorDrawable avd = ((AnimatedVectorDrawable) animIcon.getBackground());
            if (avd != null) {
                avd.start();
            }
        }
    }

    /**
     * Fades both shadow layers together over 300 ms, from the current alpha of shadowBg to 0.6
     * when showing or 0 when hiding. A current alpha above 0.6 is treated as 0.
     */
    public final void animateShadowBg(Boolean show) {
        if (shadowBg != null && titleShadowBg != null) {

            if (shadowAnimator != null) {
                shadowAnimator.cancel();
                shadowAnimator = null;
            }

            shadowAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            float fromAlpha = 0.0F;
            float toAlpha = 0.0F;
            if (show) {
                fromAlpha = shadowBg.getAlpha();
                if (fromAlpha > 0.6f) {
                    fromAlpha = 0.0f;
                    toAlpha = 0.6f;
                } else {
                    toAlpha = 0.6f;
                }
            } else {
                fromAlpha = shadowBg.getAlpha();
                if (fromAlpha > 0.6f) {
                    fromAlpha = 0.0f;
                    toAlpha = 0.0f;
                } else {
                    toAlpha = 0.0f;
                }
            }

            // No animation is started when the start and end alpha are equal. For example, hiding
            // from 0 returns here and changes neither alpha nor visibility.
            if (fromAlpha == toAlpha) {
                AppLogger.debug("AppLibraryRootView", "RunnableToDo no need to do anim show:" + show + "mShadowBgVisible:" + shadowBg.getVisibility());
                return;
            }

            final float finalFromAlpha = fromAlpha;
            final float finalToAlpha = toAlpha;
            AnimatorCallbackListener listener = new AnimatorCallbackListener("appLibraryShadowBgAnim") {
                @Override
                public void onUpdated(ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    // Linear interpolation of the eased progress. For example, showing from 0.2:
                    // at progress 0.5 the alpha is 0.2 + 0.5 × 0.4 = 0.4.
                    float alpha = finalFromAlpha + progress * (finalToAlpha - finalFromAlpha);
                    if (shadowBg != null)
                        shadowBg.setAlpha(alpha);
                    if (titleShadowBg != null)
                        titleShadowBg.setAlpha(alpha);
                }

                @Override
                public void onStarted(Animator animation) {
                    AppLogger.debug("AppLibraryRootView", "RunnableToDo onLauncherAnimationStart: finalFromAlpha = " + finalFromAlpha + " toAlpha = " + finalToAlpha);
                    // Both layers are made visible and set to the start alpha before the first
                    // frame, so a fade-in never starts from a stale alpha.
                    if (shadowBg.getVisibility() != VISIBLE) {
                        shadowBg.setVisibility(View.VISIBLE);
                    }
                    shadowBg.setAlpha(finalFromAlpha);
                    if (titleShadowBg.getVisibility() != VISIBLE) {
                        titleShadowBg.setVisibility(View.VISIBLE);
                    }
                    titleShadowBg.setAlpha(finalFromAlpha);
                }

                @Override
                public void onFinished(Animator animation) {
                    // Hiding ends with both layers INVISIBLE rather than GONE, so their layout
                    // space is kept.
                    if (!show && shadowBg.getVisibility() != View.INVISIBLE) {
                        shadowBg.setVisibility(View.INVISIBLE);
                    }
                    if (!show && titleShadowBg.getVisibility() != INVISIBLE) {
                        titleShadowBg.setVisibility(View.INVISIBLE);
                    }
                }
            };
            this.shadowAnimator.addUpdateListener(listener);
            this.shadowAnimator.addListener(listener);
            this.shadowAnimator.setDuration(300);
            this.shadowAnimator.setInterpolator(this.interpolator);
            this.shadowAnimator.start();
        }
    }

    public AppLibraryRecyclerView getAppLibraryRecyclerView() {
        return recyclerView;
    }

    /**
     * Whether y, in the window's coordinates (the drag layer's, which fills the launcher window),
     * lies above the app list, on the search box and title.
     */
    public boolean isInHeaderArea(float y) {
        int[] listXY = new int[2];
        recyclerView.getLocationInWindow(listXY);
        return y < listXY[1];
    }

    public AppLibraryRootPresenter getAppLibraryRootPresenter() {
        return presenter;
    }

    public LetterSlideBar getLetterSlideBar() {
        return letterSlideBar;
    }

    /**
     * On a rotation the side bar is synced in a post, so the new layout is in place when the first
     * visible item is read. Recording the orientation makes other configuration changes skip the
     * sync; the search view resources are still reset on every change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lastOrientation != newConfig.orientation) {
            mainHandler.post(() -> {
                syncLetterBarToScroll();
            });
            lastOrientation = newConfig.orientation;
        }
        if (searchView != null) {
            searchView.resetDefaultRes(true, true, true, true, true, true);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * bringToFront makes the bubble draw after its siblings in the same parent. The bar also gets
     * a reference to the bubble, so call this after letterSlideBar has been assigned.
     */
    public void setLetterTextView(TextView letterTextView) {
        this.letterTextView = letterTextView;
        if (letterTextView != null) {
            letterTextView.bringToFront();
        }
        if (letterSlideBar != null) {
            letterSlideBar.setLetterTextView(this.letterTextView);
        }
    }

    public void setParentSheet(VBottomSheet sheet) {
        parentSheet = sheet;
    }

    /**
     * Requires inflation to be complete, because it uses recyclerView, letterSlideBar and
     * searchView without null checks. It builds the list presenter and links it to both the list
     * and the root presenter, then fills the side bar letters from the root presenter's names.
     */
    public void setPresenter(AppLibraryRootPresenter rootPresenter) {
        presenter = rootPresenter;
        AppLibraryPresenter libraryPresenter = new AppLibraryPresenter(recyclerView, rootPresenter);
        recyclerView.setPresenter(libraryPresenter);
        rootPresenter.setLibraryPresenter(libraryPresenter);
        letterSlideBar.setAlphabet(presenter.getNames());
        // The search button is hidden here and shown only while the edit field has focus; see the
        // focus listener below.
        searchView.getSearchButton().setVisibility(View.GONE);
        searchView.setSearchListener(new VSearchView2.SearchListener() {
            @Override
            public void onClearButtonClick() {
                // Clearing the text also hides the soft keyboard for the edit field's window.
                AppLibraryRootView.getSearchView(AppLibraryRootView.this).getSearchEdit().setText("");
                InputMethodManager inputMethodManager = (InputMethodManager) getSearchView(AppLibraryRootView.this).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getSearchView(AppLibraryRootView.this).getSearchEdit().getWindowToken(), 0);
            }

            @Override
            public void onClick() {
            }

            @Override
            public boolean onLongClick() {
                return false;
            }

            @Override
            public void onSearchButtonClick() {
                // Only non-empty text is cleared.
                if (!TextUtils.isEmpty(AppLibraryRootView.getSearchView(AppLibraryRootView.this).getSearchEdit().getText())) {
                    AppLibraryRootView.getSearchView(AppLibraryRootView.this).getSearchEdit().setText("");
                }
            }

            @Override
            public void onSearchTextChanged(String searchText) {
                // Each text change, including clearing it to empty, goes to the root presenter for
                // filtering.
                rootPresenter.filterApps(searchText);
            }
        });
        searchView.getSearchEdit().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (AppLibraryRootView.getSearchView(AppLibraryRootView.this).getSearchButton().getVisibility() == View.GONE) {
                        getSearchView(AppLibraryRootView.this).getSearchButton().setVisibility(View.VISIBLE);
                    }
                } else {
                    if (AppLibraryRootView.getSearchView(AppLibraryRootView.this).getSearchButton().getVisibility() == View.VISIBLE) {
                        getSearchView(AppLibraryRootView.this).getSearchButton().setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void setTitleShadowBg(FrameLayout bg) {
        this.titleShadowBg = bg;
    }

    // Posts on the launcher's handler, replacing any pending post of the same runnable
    public void postDelayedOnLauncher(Runnable r, long delay) {
        // If there is no launcher instance or its handler is null, the runnable is silently
        // dropped.
        if (VirtualSystemLauncher.getInstance() != null) {
            Handler handler = VirtualSystemLauncher.getInstance().getHandler();
            if (handler != null) {
                handler.removeCallbacks(r);
                handler.postDelayed(r, delay);
            }
        }
    }

    /**
     * Closes the bubble with a fade and clears the slide state. toggleShadowBg(false) may postpone
     * the hide, which then also removes the floating icons.
     */
    public void resetState() {
        showLetterText(false, true, null);
        currentItem = null;
        sectionItems = null;
        sectionSelected = false;
        toggleShadowBg(false); // 隐藏阴影
        showingHighIcons = false;
    }

    /**
     * Only builds the 250 ms fade; this method does not start it. Each frame maps the value 1 to 0
     * directly to alpha when the bar is enabled (fade out) and as 1 - value when it is disabled
     * (fade in). The final alpha is 0 or 1 to match.
     */
    public final void initLetterSlideAnim() {
        letterSlideAnimator = ValueAnimator.ofFloat(1f, 0f);
        AnimatorCallbackListener listener = new AnimatorCallbackListener("letterSlideBarAnim") {
            @Override
            public void onUpdated(ValueAnimator animation) {
                float alphaValue = (Float) animation.getAnimatedValue();
                if (!letterBarEnabled) {
                    alphaValue = 1 - alphaValue;
                }
                if (letterSlideBar != null) {
                    letterSlideBar.setAlpha(alphaValue);
                }
            }

            @Override
            public void onFinished(Animator animation) {
                if (letterSlideBar != null) {
                    letterSlideBar.setAlpha(letterBarEnabled ? 0f : 1f);
                    if (letterBarEnabled) {
                        letterSlideBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        letterSlideAnimator.addUpdateListener(listener);
        letterSlideAnimator.addListener(listener);
        letterSlideAnimator.setDuration(250);
        letterSlideAnimator.setInterpolator(STANDARD_INTERPOLATOR);
    }

    /**
     * The order matters: recyclerView and letterSlideBar must be found before the two init calls,
     * because each returns early on null, and letterSlideBar must exist before setLetterTextView
     * so the bar gets the bubble.
     */
    public final void initViews() {
        searchView = findViewById(R.id.applibrary_search_view);
        Drawable addIcon = ContextCompat.getDrawable(getContext(), R.drawable.vivoui_titlebar_search);
        searchView.setClearIcon(addIcon);
        searchView.setSearchHint(getResources().getString(R.string.applibrary_search_hint));
        ReflectUtils2.setNightMode(searchView, 0);
        // Stored in pixels; used to offset the letter bubble from the side bar.
        sideBarOffset = getResources().getDimensionPixelSize(R.dimen.applibrary_slidebar_side_offset);
        recyclerView = findViewById(R.id.applibrary_recyclerview);
        recyclerView.setHasFixedSize(true);
        letterSlideBar = findViewById(R.id.applibrary_letter_slide_bar);
        setLetterTextView(findViewById(R.id.applibrary_letter_text));
        shadowBg = findViewById(R.id.applibrary_shadow_bg);
        mShadowDrawable = new GradientDrawable();
        mShadowDrawable.setColor(getResources().getColor(R.color.black15, null));
        shadowBg.setBackground(mShadowDrawable);
        shadowBg.bringToFront();
        initRecyclerScrollListener();
        initLetterSlideBar();
        bottomLayout = findViewById(R.id.applibrary_bottom);
        animIcon = findViewById(R.id.applibrary_animIcon);
        titleView = findViewById(R.id.applibrary_title_entry);
        // The bottom opener starts GONE; updateBottomVisibility changes it later.
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
        updateIconDrawable();
        // Stores the starting orientation, so the first configuration change syncs the letter bar
        // only if the device actually rotated.
        lastOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * Returns false for every argument.
     */
    public boolean shouldInterceptDrag(float dragDistance) {
        return false;
    }

    /**
     * Passes the raw scroll state value to the adapter's setSelectedIndex. Other adapter types are
     * ignored.
     */
    public final void notifyAdapterScroll(int newState) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof AppLibraryRecyclerAdapter) {
            AppLibraryRecyclerAdapter libraryAdapter = (AppLibraryRecyclerAdapter) adapter;
            libraryAdapter.setSelectedIndex(newState);
        }
    }


}
