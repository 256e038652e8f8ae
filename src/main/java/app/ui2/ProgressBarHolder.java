/*
 * Holds a VProgressBar built by the base constructor's call to createView. Style 0 gives a default
 * bar and style 1 a bar using the theme's horizontal progress style. Any other style leaves it
 * null, and then applyStyle and setProgressValue do nothing.
 */
package app.ui2;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.torviria.widget.components.progress.VProgressBar;

public class ProgressBarHolder extends ProgressHolder {

    public VProgressBar progressBar;

    public ProgressBarHolder(Context context, int style) {
        super(context, style);
        // createView already set progressBar during super(); this reads the same object back from
        // view.
        progressBar = (VProgressBar) view;
    }

    @Override
    public View createView(Context ctx, int style) {
        switch (style) {
            case 0:
                progressBar = new VProgressBar(ctx);
                break;
            case 1:
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.progressBarStyleHorizontal, value, true);
                // If the theme does not resolve the attribute to a resource, no bar is made and
                // the view stays null.
                if (value.resourceId != 0) {
                    progressBar = new VProgressBar(ctx, null, 0, value.resourceId);
                    progressBar.setProgress(0);
                }
                break;
        }
        return progressBar;
    }

    @Override
    public void applyStyle(Context themedContext, int theme) {
        if (progressBar != null) {
            progressBar.applyTheme(themedContext, theme);
        }
    }

    @Override
    public void setProgressValue(int progress, int max) {
        if (progressBar != null) {
            progressBar.setProgress(progress, max);
        }
    }

}
