/*
 * Builds a shortcut popup menu at runtime by appending views for each WidgetShortcutInfo. Most
 * kinds become one text row with a right-hand icon, while kind 13 becomes a divider followed by a
 * group made of a title and a four-column grid. Clicks go to the ShortcutListener set through
 * setLisener, which is read at click time, so it may be set after the rows exist. The first row
 * built since the last reset is kept for accessibility: requestDefaultTalkBackFocus focuses and
 * announces it unless talkBackView is set, and onPopupClosed reverses that. updateLocalShortcuts
 * builds a list, adds its rows and reports their exposure.
 */
package com.vivo.privacylauncher.shortcuts;

import androidx.core.content.ContextCompat;

import app.launcher.util.FolderIconUtilities;
import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import app.report.VCodeDataReporter;

import app.launcher.theme.VirtualSystemThemeUtils;

import app.feature.LauncherEnvironment;

import app.badge2.BadgeSwitchManager;

import app.talkback.TalkbackStateManager;

import app.launcher.item.ItemInfo;
import app.launcher.item.WidgetShortcutInfo;

import adapter.ShortcutGridAdapter;

import java.util.LinkedList;
import java.util.List;

public class CustomDeepShortcutView extends LinearLayout  {

    /**
     * Preferred target for requestDefaultTalkBackFocus; when it is null, the first built row is
     * used.
     */
    public TextView talkBackView;
    /**
     * First text row created since updateLocalShortcuts last reset it; it is assigned only while
     * null, so later rows never replace it.
     */
    public TextView firstTalkBackView;
    public ShortcutListener listener;
    /**
     * When true, reportShortcutExposure puts "1, " before the reported kinds.
     */
    public boolean showBadge = false ;
    /**
     * Row text sizes in sp: LARGE for Chinese locales, EXTRA_LARGE for Chinese locales where
     * isPhonePad is true, and SMALL otherwise.
     */
    public static int TEXT_SIZE_LARGE = 15;
    public static int TEXT_SIZE_SMALL = 12;
    public static int TEXT_SIZE_EXTRA_LARGE = 13;

    /**
     * Used by the grid click handler to read the listener at click time.
     */
    public static ShortcutListener getListener(CustomDeepShortcutView deepShortcutView) {
        return deepShortcutView.listener;
    }

    /**
     * Item clicks carry the item's kind; grid selections carry the adapter's current page and the
     * chosen shortcut id, not the grid position.
     */
    public interface ShortcutListener {
        void onShortcutClick(int kind, WidgetShortcutInfo shortcutInfo);
        void onGridItemSelected(int pageIndex, int itemIndex);
    }

    public CustomDeepShortcutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Adds a thin coloured View whose side margin follows layout direction: under RTL it goes on
     * the right, otherwise on the left. The top and bottom margins both use the top-margin
     * dimension.
     */
    public void addDivider() {
        View divide = new View(getContext());
        divide.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dived_line_color));
        LayoutParams params = new LayoutParams(
                getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_group_divide_view_width),
                getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_group_divide_view_height));
        params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_group_divide_view_top_margin);
        params.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_group_divide_view_top_margin);
        if (Utilities2.getRtl()) {
            params.leftMargin = 0;
            params.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_group_divide_view_margin);
        } else {
            params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_group_divide_view_margin);
            params.rightMargin = 0;
        }
        addView(divide, params);
    }

    /**
     * 插入快捷图标组件
     */
    public final void addShortcutGroup(final WidgetShortcutInfo shortcutInfo, final ItemInfo itemInfo) {
        // Each group is a vertical column that wraps its content, appended after whatever this
        // view already holds.
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(1);
        addView(linearLayout, layoutParams);
        // mutate gives this row its own drawable state, so a change to one row's background does
        // not spread to others built from the same resource.
        Drawable background = getResources().getDrawable(R.drawable.longpress_menu_item_bg).mutate();
        int shortcutKind = shortcutInfo.getKind();
        if (shortcutInfo.getKind() != 13) {
            if (shortcutKind == 12) {
                Drawable iconLoadAsync = shortcutInfo.getIcon();
            } else {
                Drawable drawable = ContextCompat.getDrawable(getContext(), shortcutInfo.getIconResId());
            }
        }

        TextView layoutTextView = new TextView(getContext());
        layoutTextView.setMaxLines(1);
        layoutTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Gravity is bottom (80) for the minimalism style and vertically centred (16) otherwise.
        layoutTextView.setGravity(FolderIconUtilities.isMinimalismStyle(VirtualSystemThemeUtils.getCurrentStyle()) ? 80 : 16);
        layoutTextView.setText(shortcutInfo.getLabelResId());
        layoutTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.shortcut_menu_text_color));
        layoutTextView.setBackground(background);
        // Unlike the single rows, the group title has no isPhonePad case: Chinese locales get 15
        // sp and all others 12 sp.
        layoutTextView.setTextSize(Utilities2.isChineseLocale(getContext()) ? (float) TEXT_SIZE_LARGE : (float) TEXT_SIZE_SMALL);
        layoutTextView.setIncludeFontPadding(false);
        layoutTextView.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_menu_item_text_drawable_padding));
        // The title spans the full width (-1) at the fixed menu-item height.
        LayoutParams layoutParams2 = new LayoutParams(-1, getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_menu_item_height));
        layoutTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.font_ring_text_padding_start), 0,
                getResources().getDimensionPixelSize(R.dimen.outer_ring_item_text_margin_end), 0);
        linearLayout.addView(layoutTextView, layoutParams2);

        // Only kind 13 gets the grid; its adapter takes the item's folder colour, so itemInfo and
        // its attributes must be non-null here.
        if (shortcutInfo.getKind() == 13) {
            final ShortcutGridAdapter adapter = new ShortcutGridAdapter(itemInfo.getAttributes().getFolderColor());
            GridView gridView = new GridView(getContext());
            gridView.setNumColumns(4);
            gridView.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.slice_shortcut_item_icon_item_width));
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setSelector(R.color.folder_icon_utilities_color_fill);
            // Stretch mode 1 spreads spare width into the gaps between the four fixed-width
            // columns.
            gridView.setStretchMode(1);
            gridView.setHorizontalSpacing(0);
            gridView.setVerticalSpacing(getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_dialog_item_icon_item_vertical_spacing));
            gridView.setGravity(17);
            gridView.setBackground((Drawable) null);
            gridView.setAlpha(1.0f);
            gridView.setPadding(getContext().getResources().getDimensionPixelOffset(R.dimen.cardslice_shortcut_adapter_data_item_padding_horizontal),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.cardslice_shortcut_adapter_data_item_padding_top),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.cardslice_shortcut_adapter_data_item_padding_horizontal),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.cardslice_shortcut_adapter_data_item_padding_top));
            LayoutParams layoutParam3 = new LayoutParams(-1, -2);
            linearLayout.addView(gridView, layoutParam3);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int currentPage = adapter.getCurrentPage();
                    if (CustomDeepShortcutView.getListener(CustomDeepShortcutView.this) != null) {
                        // The grid position is mapped through SHORTCUT_IDS, so the listener gets a
                        // shortcut id, and only ids the adapter says can be selected are passed
                        // on.
                        if (adapter.canSelect(ShortcutGridAdapter.SHORTCUT_IDS[position])) {
                            CustomDeepShortcutView.getListener(CustomDeepShortcutView.this).onGridItemSelected(currentPage,ShortcutGridAdapter.SHORTCUT_IDS[position]);
                        }
                    }
                }
            });
        }
        // The group title, not a grid cell, becomes the first TalkBack target when no earlier row
        // exists.
        if (firstTalkBackView == null) {
            firstTalkBackView = layoutTextView;
        }
    }

    /**
     * 添加快捷item
     */
    public void addShortcutItems(List<WidgetShortcutInfo> data, final ItemInfo itemInfo, final boolean isLocal) {
        // Rows are appended in list order; a kind 13 entry gets a divider before its group, and
        // every other kind becomes one clickable row.
        for (int i = 0; i < data.size(); i++) {
            final WidgetShortcutInfo shortcut = data.get(i);
            int kind = shortcut.getKind();
            if (kind == 13) {
                addDivider();
                addShortcutGroup(shortcut, itemInfo);
            } else {
                Drawable background = getResources().getDrawable(R.drawable.longpress_menu_item_bg).mutate();
                Drawable iconDrawable;
                // Kind 12 supplies its own Drawable and title; every other kind uses resource ids
                // for both.
                if (kind == 12) {
                    iconDrawable = shortcut.getIcon();
                } else {
                    iconDrawable = ContextCompat.getDrawable(getContext(), shortcut.getIconResId());
                }
                TextView layoutTextView = new TextView(getContext());
                layoutTextView.setMaxLines(1);
                layoutTextView.setEllipsize(TextUtils.TruncateAt.END);
                layoutTextView.setGravity(16);
                if (kind == 12) {
                    layoutTextView.setText(shortcut.getTitle());
                } else {
                    layoutTextView.setText(shortcut.getLabelResId());
                }
                // isLocal picks the clean-menu text colour; updateLocalShortcuts passes true.
                layoutTextView.setTextColor(ContextCompat.getColor(getContext(), isLocal ? R.color.shortcut_clean_menu_text_color : R.color.shortcut_menu_text_color));
                layoutTextView.setBackground(background);
                // A Chinese locale where isPhonePad is true gives 13 sp, any other Chinese locale
                // gives 15 sp, and every other locale gives 12 sp.
                layoutTextView.setTextSize(Utilities2.isChineseLocale(getContext()) ? (LauncherEnvironment.getInstance().isPhonePad() ? (float) TEXT_SIZE_EXTRA_LARGE : (float) TEXT_SIZE_LARGE) : (float) TEXT_SIZE_SMALL);
                layoutTextView.setIncludeFontPadding(false);
                // setCompoundDrawables draws with the bounds the drawable already has, so they are
                // set here to the icon dimension times the launcher scale, truncated: for example,
                // 45 px at scale 0.5 gives 22.5, so 22 by 22. With no launcher instance the bounds
                // stay as they were.
                if (!(iconDrawable == null || VirtualSystemLauncher.getInstance() == null)) {
                    iconDrawable.setBounds(0, 0,
                            (int) (((float) getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_menu_item_icon_size)) * VirtualSystemLauncher.getInstance().getScale()),
                            (int) (((float) getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_menu_item_icon_size)) * VirtualSystemLauncher.getInstance().getScale()));
                }
                layoutTextView.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_menu_item_text_drawable_padding));
                if (iconDrawable != null) {
                    // The icon is placed on the right rather than the end side, so it stays on the
                    // right under RTL.
                    layoutTextView.setCompoundDrawables((Drawable) null, (Drawable) null, iconDrawable, (Drawable) null);
                }
                LayoutParams layoutParams = new LayoutParams(-1, getContext().getResources().getDimensionPixelOffset(R.dimen.shortcut_menu_item_height));
                layoutTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.font_ring_text_padding_start), 0,
                        getResources().getDimensionPixelSize(R.dimen.outer_ring_item_text_margin_end), 0);
                addView(layoutTextView, layoutParams);
                layoutTextView.setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CustomDeepShortcutView.this.listener != null) {
                            // The click passes the captured shortcut and its kind, and reads the
                            // listener at that moment, so a listener set later still receives it.
                            CustomDeepShortcutView.this.listener.onShortcutClick(shortcut.getKind(), shortcut);
                        }
                    }
                });

                if (firstTalkBackView == null) {
                    firstTalkBackView = layoutTextView;
                }
            }
        }
    }

    /**
     * 重新更新本地快捷
     */
    public void updateLocalShortcuts(ItemInfo itemInfo) {
        StringBuilder logBuilder;
        // The reset lets the first row added by this call become the TalkBack target; rows already
        // in the view are not removed, so repeated calls append more rows.
        firstTalkBackView = null;
        final List<WidgetShortcutInfo> localShortcutInfoList = new LinkedList<WidgetShortcutInfo>();
        // isShowBadge goes only into the log below; reportShortcutExposure reads the separate
        // showBadge field.
        boolean isShowBadge = BadgeSwitchManager.getInstance().isShowBadge(itemInfo.getPackageName2(), itemInfo.isVirtualItem());
        logBuilder = new StringBuilder();
        logBuilder.append("updateLocalShortcuts :isShowBadge = ");
        logBuilder.append(isShowBadge);
        logBuilder.append(" ,isSystemApp = ");
        logBuilder.append(itemInfo.getAttributes() != null && itemInfo.getAttributes().isPinned());
        logBuilder.append(" ,isLockDrag = ");
        logBuilder.append(LauncherEnvironment.getInstance().isLockDrag());
        AppLogger.debug("CustomDeepShortcutView", logBuilder.toString());
        itemInfo.isDeletable();
        LauncherEnvironment.getInstance().isLockDrag();
        // Without attributes, this call adds and reports nothing.
        if (itemInfo.getAttributes() == null) {
            return;
        }
        itemInfo.getAttributes();
        AppLogger.debug("CustomDeepShortcutView", "localShortcutInfoList size :" + localShortcutInfoList.size());
        // The list holds one entry of kind 15 built from itemInfo; since 15 is neither 12 nor 13,
        // it becomes a single row whose icon and label come from resource ids.
        WidgetShortcutInfo shortcutInfo4 = new WidgetShortcutInfo(15, itemInfo);
        localShortcutInfoList.add(shortcutInfo4);
        addShortcutItems(localShortcutInfoList, itemInfo, true);
        // Reported after the rows are added, using the same list.
        reportShortcutExposure(localShortcutInfoList, itemInfo);

    }

    /**
     * 曝光上报
     */
    public void reportShortcutExposure(List<WidgetShortcutInfo> infos, ItemInfo itemInfo) {
        WidgetShortcutInfo shortcut;
        StringBuilder logBuilder = new StringBuilder();
        // Builds a comma-separated list: an optional leading 1, then for each shortcut kind 0
        // gives 3, kind 1 gives 2, kind 2 gives 4, kind 6 gives clean_mark, and any other kind
        // adds nothing. ", " still goes between entries, even empty ones. For example, kinds [0,
        // 6] with showBadge true give "1, 3, clean_mark", and the single kind 15 list with
        // showBadge false gives an empty string.
        if (showBadge) {
            logBuilder.append("1, ");
        }
        int count = infos.size();
        for (int i = 0;i < count; i++) {
            shortcut = infos.get(i);
            if (shortcut.getKind() == 0) {
                logBuilder.append(3);
            } else if (shortcut.getKind() == 1) {
                logBuilder.append(2);
            } else if (shortcut.getKind() == 2) {
                logBuilder.append(4);
            } else if (shortcut.getKind() == 6) {
                logBuilder.append("clean_mark");
            } else {
                shortcut.getKind();
            }
            if (i < count -1) {
                logBuilder.append(", ");
            }
        }
        // Sends the item's package name, and the built list as bubble_type.
        VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onWidgetChanged("017|001|02|097",
                false, "app_package", itemInfo.getPackageName2(), "bubble_type", logBuilder.toString(), true);
    }

    public void requestDefaultTalkBackFocus() {
        // Prefers talkBackView and falls back to the first built row. The view is made focusable
        // first because a plain TextView is not focusable by default, and requestFocus would
        // otherwise have no effect.
        TextView focusView = talkBackView;
        if (focusView == null) {
            focusView = firstTalkBackView;
        }
        if(focusView != null) {
            focusView.setFocusable(true);
            focusView.setFocusableInTouchMode(true);
            focusView.requestFocus();
            CharSequence text = focusView.getText();
            if (text != null) {
                TalkbackStateManager.getInstance().announce(text.toString());
            }
            AppLogger.debug("CustomDeepShortcutView", "setDefaultFirstTalkBackView " + focusView + "; " + text);
        } else {
            AppLogger.debug("CustomDeepShortcutView", "first TalkBack textView is null");
        }
    }

    /**
     * Undoes requestDefaultTalkBackFocus once the popup holding this view has closed.
     */
    public void onPopupClosed() {
        // Both candidates are cleared because either may have taken focus; only touch-mode
        // focusability is dropped, and setFocusable stays true.
        for (TextView view : new TextView[]{talkBackView, firstTalkBackView}) {
            if (view != null) {
                view.setFocusableInTouchMode(false);
                view.clearFocus();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Replaces any earlier listener; null makes the click and grid callbacks do nothing.
     */
    public void setLisener(ShortcutListener listener) {
        this.listener = listener;
    }
}
