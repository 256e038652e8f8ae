/*
 * Computes the screen grid's cell size and its top and left padding from the LauncherEnvironment
 * cell size, column count and screen size. It also offers dpToPx for other descriptions. On phone
 * pads it first passes the launcher's orientation to the environment, before any screen size is
 * read.
 */
package app.display2;

import android.content.Context;
import android.util.TypedValue;

import app.feature.LauncherEnvironment;
import layout.LayoutMetrics;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

public class ScreenLayoutDescription extends LayoutMargins {
    
    public int layoutPaddingTop;
    public int layoutPaddingLeft;
    public int layoutCellSize;
    public int layoutCellGap;


    public static int dpToPx(Context context, float dp) {
        // Converts dp by the display density and truncates toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public int getLayoutPaddingTop() {
        return layoutPaddingTop;
    }
    public int getLayoutPaddingLeft() {
        return layoutPaddingLeft;
    }
    public int getLayoutCellSize() {
        return layoutCellSize;
    }
    public int getLayoutCellGap() {
        return layoutCellGap;
    }

    public ScreenLayoutDescription(Context context) {
        loadParams(context);
    }

    public void loadParams(Context context) {
        if (context == null) {
            return;
        }
        LauncherEnvironment env = LauncherEnvironment.getInstance();
        if(VirtualSystemLauncher.getInstance()!= null && env.isPhonePad()) {
            env.ensureScreenOrientation(VirtualSystemLauncher.getInstance().isLandscape());
        }
        layoutCellSize = LayoutMetrics.getIconSize();
        
        layoutPaddingTop = (env.getScreenWidth() - env.getCellWidth() * env.getLayoutCellX()) / 2 + LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.screen_layout_description_layout_padding_top);
        int paddingLeft;
        if(LauncherEnvironment.getInstance().isPhonePad()) {
            // Phone pad example: width 2400, height 1600 and ratio 0.05 give a top padding of 80.
            // Cell width 200 and 5 columns then give a left padding of 1200 - 1000 - 80 = 120.
            paddingLeft = (int)((float)Math.min(env.getScreenWidth(), env.getScreenHeight()) *
                       LayoutMetrics.getRowSpacingRatio());
            layoutPaddingTop = paddingLeft;
            paddingLeft = env.getScreenWidth() / 2 - env.getCellWidth() * env.getLayoutCellX() - layoutPaddingTop;
        } else {
            // Otherwise the grid is centered: (1080 - 4 * 240) / 2 = 60 goes to both paddings. A
            // grid wider than the screen makes them negative.
            paddingLeft = (env.getScreenWidth() -  env.getCellWidth() * env.getLayoutCellX()) / 2;
            layoutPaddingTop = paddingLeft;
        }
        
        layoutPaddingLeft = paddingLeft;
    }
}
