package app.display2;

import android.content.Context;
import android.content.res.Resources;

public class FolderIconDescription extends LayoutMargins {

    public int folderIconSize;
    public int folderIconPadding = -1;

    public FolderIconDescription(Context context) {
        loadParams(context);
    }


    public void loadParams(Context context) {
        // A null context leaves folderIconPadding at -1.
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        final int upperBoundIconSize = res.getDimensionPixelSize(2131166474);
        // safeLeft and safeBottom share one dimension.
        safeLeft = safeBottom = res.getDimensionPixelSize(2131166479);
        folderIconSize = upperBoundIconSize;
        // This later read is the value folderIconSize keeps.
        folderIconSize = res.getDimensionPixelSize(2131167302);
        folderIconPadding = res.getDimensionPixelSize(2131167271);
    }
}
