/*
 * Keeps the items picked in a multi-selection, in pick order, through a lazily created singleton.
 * addPickedItem and removePickedItem change the list and report a change only for items whose
 * location has a screen id of 0 or more. movePickedItemToFront reorders the list, and
 * clearPickedItems empties it while resetting each item's view. Readers get a copy from
 * getPickedItems, so changes to that copy leave the stored list alone.
 */
package launcher.collection;

import app.launcher.item.ItemInfo;
import app.log2.AppLogger;
import app.workspace.AppWidgetPresenter;
import app.workspace.VirtualSystemIconPresenter;
import presenter.ActivityViewContainerPresenter;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VirtualSystemMultiPickManager {
    private static final String TAG = "Launcher.VirtualSystemMultiPickManager";

    /**
     * Membership uses ItemInfo.equals through contains and remove, so an equal but distinct object
     * counts as already picked.
     */
    public List<ItemInfo> pickedItems = new ArrayList<>();
    //单例
    public static volatile VirtualSystemMultiPickManager instance = null;

    /**
     * Double-checked locking on the volatile field creates the instance on first use.
     */
    public static VirtualSystemMultiPickManager getInstance() {
        if (instance == null) {
            synchronized (VirtualSystemMultiPickManager.class) {
                if (instance == null) {
                    instance = new VirtualSystemMultiPickManager();
                }
            }
        }
        return instance;
    }

    public interface PickCallback {
    }

    /**
     * 设置选择回调监听
     */
    public void registerPickCallback(PickCallback callback) {
    }


    /**
     * 选中状态变化通知
     *
     * @param isChanged true为添加选中，false为取消选中
     */
    public void notifyPickedItemChanged(ItemInfo info, boolean isChanged) {
    }

    /**
     * 添加选择项
     */
    public void addPickedItem(ItemInfo info) {
        // Items whose container is -101 are never picked; the call returns before touching the
        // list.
        if (info.getContainer() == -101L) {
            AppLogger.info(TAG, "multi pick hotseat icon , return.");
            return;
        }
        // A duplicate is only logged with its index, so the list keeps one entry per equal item.
        // The size limit from isPickedListFull is not checked here.
        if (!pickedItems.contains(info)) {
            pickedItems.add(info);
            if(info.getLocation().getScreenId() >=0){
                notifyPickedItemChanged(info, true);
            }
        } else {
            AppLogger.error(TAG, "info exist in list. title=" + info.getTitle() + ", index=" + pickedItems.indexOf(info));
        }
    }

    /**
     * 判断一个Item是否被选中
     */
    public boolean isPickedItem(ItemInfo item) {
        if (pickedItems.isEmpty()) {
            return false;
        }
        return pickedItems.contains(item);
    }

    /**
     * 打印已选中的Item
     */
    public void dumpPickedItems() {
        String dump = "mPickedItemList is empty!";
        if (!pickedItems.isEmpty()) {
            AppLogger.debug(TAG, "dump mPickedItemList -------->start");
            Iterator<ItemInfo> mPickedItemIterator = pickedItems.iterator();
            while (mPickedItemIterator.hasNext()) {
                ItemInfo info = mPickedItemIterator.next();
                AppLogger.debug(TAG, "dumpPickedList picked item title:" + info.getTitle());
            }
            dump = "dump mPickedItemList -------->end";
        }
        AppLogger.debug(TAG, dump);
    }

    /**
     * 获取PickedItems
     */
    public ArrayList<ItemInfo> getPickedItems() {
        // A new list on each call, so callers can change or iterate it while picks change.
        return new ArrayList<>(pickedItems);
    }

    /**
     * 判断选中列表是否已满
     */
    public boolean isPickedListFull() {
        // Full at 20 or more: with 20 picked this returns true, with 19 it returns false.
        return pickedItems.size() >= 20;
    }

    /**
     * 当拖动的时候需要把自己整体移动到集合最前面
     */
    public boolean movePickedItemToFront(ItemInfo item) {
        // Returns true whenever the item is picked and moves it to index 0 if needed. Example: [A,
        // B, C] with C becomes [C, A, B]. An item that isn't picked returns false and leaves the
        // list as it is.
        boolean isPicked = true;
        if (pickedItems.contains(item)) {
            if (pickedItems.indexOf(item) != 0) {
                pickedItems.remove(item);
                pickedItems.add(0, item);
            }
            return isPicked;
        }
        return false;
    }

    public void onPickedListUpdated() {
    }


    public void setItemPicked(boolean isPicked, ItemInfo info) {
        // A null info is ignored; otherwise isPicked chooses between adding and removing.
        if (info != null) {
            if (isPicked) {
                AppLogger.debug(TAG, "mPickedItemList put item=" + info.toString());
                addPickedItem(info);
            } else {
                AppLogger.debug(TAG, "mPickedItemList remove item=" + info.toString());
                removePickedItem(info);
            }
        }
    }

    public void onPickedItemsCleared() {
    }


    public synchronized void clearPickedItems(boolean isAnim) {
        if (!pickedItems.isEmpty()) {
            /**
             * 如果当前子项集合不为空设置清空动画
             */
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            // Visibility is read before onClearPickedItems runs, so the branches below use the
            // state from the start of clearing.
            boolean workspaceIsVisible = false;
            if (launcher != null) {
                workspaceIsVisible = launcher.isWorkspaceVisible();
                launcher.onClearPickedItems();
            }

            // Removing through the iterator lets the list be emptied during the walk without a
            // ConcurrentModificationException.
            Iterator<ItemInfo> mPickedItemIterator = pickedItems.iterator();
            while (mPickedItemIterator.hasNext()) {
                ItemInfo info = mPickedItemIterator.next();
                mPickedItemIterator.remove();
                // With the workspace visible, only the selected state is reset; otherwise
                // setChecked is called too. Widgets and activity containers get their view from
                // the owning presenter, icons from the item itself, and owners of other types get
                // only setPicked.
                info.setPicked(false, isAnim);
                if (info.getOwner() instanceof AppWidgetPresenter) {
                    AppWidgetPresenter presenter = (AppWidgetPresenter) info.getOwner();
                    LauncherAppWidgetHostView mViewContainer = presenter.getHostView();
                    if (workspaceIsVisible && mViewContainer != null) {
                        mViewContainer.setSelectedState(isAnim);
                    } else if (mViewContainer != null) {
                        mViewContainer.setSelectedState(isAnim);
                        mViewContainer.setChecked(isAnim);
                    }
                } else if (info.getOwner() instanceof ActivityViewContainerPresenter) {
                    ActivityViewContainerPresenter presenter = (ActivityViewContainerPresenter) info.getOwner();
                    LauncherActivityViewContainer mViewContainer = presenter.getContainer();
                    if (workspaceIsVisible && mViewContainer != null) {
                        mViewContainer.setSelectedState(isAnim);
                    } else if (mViewContainer != null) {
                        mViewContainer.setSelectedState(isAnim);
                        mViewContainer.setChecked(isAnim);
                    }

                } else if (info.getOwner() instanceof VirtualSystemIconPresenter) {
                    LauncherItemIcon mViewContainer = info.getLauncherIcon();
                    if (workspaceIsVisible && mViewContainer != null) {
                        mViewContainer.setSelectedState(isAnim);
                    } else if (mViewContainer != null) {
                        mViewContainer.setSelectedState(isAnim);
                        mViewContainer.setChecked(isAnim);
                    }
                }
            }
            // Logged after the loop, so the size printed here is 0.
            AppLogger.debug(TAG, "clearPickedItems, size=" + pickedItems.size());
        }
        // Called even when the list was already empty.
        onPickedItemsCleared();
    }

    public int getPickedItemCount() {
        int count = pickedItems.size();
        return count;
    }

    public void removePickedItem(ItemInfo info) {
        // Mirrors addPickedItem: removal goes by equals, a notification goes out only for a screen
        // id of 0 or more, and an item not in the list is only logged.
        if (pickedItems.contains(info)) {
            pickedItems.remove(info);
            if(info.getLocation().getScreenId()>=0){
                notifyPickedItemChanged(info, false);
            }
        } else {
            AppLogger.error(TAG, "info not exist in list. title=" + info.getTitle());
        }
    }
}
