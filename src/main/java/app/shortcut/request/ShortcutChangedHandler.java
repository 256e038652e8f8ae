package app.shortcut.request;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;

import app.changed.AppChangedHandleQueue;
import app.dorvador.UserHandleCompat;
import app.icon.IconProcessUtil;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualSystemShortcutInfo;
import app.shortcut.ShortcutPermissionManager;
import items.ContainerItem;
import items.ItemBase;
import launcher.collection.ItemList;

/**
 * Handles the pinned shortcuts of the change queue (ShortcutChangeRequest, type 4): each goes on
 * the workspace with its intent, label and icon, as AppChangedHandler adds an installed app.
 */
public class ShortcutChangedHandler implements AppChangedHandleQueue.ChangedHandler {
    public final Context context;

    public ShortcutChangedHandler(Context context) {
        this.context = context;
    }

    @Override
    public int getHandlerType() {
        return 4;
    }

    @Override
    public void handleRequest(AppChangedHandleQueue.ChangedRequest changedRequest) {
        ShortcutChangeRequest request = (ShortcutChangeRequest) changedRequest;
        Intent shortcutIntent = request.getShortcutIntent();
        if (shortcutIntent == null || !ShortcutPermissionManager.getInstance().isShortcutAllowed(shortcutIntent.getPackage(), request)) {
            return;
        }
        VirtualSystemShortcutInfo info = new VirtualSystemShortcutInfo();
        ItemAttribute attribute = info.getAttributes();
        // 41: a shortcut of the clone app.
        attribute.setItemType(request.isCloneApp() ? 41 : 40);
        attribute.setTitle(request.getLabel());
        attribute.setIntent(shortcutIntent);
        attribute.setUser(UserHandleCompat.fromUserHandle(request.getUser()));
        Icon icon = request.getIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (icon != null) {
            attribute.setIconBitmap(IconProcessUtil.resizeIconToDefault(context, icon.loadDrawable(context)));
        }
        ItemList<ItemInfo> itemList = new ItemList<>();
        itemList.add(info, 0L);
        ContainerItem addRequest = new ContainerItem(21, ItemBase.ItemType.WORKSPACE);
        addRequest.setContents(null, itemList);
        addRequest.setTitle("handleShortcutAdd");
        ResponsibilityChainManager.getInstance().sendRequest(addRequest);
    }
}
