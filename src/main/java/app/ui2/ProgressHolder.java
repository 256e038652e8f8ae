/*
 * Base progress holder whose constructor stores the context and then builds its view through the
 * overridable createView. create returns a ProgressBarHolder, and the base methods throw
 * NullPointerException via throw null.
 */
package app.ui2;

import android.content.Context;
import android.view.View;

public class ProgressHolder {

    public Context context;

    public View view;

    public ProgressHolder(Context context, int style) {
        // Set first because ProgressBarHolder.createView reads this field.
        this.context = context;
        view = createView(context, style);
    }

    public static ProgressHolder create(Context context, int style) {
        return new ProgressBarHolder(context, style);
    }

    public View getView() {
        return view;
    }

    public View createView(Context ctx, int style) {
    	throw null;
    }

    public void applyStyle(Context themedContext, int theme) {
    	throw null;
    }

    public void setProgressValue(int progress, int max) {
    	throw null;
    }

}
