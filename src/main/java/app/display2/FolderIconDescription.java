/*
 * Loads folder icon sizes, along with the inherited safeLeft and safeBottom insets, from dimension
 * resources.
 */
package app.display2;

import android.content.Context;
import android.content.res.Resources;
import com.vivo.privacylauncher.R;

public class FolderIconDescription extends LayoutMargins {

    public int folderIconSize;
    /**
     * Stays -1 when loadParams gets a null context.
     */
    public int folderIconPadding = -1;

    public FolderIconDescription(Context context) {
        loadParams(context);
    }


    public void loadParams(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        final int upperBoundIconSize = res.getDimensionPixelSize(R.dimen.folder_icon_description_upper_bound_icon_size);
        // safeLeft and safeBottom always get the same value from one resource.
        safeLeft = safeBottom = res.getDimensionPixelSize(R.dimen.folder_icon_description_safe_bottom);
        folderIconSize = upperBoundIconSize;
        folderIconSize = res.getDimensionPixelSize(R.dimen.launcher_environment_top_margin);
        folderIconPadding = res.getDimensionPixelSize(R.dimen.folder_icon_description_folder_icon_padding);
    }
}
