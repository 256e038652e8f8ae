/*
 * Abstract row layout built on ConstraintLayout with a title, subtitle, summary, icons, a progress
 * bar and one end widget slot that holds nothing, an arrow, a switch or a custom view. Subclasses
 * create the views in initViews, which only the four-argument constructor calls, say through
 * isEndAligned how the custom view is anchored vertically, and react to title changes.
 * applyWidgetType is the single place that decides which end widget is visible and whether
 * endBarrier shows; the switch is built lazily and a custom view is moved into this layout with
 * fresh constraints. setEnabled pushes the enabled state and a matching alpha to every child that
 * exists.
 */
package widget;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;


public abstract class BaseWidgetLayout extends ConstraintLayout {

    /**
     * Widget types run from 1 to 4; widgetType starts at 1, so a new row shows no end widget.
     */
    private static final int WIDGET_TYPE_NONE = 1;
    private static final int WIDGET_TYPE_ARROW = 2;
    private static final int WIDGET_TYPE_SWITCH = 3;
    private static final int WIDGET_TYPE_CUSTOM = 4;

    public ImageView getArrowView() {
        return arrowView;
    }

    public View getCustomWidget() {
        return customWidget;
    }

    public abstract void onTitleUpdated();

    public boolean isLargeFont() {
        // True when the merged ROM version reported by RomVersionUtils is 14.0 or higher.
        return RomVersionUtils.getMergedRomVersion(context) >= 14.0F;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public TextView getSummaryView() {
        return summaryView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView titleView;
    public ImageView iconView;
    public TextView summaryView;
    public View customWidget;
    public ImageView arrowView;
    public View switchView;
    public Context context;
    public TextView subtitleView;
    public int widgetType = 1;
    /**
     * Read once when the view is built; later changes go through setFollowSystemColor.
     */
    public boolean followSystemColor = VThemeIconUtils.isFollowSystemColor();
    public Barrier endBarrier;
    public Barrier titleBarrier;
    public ProgressBar progressBar;
    public ImageView endIconView;

    public BaseWidgetLayout(Context context, AttributeSet attrs) {
        // This constructor leaves context null and does not call initViews, so a subclass using it
        // must set up the views itself before any widget type is applied.
        super(context, attrs);
    }

    public BaseWidgetLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // context must be set before initViews because inflation and switch creation read it;
        // initViews runs inside the superclass constructor, before any subclass field
        // initializers.
        this.context = context;
        // 初始化视图
        initViews();
    }

    public abstract void initViews();

    public abstract boolean isEndAligned();

    /**
     * 恢复控件颜色值
     */
    public void refreshColors() {

    }

    /**
     * 恢复控件透明度
     */
    public final void applyEnabledAlpha(View view, boolean enabled) {
        // Enabled views always get alpha 1. Disabled views get 0.4 when VThemeIconUtils.isNightMode(context)
        // is true, otherwise 0.3.
        boolean slim = VThemeIconUtils.isNightMode(context);
        if (slim) {
            view.setAlpha(enabled ? 1f : 0.4f);
        } else {
            view.setAlpha(enabled ? 1f : 0.3f);
        }
    }

    /**
     * 设置自定义小部件布局
     *
     * @param resId 布局id
     */
    public void setCustomWidgetView(int resId) {
        // Inflates the layout and installs it through the same custom path as the View overload.
        inflateCustomWidget(WIDGET_TYPE_CUSTOM, resId);
    }

    /**
     * 设置自定义小部件
     *
     * @param view 小部件
     */
    public void setCustomWidgetView(View view) {
        applyWidgetType(WIDGET_TYPE_CUSTOM, view);
    }

    public void inflateCustomWidget(int type, int resid) {
        // With a null root the inflated view gets no layout params from its XML root, so
        // placeCustomWidget falls back to default params.
        View custom = LayoutInflater.from(context).inflate(resid, null);
        if (custom == null) {
            return;
        }
        applyWidgetType(type, custom);
    }

    public void applyWidgetType(int type, View custom) {
        // Only the custom type needs a view; the other types pass null.
        if (type == WIDGET_TYPE_CUSTOM && custom == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }
        // Repeating a built-in type is a no-op, but the custom type always reapplies because the
        // view may have changed.
        if (widgetType == type && type != WIDGET_TYPE_CUSTOM) {
            return;
        }
        widgetType = type;
        // Everything starts hidden and the selected case switches on only its own widget and the
        // barrier.
        int switchVisible = View.GONE;
        int arrowVisible = View.GONE;
        int customVisible = View.GONE;
        int endVisible = View.GONE;
        switch (widgetType) {
            case WIDGET_TYPE_ARROW:
                arrowVisible = View.VISIBLE;
                endVisible = View.VISIBLE;
                break;
            case WIDGET_TYPE_SWITCH:
                ensureSwitchView();
                switchVisible = View.VISIBLE;
                endVisible = View.VISIBLE;
                break;
            case WIDGET_TYPE_CUSTOM:
                // A different custom view replaces the old one, which is removed from the layout
                // first.
                if (customWidget != null && customWidget != custom) {
                    removeView(customWidget);
                }
                customWidget = custom;
                // The view keeps its own id when it has one, otherwise it gets DEFAULT_CUSTOM,
                // which the end barrier then references.
                placeCustomWidget(custom.getId() != NO_ID ? customWidget.getId() : WidgetIds.DEFAULT_CUSTOM);
                customVisible = View.VISIBLE;
                endVisible = View.VISIBLE;
                break;
            case WIDGET_TYPE_NONE:
            default:
                break;
        }

        // switchView stays null until the switch type is first chosen, so it is skipped here until
        // then.
        if (switchView != null) {
            switchView.setVisibility(switchVisible);
        }
        // arrowView and endBarrier must already exist from initViews; this line and the barrier
        // update assume them.
        arrowView.setVisibility(arrowVisible);
        if (customWidget != null) {
            customWidget.setVisibility(customVisible);
        }
        // Hiding the barrier when no widget is visible takes the end widget space out of the
        // layout.
        endBarrier.setVisibility(endVisible);
    }

    public final void placeCustomWidget(int id) {
        if (customWidget == null) {
            return;
        }

        // Detaching first is required because addView throws for a view that already has a parent,
        // including this layout on reapply.
        if (customWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) customWidget.getParent()).removeView(customWidget);
        }

        customWidget.setId(id);
        ViewGroup.LayoutParams current = customWidget.getLayoutParams();
        // Existing ConstraintLayout params are reused, other params are converted, and a view with
        // none gets default params.
        ConstraintLayout.LayoutParams params = (current instanceof ConstraintLayout.LayoutParams)
                ? (ConstraintLayout.LayoutParams) current
                : (current != null ? new ConstraintLayout.LayoutParams(current) : generateDefaultLayoutParams());
        // 0 anchors the constraint to the parent
        params.endToEnd = 0;
        // End-aligned rows pin the view vertically to ALIGN_ANCHOR; others centre it on the
        // parent.
        params.topToTop = isEndAligned() ? WidgetIds.ALIGN_ANCHOR : 0;
        params.bottomToBottom = isEndAligned() ? WidgetIds.ALIGN_ANCHOR : 0;
        // The 24dp default applies only when no end margin was set, so a custom margin from the
        // caller is kept.
        if (params.getMarginEnd() == 0) {
            params.setMarginEnd(DimenUtils.dp2Px(24.0F));
        }
        addView(customWidget, params);

        // update end barrier referenced id to be switch, arrow and custom view
        endBarrier.setReferencedIds(new int[]{WidgetIds.SWITCH, WidgetIds.ARROW, id});
    }

    public final void ensureSwitchView() {
        // The switch is built once and reused across later type changes.
        if (switchView == null) {
            switchView = WidgetFactory.createSwitchView(context);
            WidgetFactory.setSwitchFollowSystemColor(switchView, followSystemColor);
            switchView.setId(WidgetIds.SWITCH);
            // Added hidden; applyWidgetType makes it visible after this returns.
            switchView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = generateDefaultLayoutParams();
            // 0 anchors the constraint to the parent
            params.endToEnd = 0;
            params.topToTop = 0;
            params.bottomToBottom = 0;
            params.setMarginEnd(DimenUtils.dp2Px(20.0F));
            addView(switchView, params);
        } else {
            // On reuse only the constraints are re-pinned to the parent; the end margin set at
            // creation is left as it was.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) switchView.getLayoutParams();
            if (params == null) {
                return;
            }
            params.endToEnd = 0;
            params.topToTop = 0;
            params.bottomToBottom = 0;
        }
    }

    public int getWidgetWidth() {
        // Only valid after a measure pass. Example: a visible switch measured at 120 px with a 60
        // px end margin reports 180; a hidden one reports 0.
        switch (widgetType) {
            case WIDGET_TYPE_SWITCH:
                // The cast relies on the params installed by ensureSwitchView, and the arrow and
                // custom branches rely on ConstraintLayout params in the same way.
                return switchView.getVisibility() != GONE
                        ? switchView.getMeasuredWidth() + ((ConstraintLayout.LayoutParams) switchView.getLayoutParams()).getMarginEnd()
                        : 0;
            case WIDGET_TYPE_ARROW:
                return arrowView.getVisibility() != GONE
                        ? arrowView.getMeasuredWidth() + ((ConstraintLayout.LayoutParams) arrowView.getLayoutParams()).getMarginEnd()
                        : 0;
            case WIDGET_TYPE_CUSTOM:
                return customWidget != null && customWidget.getVisibility() != GONE
                        ? customWidget.getMeasuredWidth() + ((ConstraintLayout.LayoutParams) customWidget.getLayoutParams()).getMarginEnd()
                        : 0;
            default:
                return 0;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Each child below is null-checked because subclasses decide which views exist.
        super.setEnabled(enabled);
        if (titleView != null) {
            applyEnabledAlpha(titleView, enabled);
            titleView.setEnabled(enabled);
        }
        if (subtitleView != null) {
            applyEnabledAlpha(subtitleView, enabled);
            subtitleView.setEnabled(enabled);
        }
        if (summaryView != null) {
            applyEnabledAlpha(summaryView, enabled);
            summaryView.setEnabled(enabled);
        }
        if (iconView != null) {
            applyEnabledAlpha(iconView, enabled);
            iconView.setEnabled(enabled);
        }
        if (endIconView != null) {
            applyEnabledAlpha(endIconView, enabled);
            endIconView.setEnabled(enabled);
        }
        if (progressBar != null) {
            applyEnabledAlpha(progressBar, enabled);
            progressBar.setEnabled(enabled);
        }
        if (arrowView != null) {
            applyEnabledAlpha(arrowView, enabled);
            arrowView.setEnabled(enabled);
        }
        if (switchView != null) {
            // The switch gets only its enabled state, not the alpha the other children receive.
            switchView.setEnabled(enabled);
        }
        if (customWidget != null) {
            applyEnabledAlpha(customWidget, enabled);
            customWidget.setEnabled(enabled);
        }
    }

    public void setFollowSystemColor(boolean follow) {
        // Colors are refreshed only on an actual change; refreshColors does nothing here unless a
        // subclass overrides it.
        if (followSystemColor != follow) {
            followSystemColor = follow;
            refreshColors();
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        // A null or empty title hides the view instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        // Subclasses are told after the text and visibility are already in place.
        onTitleUpdated();
    }

    /**
     * 设置摘要
     */
    public void setSummary(CharSequence summary) {
        // A null or empty summary hides the view.
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        summaryView.setText(summary);

    }

    /**
     * 设置小部件类型
     *
     * @param widgetType 小部件类型
     */
    public void setWidgetType(int widgetType) {
        // The custom type needs a view, so it must go through setCustomWidgetView.
        if (widgetType == WIDGET_TYPE_CUSTOM) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        // An unknown value is stored as widgetType but falls to the default case, which hides
        // every end widget.
        applyWidgetType(widgetType, null);
    }
}
