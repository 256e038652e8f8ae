package app.preference;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference whose summary joins the titles of the given preferences.
 */
public final class GroupSummaryPreference extends Preference {
    public long sortOrder;

    /**
     * @param context Preference context.
     * @param preferences Preferences summarized by this entry.
     * @param sortOrder Base value for the sort order of this entry.
     */
    public GroupSummaryPreference(Context context, List<Preference> preferences, long sortOrder) {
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
        setLayoutResource(LayoutIds.groupSummaryLayout);
        setIcon(DrawableIds.defaultDrawable);
        setTitle(StringIds.defaultLabel);
        setOrder(999);
    }

    /**
     * Joins the non-empty titles of the preferences into the summary, skipping preferences
     * whose parent is a titled group already seen.
     */
    public final void updateSummary(List<Preference> preferences) {
        // Parents must come before their children in the list, since skipping depends on groups
        // already collected.
        CharSequence summary = null;
        List groups = new ArrayList();
        for (Preference preference : preferences) {

            CharSequence c = preference.getTitle();
            boolean isa = preference instanceof PreferenceGroup;
            if(isa) {
                if(!TextUtils.isEmpty(c)) {
                    groups.add((PreferenceGroup) preference);
                }
            }
            // Children of a collected group are skipped. A skipped group is collected too, so its
            // own descendants are skipped as well.
            if (groups.contains(preference.getParent())) {
                if (isa) {
                    groups.add((PreferenceGroup) preference);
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
                summary = getContext().getString(StringIds.summaryFormat, new Object[]{summary, c});
            }
        }
        // An empty list, or one whose titles are all empty, leaves the summary null.
        setSummary(summary);
    }

    /** Returns the base sort order given at construction plus a fixed offset. */
    public long getId() {
        return this.sortOrder;
    }

    /** Binds the row with no divider allowed above it. */
    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        preferenceViewHolder.setDividerAllowedAbove(false);
    }
}
