// Stand-in for the device maker's blur surface app.blur.BlurSurfaceView, on which the system
// renders the blurred wallpaper behind the launcher. No such renderer runs here: a plain View.
package app.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BlurSurfaceView extends View {
    public BlurSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
