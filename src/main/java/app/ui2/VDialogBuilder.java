/*
 * Wraps an AlertDialog.Builder: each setter forwards to it, keeps the builder it returns and
 * records what content was added. create builds the AlertDialog, runs onDialogCreated to set
 * content padding and a dim amount, then attaches showListener. onDialogShown styles the buttons
 * by ROM version, theme main color, tablet color and the destructive or emphasized choice made in
 * the constructor. It then sets the list's choice mode and restores checked items for multi-choice
 * lists, logging any failure instead of throwing.
 */
package app.ui2;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResourceUtils2;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds dialogs through an AlertDialog.Builder while OR-ing flags into contentFlags, which
 * onDialogCreated and onDialogShown read back to choose padding, button styling and list choice mode.
 */
public class VDialogBuilder extends com.torviria.widget.dialog.BaseDialogBuilder {

	//for flags
    private static final int POSITIVE_BUTTON_FLAG = 0x100000;
    /**
     * Each flag is a single distinct bit, so (contentFlags & FLAG) == FLAG tests one regardless of
     * the others.
     */
    private static final int NEGATIVE_BUTTON_FLAG = 0x200000;
    private static final int CUSTOM_VIEW_FLAG = 0x80000;
    private static final int MULTI_CHOICE_LIST_FLAG = 0x20000;
    /**
     * These bits share contentFlags with 0x0001 (set by setTitle) and 0x2000 (tested in
     * onDialogCreated), so new flags must not overlap them.
     */
    private static final int SINGLE_CHOICE_LIST_FLAG = 0x40000;

    public AlertDialog.Builder builder = null;

	/**
	 * destructive and emphasized are set only by the constructor from negative theme codes, and
	 * are read in onDialogShown to pick button colors.
	 */
	public boolean destructive = false;
    public boolean emphasized = false;
	/**
	 * Initial checks for a multi-choice list; the item listener writes each toggle back, so the
	 * array follows the list while shown.
	 */
	public boolean[] checkedItems = null;
	public CharSequence title = null;
	public View customTitleView = null;
	public DialogInterface.OnMultiChoiceClickListener multiChoiceListener = null;
	
	/**
	 * The listener reads through these at click time, so it sees the fields' current values rather
	 * than values captured at show.
	 */
	public static boolean[] getCheckedItems(VDialogBuilder obj) {
    	return obj.checkedItems;
    }
 
    public static DialogInterface.OnMultiChoiceClickListener getMultiChoiceListener(VDialogBuilder obj) {
    	return obj.multiChoiceListener;
    }
    
	public VDialogBuilder(Context context, int theme) {
		super(context,theme);

        builderType = 2;

        // A non-positive theme selects the button style and falls back to the default alert theme
        if(theme <= 0) {
            // Example: -3 or -6 marks destructive, -2 or -5 emphasized, and -1 or 0 marks neither;
            // any non-positive value then gives way to the named alert theme.
            if (theme == -3 || theme == -6)
                destructive = true;
            else if (theme == -2 || theme == -5)
                emphasized = true;

            // Resolves to 0 when the style is absent, which leads to an unthemed builder below.
            theme = context.getResources().getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo");
        }

        if(theme > 0) {
            // themeResId is written only for a positive theme; otherwise it keeps its superclass value.
            this.themeResId = theme;
        	builder = new AlertDialog.Builder(context, theme);
        }
        else 
        	builder = new AlertDialog.Builder(context);
    }

	@Override
	public VDialogBuilder setMessageWithFlags(String keyString,int has) {
		return (VDialogBuilder) super.setMessageWithFlags(keyString, has);
    }

	@Override
	public void onDialogCreated(Dialog dialog) {
		super.onDialogCreated(dialog);
		
		// Padding is applied only when a content panel exists and hasCustomOrListContent() is
		// false.
		if (contentPanel != null && !hasCustomOrListContent()) {
			// 0x2000 is 8192, so this is a plain bit test that selects the Alt padding dimensions.
			// Top padding is 0 whenever hasTitle() is true.
			if((contentFlags & 0x2000) == 8192) {
				contentPanel.setPadding(0,hasTitle()?0:getContext().getResources().getDimensionPixelSize(DialogDimens.contentTopPaddingAlt),
						0,getContext().getResources().getDimensionPixelSize(DialogDimens.contentBottomPaddingAlt));
		    } else {
		    	contentPanel.setPadding(0,hasTitle()?0:getContext().getResources().getDimensionPixelSize(DialogDimens.contentTopPadding),
						0,getContext().getResources().getDimensionPixelSize(DialogDimens.contentBottomPadding));
		    }
		}
		
		// A dim of exactly 0 is replaced with 0.6 in night mode and 0.3 otherwise; any other dim
		// amount is kept.
		if(dialog.getWindow().getAttributes().dimAmount == 0) {
        	dialog.getWindow().setDimAmount(VThemeIconUtils.isNightMode(getContext())?0.6f:0.3f);
        }

	}

	@Override
    public void onDialogShown(Dialog dialog) {
		super.onDialogShown(dialog);
        try {
            if (dialog instanceof AlertDialog) {
				// Holds a color resource id, not a color; it stays 0 off tablets or when the named
				// color is missing.
				int btnTextColor = 0;

				if(DisplayUtils.isTablet(context)) {
					btnTextColor = ResourceUtils2.getIdentifier(context,"dialog_btn_text_normal_light", "color", "vivo");
				} 

				// Example: version 13.0 or higher takes this branch; 12.5 falls to the else
				// branch, which changes only text colors.
				if (RomVersionUtils.getMergedRomVersion(getContext()) >= 13.0F) {
					// Fixed resource colors are used when there is no theme main color, a tablet
					// color was found, or the system color mode is followed with a mode of at
					// least 1.
					if ( !VThemeIconUtils.hasThemeMainColor(context) || btnTextColor != 0 || (VThemeIconUtils.isFollowSystemColor() && (VThemeIconUtils.getSystemColorMode() >= 1))) {
						// A plain dialog keeps its theme colors and only gets the medium-light
						// weight on the positive button.
						if(!emphasized && !destructive) {
							TextWeightUtils.setTextWeightMediumLight(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
						}else {
							if(destructive) {
								((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(ResourceIdsPrimary.secondResId));
								((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setBackground(getContext().getResources().getDrawable(ResourceIdsSecondary.firstResId));
							}else {
								((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(ResourceIdsPrimary.thirdResId));
								((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setBackground(getContext().getResources().getDrawable(ResourceIdsSecondary.secondResId));
							}
							// Destructive and emphasized dialogs both get a bold positive button
							// and firstResId colors on negative and neutral.
							TextWeightUtils.setTextWeightMediumBold(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
							((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(ResourceIdsPrimary.firstResId));
							((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getContext().getResources().getColor(ResourceIdsPrimary.firstResId));
						}
						
					} else {

						int btnColor = VThemeIconUtils.getThemeMainColor(context);
						// btnTextColor is always 0 here, since a non-zero value takes the branch
						// above, so all three buttons get btnColor.
						if(!emphasized && !destructive) {
							((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(btnTextColor != 0 ? context.getResources().getColor(btnTextColor) : btnColor);
							((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(btnTextColor != 0 ? context.getResources().getColor(btnTextColor) : btnColor);
							((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(btnTextColor != 0 ? context.getResources().getColor(btnTextColor) : btnColor);
						}else {
							if(destructive) {
								((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(ResourceIdsPrimary.secondResId));
								((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setBackground(getContext().getResources().getDrawable(ResourceIdsSecondary.firstResId));
							}else {
								((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(btnColor);
								// The stroke, 3 dp in the theme color, is added only when the
								// drawable is a GradientDrawable; other drawables are used as
								// loaded.
								Drawable drawable = getContext().getResources().getDrawable(ResourceIdsSecondary.secondResId);
			                    if (drawable instanceof GradientDrawable) {
			                        ((GradientDrawable)drawable).setStroke(DimenUtils.dp2Px(3.0F), btnColor);
			                    }
								((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setBackground(drawable);
							}
							((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(ResourceIdsPrimary.firstResId));
							((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getContext().getResources().getColor(ResourceIdsPrimary.firstResId));
						}
					}
				} else {
					// Older versions change text colors only: a destructive positive gets
					// secondResId, otherwise the theme color, and negative and neutral use the
					// tablet color when found.
					int btnColor = VThemeIconUtils.getThemeMainColor(context);
					if (destructive)
						((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(ResourceIdsPrimary.secondResId));
					else
						((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(btnColor);
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(btnTextColor != 0 ? context.getResources().getColor(btnTextColor) : btnColor);
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(btnTextColor != 0 ? context.getResources().getColor(btnTextColor) : btnColor);
				}
                
                // Tested before the single-choice bit, so multi-choice wins when both are set.
                if (MULTI_CHOICE_LIST_FLAG == (contentFlags & MULTI_CHOICE_LIST_FLAG)) {
                	final AlertDialog alertDialog = ((AlertDialog) dialog);
    				final ListView listView = alertDialog.getListView();
    				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    				// Only true entries are applied; a null checkedItems throws here, the outer
    				// catch logs it, and no click listener is installed.
    				for(int i=0;i<checkedItems.length;i++) {
                        boolean checkedAtr = checkedItems[i];
                        if(checkedAtr){
                            listView.setItemChecked(i,checkedAtr);
                        }
                    }
    				if(multiChoiceListener!=null){
						// Replaces the list's item click listener, and only when a multi-choice
						// listener was set by show time.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// In multiple-choice mode the list toggles the item before
								// onItemClick, so isItemChecked returns the new state, which is
								// mirrored into checkedItems.
								if(getCheckedItems(VDialogBuilder.this) != null) getCheckedItems(VDialogBuilder.this)[position] = listView.isItemChecked(position);
								getMultiChoiceListener(VDialogBuilder.this).onClick(dialog, position, listView.isItemChecked(position));
							}
						});
	                }
                }else if (SINGLE_CHOICE_LIST_FLAG == (contentFlags & SINGLE_CHOICE_LIST_FLAG)) {
                	((AlertDialog) dialog).getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                }
            }
        } catch(Throwable e) {
        	LogUtils2.e("error = " + e.toString());
        }
    }


	@Override
	public AlertDialog create() {
		// onDialogCreated runs on the created dialog before it is shown.
		AlertDialog dialog = builder.create();
		onDialogCreated(dialog);
        // Attached after onDialogCreated, so creation-time setup is done before any show callback.
        dialog.setOnShowListener(showListener); 
		return dialog;
	}
	
	@Override
	public VDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
    {
		// The flag is set before delegating so onDialogShown can later find the button; the builder
		// returned by the setter is kept.
		contentFlags |= NEGATIVE_BUTTON_FLAG;
        builder = builder.setNegativeButton(text, listener);

        return this;
    }

	@Override
    public VDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
    {
        // OR makes repeated calls leave contentFlags unchanged; the builder keeps the last text
        // and listener.
        contentFlags |= POSITIVE_BUTTON_FLAG;
        builder = builder.setPositiveButton(text, listener);

        return this;
    }
    
	/**
	 * which is the initially checked position; AlertDialog treats -1 as none checked.
	 */
	public VDialogBuilder setSingleChoiceAdapter(ListAdapter adapter,int which,DialogInterface.OnClickListener listener) {
		contentFlags |= SINGLE_CHOICE_LIST_FLAG;
		builder = builder.setSingleChoiceItems(adapter, which, listener);
		return this;
	}
	
	@Override
	public VDialogBuilder setSingleChoiceItems(CharSequence[] items,int which,DialogInterface.OnClickListener listener) {
		contentFlags |= SINGLE_CHOICE_LIST_FLAG;

		// Items are copied into an ArrayList, so the adapter's list is resizable, unlike the
		// fixed-size Arrays.asList view.
		return setSingleChoiceAdapter(new ArrayAdapter<CharSequence>(getContext(), LayoutRes.layoutFirst,
			android.R.id.text1, new ArrayList<>(Arrays.asList(items))){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The weight is applied on every bind, so recycled rows keep it.
				View v = super.getView(position, convertView, parent);
				TextView tv = v.findViewById(android.R.id.text1);
				TextWeightUtils.setTextWeightMediumLight(tv);
				return v;
			}
			
		}, which, listener);
	}

	@Override
	public VDialogBuilder setMessage(CharSequence message) {
		// Unlike the other setters, no content flag is set.
		builder = builder.setMessage(message);
		return this;
	}

	@Override
	public VDialogBuilder setTitle(CharSequence title) {
		// Sets bit 0x0001 on every call, even for a null title.
		contentFlags |= 0x0001;
        this.title = title;
        // The text view is found by ViewIds.titleTextId, made bold and handed to setCustomTitle,
        // replacing a plain title.
        if (customTitleView != null) {
        	((TextView)customTitleView.findViewById(ViewIds.titleTextId)).setText(this.title);
        	TextWeightUtils.setTextWeightBold(((TextView)customTitleView.findViewById(ViewIds.titleTextId)));
        	builder = builder.setCustomTitle(customTitleView);
        }else {
        	builder = builder.setTitle(title);
        }
        return this;
	}

	
	@Override
	public VDialogBuilder setView(View v) {
		contentFlags |= CUSTOM_VIEW_FLAG;
		// Views other than the dialog's own scroll view get wrapped to add bottom padding
		if(contentPanel!=v) {
			// v becomes the wrapper's child, so it must not already have a parent, or addView
			// throws IllegalStateException.
			LinearLayout ly = new LinearLayout(context);
			ly.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ly.setOrientation(LinearLayout.VERTICAL);
			ly.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(DialogDimens.customViewBottomPadding));
			ly.addView(v);
			builder = builder.setView(ly);
		}else {
			// contentPanel is passed through without the extra bottom padding.
			builder = builder.setView(v);
		}
		return this;
	}

}
