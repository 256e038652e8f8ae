/*
 * Wraps one batch of badge updates for a single user as a change request of type 3, and trims
 * older queued batches against it. process walks the pending request list. For every badge group
 * of the same user, it calls removeDuplicates so that entries this group already carries are
 * stripped from the older group. A group left with no entries is dropped from the list. Badge
 * identity comes from BadgeInfo.isSameBadge, so a changed count or enabled flag does not make an
 * entry distinct.
 */
package app.badge2;

import app.changed.AppChangedHandleQueue;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 系统服务或应用 通过广播下发角标更新通知时, 该对象用于封装需要更新角标的信息。
 */
public class BadgeGroup implements AppChangedHandleQueue.ChangedRequest {
    // 角标事件的消息类型
    public int type;
    public int userId;
    // 本次角标变化牵涉到的应用和它们要到的角标变更内容
    public ArrayList<BadgeInfo> items = new ArrayList<>();

    /**
     * The argument is stored as userId, and the request type is fixed at 3, so every group reports
     * itself as a badge request.
     */
    public BadgeGroup(int type) {
        this.userId = type;
        this.type = 3;
    }

    @Override
    public int getRequestType() {
        return this.type;
    }

    public int getUserId() {
        return userId;
    }

    public void setItems(ArrayList<BadgeInfo> items) {
        this.items = items;
    }

    public ArrayList<BadgeInfo> getItems() {
        return items;
    }

    /**
     * 实现 ChangedRequest 接口的方法，对各个角标请求组进行合并，
     * 移除其他组中与本组重复的角标项，角标项被清空的组从集合中移除。
     *
     * @param requests 待合并的请求组
     * @return 集合为空时返回 false，否则返回 true
     */
    @Override
    public boolean process(ArrayList<AppChangedHandleQueue.ChangedRequest> requests) {
        // 首先判断列表是否为空
        if (requests == null || requests.isEmpty()) {
            return false;
        }
        // 遍历收集到的请求组，针对角标类型的实例，将 this 与之进行合并
        Iterator<AppChangedHandleQueue.ChangedRequest> iterator = requests.iterator();
        while (iterator.hasNext()) {
            AppChangedHandleQueue.ChangedRequest request = iterator.next();

            // 只对角标事件的请求组进行合并
            if (request.getRequestType() == 3
                    && request instanceof BadgeGroup) {
                // 首先比较 userId 是否一致
                if (userId != ((BadgeGroup) request).getUserId()) {
                    // Groups belonging to another user are left untouched.
                    continue;
                }
                // 处理重复角标事件
                ArrayList<BadgeInfo> items = ((BadgeGroup) request).getItems();
                // Mutates the other group's list in place. Example: this group holds A and the
                // other holds A and B, so the other keeps only B. Had it held only A, it becomes
                // empty and is removed from requests next.
                removeDuplicates(items);
                if (items.isEmpty()) {
                    iterator.remove();
                }
            }
        }

        // True whenever the list was non-empty, whether or not anything was removed.
        return true;
    }

    /**
     * 从入参中移除与本组已有角标项相同的项，相同的判定见 BadgeInfo.isSameBadge。
     *
     * @param newItems 需要处理的角标项
     */
    public final void removeDuplicates(ArrayList<BadgeInfo> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }

        Iterator<BadgeInfo> newListIterator = newItems.iterator();
        while (newListIterator.hasNext()) {
            BadgeInfo newItem = newListIterator.next();
            // Each incoming item is compared with every item of this group, and break stops at the
            // first match so the iterator removes it exactly once.
            for (BadgeInfo oldItem : items) {
                if (newItem.isSameBadge(oldItem)) {
                    newListIterator.remove();
                    break;
                }
            }
        }
    }
}
