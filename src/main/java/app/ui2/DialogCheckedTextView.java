/*
 * Dialog row checked text view that sets a rounded background at construction. It then takes one
 * source of text styling: on tablets, a text color looked up by name; otherwise, where
 * DisplayUtils.isFoldDevice() holds, a text appearance from the styled attributes. On those
 * devices a uiMode change reapplies that styling, the last typeface and the background. The select
 * accessibility action is relabelled according to the checked state.
 */
package app.ui2;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResourceUtils2;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import app.drawable.RoundedBackgroundDrawable;
import androidx.core.view.ViewCompat;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckedTextView;

import java.util.Locale;

public class DialogCheckedTextView extends CheckedTextView {

    /**
     * Fixed at construction; when false, configuration changes only reach super and
     * onThemeChanged.
     */
    public final boolean supportsDynamicTheme;

    public int textAppearanceRes = 0;
    public int uiMode = 0;

    /**
     * Last non-null typeface; it is set again after setTextAppearance, which may replace the face.
     */
    public android.graphics.Typeface typeface = null;
    /**
     * Non-zero only on tablets whose named color resource exists, and it then takes priority over
     * textAppearanceRes.
     */
    public int textColorRes = 0;

    public DialogCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DialogCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        supportsDynamicTheme = DisplayUtils.isFoldDevice();

        try {
            setBackground(new RoundedBackgroundDrawable(getContext()));

            if(DisplayUtils.isTablet(context)) {
                textColorRes = ResourceUtils2.getIdentifier(context,"dialog_text_color","color","vivo");
    	        if(textColorRes!=0){
    	        	setTextColor( context.getResources().getColor(textColorRes));
    	        } 
			}
            
            if(textColorRes == 0) {
            	if (supportsDynamicTheme) {
	    			uiMode = context.getResources().getConfiguration().uiMode;

	    			// textAppearanceIndex (30) is a position in attrList, not an attribute id;
	    			// ThemeAttrs.attrPrimary serves as the default style attribute.
	    			TypedArray ta = context.obtainStyledAttributes(attrs,
	    					StyleableAttrs.attrList,
							ThemeAttrs.attrPrimary, AnimRes.defStyleRes);
	                textAppearanceRes = ta.getResourceId(StyleableAttrs.textAppearanceIndex, 0);
	                ta.recycle();
            	}
            }

        } catch (Exception ex) {
        	// On failure, fields assigned so far keep their values and the rest stay 0.
        	LogUtils2.e("error = " + ex);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onThemeChanged();

        if (supportsDynamicTheme) {

            // Example: toggling night mode changes uiMode's night bits, so the view restyles once;
            // another change with the same uiMode is skipped.
            if(uiMode != newConfig.uiMode) {
                uiMode = newConfig.uiMode;

                if(textColorRes != 0)
                	setTextColor(getResources().getColor(textColorRes));
                else if(textAppearanceRes != 0) {
	                setTextAppearance(getContext(), textAppearanceRes);
	                if(typeface != null)
	                    setTypeface(typeface);
                }
                setBackground(new RoundedBackgroundDrawable(getContext()));
            }

        }
    }

    public void onThemeChanged() {
    	
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Only "zh" and "en" relabel ACTION_SELECT; other languages keep the label from super.
        String language = Locale.getDefault().getLanguage();
        switch (language) {
            case "zh": {
                // A checked row is labelled as unselecting, an unchecked one as selecting.
                if (isChecked()) {
                    ViewCompat.replaceAccessibilityAction(this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SELECT, "取消选中", null);
                } else {
                    ViewCompat.replaceAccessibilityAction(this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SELECT, "选中", null);
                }
                break;
            }
            case "en": {
                if (isChecked()) {
                    ViewCompat.replaceAccessibilityAction(this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SELECT, "unselect", null);
                } else {
                    ViewCompat.replaceAccessibilityAction(this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SELECT, "select", null);
                }
            }
        }
    }

	@Override
	public void setTypeface(android.graphics.Typeface tf) {
		super.setTypeface(tf);
		// Null is not stored, so clearing the typeface leaves the earlier one for the next
		// restyle.
		if(tf!=null) this.typeface = tf;
	}

}
