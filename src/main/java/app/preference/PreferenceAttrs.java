/*
 * Collects a preference item's display options from XML attributes into public fields that other
 * code reads. A static initializer resolves, by reflection, a styleable array plus the indexes of
 * its summaryEx and showDivider entries. initAttributes reads those first, then the app's own
 * StyleableIds attributes, which may override summary and showDivider. The item-click flag is also
 * ORed with a boolean from application meta-data, and getIsItemClick caches that boolean in
 * itemClick.
 */
package app.preference;

import com.torviria.core.utils.LogUtils2;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.widget.listitem.VListContent;

import java.lang.reflect.Field;

public class PreferenceAttrs {

    /**
     * Null unless the reflective lookup succeeds. If a later field lookup throws, the array may
     * already be set while the index fields after it stay 0.
     */
    public static int[] vivoPreferenceAttrs;
    public static int vivoSummaryExIndex;
    public static int vivoShowDividerIndex;
    public CharSequence summary;
    public CharSequence summaryEx;
    public boolean showLoading;
    public boolean showWidget;
    /**
     * Defaults to true. Both attribute passes may overwrite it, and the StyleableIds value wins
     * only when that attribute is present.
     */
    public boolean showDivider = true;
    public int layoutType = 0;
    public boolean showBadge;
    public boolean highlight;
    public boolean showIcon;
    public boolean itemClick;
    public boolean showArrow;
    public boolean showBackground = true;
    public boolean selected;
    public View customView;
    public VListContent listContent;

    // Looks up the platform's Preference styleable through reflection.
    static {
        // Static fields start null, so on first class load this check passes and the lookup runs
        // once per class initialization.
        int[] iArr = PreferenceAttrs.vivoPreferenceAttrs;
        if (iArr == null || iArr != null && iArr.length == 0) {
            try {
                Class<?> styleableClass = Class.forName("com.vivo.internal.R$styleable");
                Field file = styleableClass.getDeclaredField("Preference");
                file.setAccessible(true);
                vivoPreferenceAttrs = (int[]) file.get(null);
                Field field2 = styleableClass.getDeclaredField("Preference_summaryEx");
                field2.setAccessible(true);
                vivoSummaryExIndex = ((Integer) field2.get(null)).intValue();
                Field field3 = styleableClass.getDeclaredField("Preference_showDivider");
                field3.setAccessible(true);
                vivoShowDividerIndex = ((Integer) field3.get(null)).intValue();
            } catch (Exception e2) {
                // Any failure, such as a class or field not found, is only logged, and the fields
                // keep whatever was assigned before the throw.
                LogUtils2.d("VPreference", "setUpVivoAttrs Exception:" + e2);
            }
        }
    }

    public boolean isSelected() {
        return this.selected;
    }

    // Reads the item click flag from the application's meta-data.
    public final boolean getIsItemClick(Context context) {
        // A true value sticks, so meta-data is not read again. A false value causes a fresh
        // meta-data lookup on every call.
        if (this.itemClick) {
            return this.itemClick;
        }
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled
            // in.
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            if (bundle != null) {
                Object obj = bundle.get("torviria.checkboxPreference.itemClick");
                if (obj != null) {
                    String string = obj.toString();
                    // A boolean meta-data entry turns into the string "true" or "false". Any other
                    // text, such as "1", parses to false.
                    if (!TextUtils.isEmpty(string)) {
                        this.itemClick = Boolean.parseBoolean(string);
                        LogUtils2.i("getIsItemClick mIsItemClick : " + this.itemClick);
                        return this.itemClick;
                    }
                }
            }
        } catch (Exception e2) {
            LogUtils2.e("VPreference", "getIsItemClick error = ", e2);
        }
        // Reached when meta-data is missing or empty or the lookup throws. The field is still
        // false at this point.
        return this.itemClick;
    }

    public void setSelected(boolean z2) {
        this.selected = z2;
    }

    public View getCustomView() {
        return this.customView;
    }

    /**
     * i2 and i3 go straight to obtainStyledAttributes as the default style attribute and the
     * default style resource.
     */
    public void initVivoAttributes(Context context, AttributeSet attributeSet, int i2, int i3) {
        try {
            int[] iArr = vivoPreferenceAttrs;
            // Skipped when reflection found nothing, which leaves summaryEx null and showDivider
            // at its current value.
            if (iArr != null && iArr.length > 0) {
                // Any exception in this block is swallowed, so the fields keep whatever was
                // assigned before the throw.
                TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, vivoPreferenceAttrs, i2, i3);
                this.summaryEx = typedArrayObtainStyledAttributes.getText(vivoSummaryExIndex);
                // When the attribute is absent, the divider stays on because the default is true.
                this.showDivider = typedArrayObtainStyledAttributes.getBoolean(vivoShowDividerIndex, true);
                typedArrayObtainStyledAttributes.recycle();
            }
        } catch (Exception unused) {
        }
    }

    public void initAttributes(Context context, AttributeSet attributeSet, int i2, int i3) {
        // Must run first. The summary fallback below reads the summaryEx it sets, and the
        // showDivider it sets is kept unless the StyleableIds attribute is present.
        initVivoAttributes(context, attributeSet, i2, i3);
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.preferenceAttrs, i2, i3);
        int indexSummary = StyleableIds.summaryIndex;
        // Summary precedence is the explicit summary attribute, then a non-empty summaryEx,
        // otherwise the field stays as it was. For example, with no summary attribute and
        // summaryEx "Off", summary becomes "Off".
        if (typedArrayObtainStyledAttributes.hasValue(indexSummary)) {
            this.summary = typedArrayObtainStyledAttributes.getText(indexSummary);
        } else if (!TextUtils.isEmpty(this.summaryEx)) {
            this.summary = this.summaryEx;
        }
        this.showWidget = typedArrayObtainStyledAttributes.getBoolean(StyleableIds.showWidgetIndex, true);
        this.showLoading = typedArrayObtainStyledAttributes.getBoolean(StyleableIds.showLoadingIndex, false);
        int indexShowDivider = StyleableIds.showDividerIndex;
        // The hasValue guard keeps the earlier showDivider when this attribute is unset.
        // getBoolean's default alone would force it back to true.
        if (typedArrayObtainStyledAttributes.hasValue(indexShowDivider)) {
            this.showDivider = typedArrayObtainStyledAttributes.getBoolean(indexShowDivider, true);
        }
        this.showBadge = typedArrayObtainStyledAttributes.getBoolean(StyleableIds.showBadgeIndex, false);
        this.highlight = typedArrayObtainStyledAttributes.getBoolean(StyleableIds.highlightIndex, false);
        this.showIcon = typedArrayObtainStyledAttributes.getBoolean(StyleableIds.showIconIndex, true);
        this.showArrow = typedArrayObtainStyledAttributes.getBoolean(StyleableIds.showArrowIndex, true);
        boolean zBooleanValue = typedArrayObtainStyledAttributes.getBoolean(StyleableIds.itemClickIndex, false);
        this.itemClick = zBooleanValue;
        // Either source can enable item click, and neither can turn the other off. Assigning the
        // XML value first lets getIsItemClick return early when the XML already set true.
        this.itemClick = zBooleanValue | getIsItemClick(context);
        this.showBackground = typedArrayObtainStyledAttributes.getBoolean(StyleableIds.showBackgroundIndex, true);
        LogUtils2.d("VPreference", "mIsItemClick=" + this.itemClick);
        // Recycled after the last read; the TypedArray must not be used after this.
        typedArrayObtainStyledAttributes.recycle();
    }
}
