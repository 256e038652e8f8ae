/*
 * Mutable holder of dialog settings (text, icons, resource ids, extra views and button listeners),
 * made of public fields with no logic.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class AlertParams {

    public CharSequence title;

    public CharSequence message;

    public Drawable icon;

    public int iconResId;

    /**
     * Set to 0 explicitly, which is the same value an int field would get by default.
     */
    public int themeResId = 0;

    public int messageResId = 0;

    public int listItemsResId = 0;

    public Drawable positiveIcon;

    public Drawable negativeIcon;

    public View headerView;

    public View footerView;

    public View customView;

    public ViewGroup.LayoutParams customViewParams;

    public android.view.View.OnClickListener positiveListener;

    public android.view.View.OnClickListener negativeListener;
}
