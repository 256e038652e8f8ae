/*
 * Gives RecyclerView an item delegate that first fills each row's accessibility info the standard
 * way. When the adapter is a PreferenceGroupAdapter, it then lets the row's Preference add its own
 * info. Accessibility actions go to the standard delegate unchanged, so only node info is
 * extended.
 */
package app.preference;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

/**
 * Adds preference information to the accessibility node info of RecyclerView rows.
 */
@Deprecated
public class PreferenceAccessibilityDelegate extends RecyclerViewAccessibilityDelegate {
    /**
     * Both callbacks of the wrapper start here, so the default row info and actions are kept.
     */
    public final AccessibilityDelegateCompat baseDelegate;
    public final AccessibilityDelegateCompat preferenceDelegate;
    public final RecyclerView recyclerView;

    /**
     * @param recyclerView Recycler view owning the accessibility hierarchy.
     */
    public PreferenceAccessibilityDelegate(RecyclerView recyclerView) {
        super(recyclerView);
        // super.getItemDelegate() returns the parent's delegate rather than the override below, so baseDelegate
        // never points back to preferenceDelegate.
        baseDelegate = super.getItemDelegate();
        preferenceDelegate = new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                baseDelegate.onInitializeAccessibilityNodeInfo(view, info);
                // The outer recyclerView field is read when the callback runs, not when this
                // delegate is built, so the assignment after this block comes early enough
                // provided no node info is requested during construction.
                int childAdapterPosition = PreferenceAccessibilityDelegate.this.recyclerView.getChildAdapterPosition(view);
                RecyclerView.Adapter adapter = PreferenceAccessibilityDelegate.this.recyclerView.getAdapter();
                // For any other adapter the row keeps only the base info.
                if (adapter instanceof PreferenceGroupAdapter) {
                    Preference preference =
                            ((PreferenceGroupAdapter) adapter).getItem(childAdapterPosition);
                    // A row without a Preference keeps the base info unchanged.
                    if (preference == null) {
                        return;
                    }
                    preference.onInitializeAccessibilityNodeInfo(info);
                }
            }

            @Override
            public boolean performAccessibilityAction(View view, int action, Bundle bundle) {
                return baseDelegate.performAccessibilityAction(view, action, bundle);
            }
        };
        this.recyclerView = recyclerView;
    }

    @Override
    public AccessibilityDelegateCompat getItemDelegate() {
        // Returns the wrapper rather than the parent's delegate, so every row gets the
        // preference-aware info.
        return preferenceDelegate;
    }
}
