package app.preference;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.AccessibilityNodeInfoWrapper;
import app.view.ViewAccessibilityDelegate;

/**
 * Adds preference information to the accessibility node info of RecyclerView rows.
 */
@Deprecated
public class PreferenceAccessibilityDelegate extends androidx.recyclerview.widget.l_2 {
    public final ViewAccessibilityDelegate baseDelegate;
    public final ViewAccessibilityDelegate preferenceDelegate;
    public final RecyclerView recyclerView;

    /**
     * @param recyclerView Recycler view owning the accessibility hierarchy.
     */
    public PreferenceAccessibilityDelegate(RecyclerView recyclerView) {
        super(recyclerView);
        // super.n() returns the parent's delegate rather than the override below, so baseDelegate
        // never points back to preferenceDelegate.
        baseDelegate = super.n();
        preferenceDelegate = new ViewAccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoWrapper info) {
                baseDelegate.onInitializeAccessibilityNodeInfo(view, info);
                int childAdapterPosition = PreferenceAccessibilityDelegate.this.recyclerView.j0(view);
                RecyclerView.g_2 adapter = PreferenceAccessibilityDelegate.this.recyclerView.getAdapter();
                // Other adapter types get only the base node info.
                if (adapter instanceof androidx.preference.g_2) {
                    androidx.preference.e_2 preference =
                            ((androidx.preference.g_2) adapter).A(childAdapterPosition);
                    // Rows without a preference keep only the base info.
                    if (preference == null) {
                        return;
                    }
                    preference.T(info);
                }
            }

            @Override
            public boolean performAccessibilityAction(View view, int action, Bundle bundle) {
                return baseDelegate.performAccessibilityAction(view, action, bundle);
            }
        };
        // Assigned after the delegate is built; the delegate reads it only when called back.
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewAccessibilityDelegate n() {
        return preferenceDelegate;
    }
}
