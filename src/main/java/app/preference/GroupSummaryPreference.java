package app.preference;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference whose summary joins the titles of the given preferences.
 */
public final class GroupSummaryPreference extends androidx.preference.e_2 {
    public long sortOrder;

    /**
     * @param context Preference context.
     * @param preferences Preferences summarized by this entry.
     * @param sortOrder Base value for the sort order of this entry.
     */
    public GroupSummaryPreference(Context context, List<androidx.preference.e_2> preferences, long sortOrder) {
        super(context);
        initDefaults();
        updateSummary(preferences);
        // The offset keeps this entry after the base value: 5 becomes 1000005.
        this.sortOrder = sortOrder + 1000000L;
    }

    /**
     * Applies default summary preference styling and metadata.
     */
    public final void initDefaults() {
        i0(LayoutIds.groupSummaryLayout);
        g0(DrawableIds.defaultDrawable);
        n0(StringIds.defaultLabel);
        l0(999);
    }

    /**
     * Joins the non-empty titles of the preferences into the summary, skipping preferences
     * whose parent is a titled group already seen.
     */
    public final void updateSummary(List<androidx.preference.e_2> preferences) {
        // Parents must come before their children in the list, since skipping depends on groups
        // already collected.
        CharSequence summary = null;
        List groups = new ArrayList();
        for (androidx.preference.e_2 preference : preferences) {

            CharSequence c = preference.B();
            boolean isa = preference instanceof androidx.preference.f_2;
            if(isa) {
                if(!TextUtils.isEmpty(c)) {
                    groups.add((androidx.preference.f_2) preference);
                }
            }
            // Children of a collected group are skipped. A skipped group is collected too, so its
            // own descendants are skipped as well.
            if (groups.contains(preference.u())) {
                if (isa) {
                    groups.add((androidx.preference.f_2) preference);
                }
                continue;
            }
            if (TextUtils.isEmpty(c)) {
                continue;
            }
            if(summary == null) {
                summary = c;
            } else {
                // Titles fold left: A, B, C give format(format(A, B), C).
                summary = m().getString(StringIds.summaryFormat, new Object[]{summary, c});
            }
        }
        // An empty list, or one whose titles are all empty, leaves the summary null.
        m0(summary);
    }

    /** Returns the base sort order given at construction plus a fixed offset. */
    @Override
    public long q() {
        return this.sortOrder;
    }

    /** Binds the row with its selected flag cleared. */
    @Override
    public void N(PreferenceViewHolder preferenceViewHolder) {
        super.N(preferenceViewHolder);
        preferenceViewHolder.setSelected(false);
    }
}
