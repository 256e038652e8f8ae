/*
 * Adds no behaviour of its own: a FolderIconDrawable subclass whose constructor passes every
 * argument unchanged to its parent.
 */
package app.folder.anim;

import app.launcher.item.FolderInfo2;

import android.content.Context;

public class SimpleFolderPreviewIcon extends FolderIconDrawable {
    public SimpleFolderPreviewIcon(Context context, FolderInfo2 info, int count, int cellWidth, int cellHeight, int iconSize) {
        super(context, info, count, cellWidth, cellHeight, iconSize);
    }
}
