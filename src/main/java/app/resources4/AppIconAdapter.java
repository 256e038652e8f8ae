/*
 * A list adapter that shows launcher items as rows, each row a TextView with its icon drawn above
 * the text. It works on its own copy of the item list. The icon source depends on whether the item
 * is a system component, has a MorphItemIcon, or has some other launcher icon, and every icon is
 * scaled to one square size read from resources.
 */
package app.resources4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;

import app.ixvivex.ComponentUtils;
import app.launcher.item.ItemInfo;
import app.launcher.util.BitmapUtils;
import app.launcher.util.TargetDensityDrawable;

import java.util.ArrayList;
import java.util.List;

public class AppIconAdapter extends BaseAdapter {
    public Context mContext;
    public int mIconSize;
    public List<ItemInfo> mItems;

    public AppIconAdapter(Context context, List<ItemInfo> items) {
        // Copying into a new ArrayList keeps later changes to the caller's list from affecting the
        // adapter's count or positions.
        this.mItems = new ArrayList(items);
        this.mContext = context;
        this.mIconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_adapter_icon_size);
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.mItems.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.mItems.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // Ids are simply positions, so they shift when the list changes.
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used.
        TextView textItem = (TextView) LayoutInflater.from(this.mContext).inflate(R.layout.uninstall_app_icon_item, (ViewGroup) null);
        ItemInfo app = (ItemInfo) this.mItems.get(position);
        // An item that is null or has no launcher icon yields an empty row.
        if (app != null && app.getLauncherIcon() != null) {
            textItem.setText(app.getTitle());
            Drawable iconDrawable = null;
            boolean isSystemComponent = ComponentUtils.isSystemComponent(app.getComponentName());
            // System components use the default icon that IconManager returns for the package. A
            // MorphItemIcon uses IconManager's drawable. Any other icon has its drawable turned
            // into a bitmap and wrapped at this context's density.
            if (isSystemComponent) {
                Bitmap loadIconBitmap = IconManager.getInstance().getAppDefaultIcon(app.getPackageName2());
                iconDrawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), loadIconBitmap);
            } else if (app.getLauncherIcon() instanceof MorphItemIcon) {
                iconDrawable = IconManager.getInstance().getDrawable(app, true);
            } else {
                iconDrawable = new TargetDensityDrawable(this.mContext.getResources(), BitmapUtils.drawableToBitmap(app.getLauncherIcon().getIcon()));
            }
            // The visible label is cleared again, so the title remains only as the content
            // description for accessibility.
            textItem.setText("");
            if (app.getTitle() != null) {
                textItem.setContentDescription(app.getTitle());
            }
            if (iconDrawable != null) {
                // setCompoundDrawables uses the drawable's own bounds, so a square of mIconSize
                // pixels is set first. For example, a size of 48 gives bounds from 0,0 to 48,48.
                iconDrawable.setBounds(0, 0, this.mIconSize, this.mIconSize);
                textItem.setCompoundDrawables(null, iconDrawable, null, null);
            }
        }
        return textItem;
    }
}
