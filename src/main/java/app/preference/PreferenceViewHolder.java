/*
 * A row holder that looks up the standard child views once and caches them by ID. At construction
 * it records the row's background and title colors so that resetAppearance can undo what a bind
 * changed. The selected and activated flags are only stored here.
 */
package app.preference;

import androidx.core.view.ViewCompat;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Caches preference row child views and restores the row's default appearance.
 *
 */
public class PreferenceViewHolder extends RecyclerView.ViewHolder {
    public final Drawable defaultBackground;
    public boolean selected;
    /**
     * A view cache keyed by view ID. The constructor stores findViewById results without checks,
     * so an ID missing from the layout maps to null.
     */
    public final SparseArray<View> widgetViews;
    public ColorStateList defaultTitleColors;
    public boolean activated;

    /**
     * @param itemView Root view for a preference row.
     */
    public PreferenceViewHolder(View itemView) {
        super(itemView);
        // The initial capacity of 4 matches the four distinct IDs stored below.
        widgetViews = new SparseArray(4);
        TextView textView = (TextView) itemView.findViewById(android.R.id.title);
        widgetViews.put(android.R.id.title, textView);
        widgetViews.put(android.R.id.summary, itemView.findViewById(android.R.id.summary));
        widgetViews.put(android.R.id.icon, itemView.findViewById(android.R.id.icon));
        widgetViews.put(android.R.id.icon_frame, itemView.findViewById(android.R.id.icon_frame));
        widgetViews.put(android.R.id.icon_frame, itemView.findViewById(android.R.id.icon_frame));
        // The background as inflated, possibly null, which becomes the target of resetAppearance.
        this.defaultBackground = itemView.getBackground();
        // Without a title view, defaultTitleColors stays null and resetAppearance leaves text
        // color alone.
        if (textView != null) {
            this.defaultTitleColors = textView.getTextColors();
        }
    }

    /**
     * Finds and caches child views of the row for later binding.
     */
    public View findCachedView(int viewId) {
        // A cached null, stored by the constructor for a missing child, looks the same as an
        // absent key, so both fall through to a fresh search.
        View view = (View) this.widgetViews.get(viewId);
        if (view != null) {
            return view;
        }
        view = this.itemView.findViewById(viewId);
        // Misses are not cached, so each call for an absent ID searches the tree again.
        if (view == null) {
            return view;
        }
        this.widgetViews.put(viewId, view);
        return view;
    }

    /** Returns whether this row is selected. */
    public boolean isSelected() {
        return this.selected;
    }

    /** Returns whether this row is activated. */
    public boolean isActivated() {
        return this.activated;
    }

    /** Restores the original row background and title color. */
    public void resetAppearance() {
        Drawable background = this.itemView.getBackground();
        // Compares by reference, so setBackground runs only when a different Drawable object is
        // now set.
        if (background != this.defaultBackground) {
            ViewCompat.setBackground(this.itemView, this.defaultBackground);
        }
        TextView textView = (TextView) findCachedView(android.R.id.title);
        // Restores the colors only when a title view exists, defaults were captured and the
        // current ColorStateList is not equal to them.
        if (!(textView == null || this.defaultTitleColors == null
                || textView.getTextColors().equals(this.defaultTitleColors))) {
            textView.setTextColor(this.defaultTitleColors);
        }
    }

    public void setSelected(boolean b) {
        this.selected = b;
    }

    public void setActivated(boolean b) {
        this.activated = b;
    }
}
