package adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vivo.privacylauncher.R;

/**
 * The folder colour grid of a folder's long-press menu: one round swatch per folder colour the
 * launcher names, the folder's own colour ringed. Colours are colour resource ids, as
 * FolderIcon.animateFolderColor takes them.
 */
public class ShortcutGridAdapter extends BaseAdapter {
    public static final int[] SHORTCUT_IDS = {
            R.color.folder_default_bg_color, R.color.color_res, R.color.white_dreamland
    };

    private final int currentColor;

    public ShortcutGridAdapter(int folderColor) {
        currentColor = folderColor;
    }

    /** The folder's colour when the menu opened. */
    public int getCurrentPage() {
        return currentColor;
    }

    /** A colour can be picked unless the folder already has it. */
    public boolean canSelect(int colorRes) {
        return colorRes != currentColor;
    }

    @Override
    public int getCount() {
        return SHORTCUT_IDS.length;
    }

    @Override
    public Object getItem(int position) {
        return SHORTCUT_IDS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView swatch = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(R.dimen.slice_shortcut_item_icon_item_width);
        swatch.setLayoutParams(new AbsListView.LayoutParams(size, size));
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(parent.getContext().getColor(SHORTCUT_IDS[position]));
        if (!canSelect(SHORTCUT_IDS[position])) {
            circle.setStroke(size / 12, parent.getContext().getColor(R.color.black_87));
        }
        swatch.setImageDrawable(circle);
        return swatch;
    }
}
