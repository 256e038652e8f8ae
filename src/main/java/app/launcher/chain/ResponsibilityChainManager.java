/*
 * Process-wide holder of a chain of ResponsibilityItem handlers kept in two forms: the items list
 * and each item's next link, which addItem and removeItem update together. Requests go to the
 * first item, which forwards them along the links. By default dispatch runs on the main looper's
 * handler, and the first item is read when the runnable runs, not when it is posted.
 */
package app.launcher.chain;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.log2.AppLogger;
import items.ItemBase;

public class ResponsibilityChainManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile ResponsibilityChainManager instance;
    public final String tag = "Launcher.VirtualSystemResponsibilityChainManager";
    public ArrayList<ResponsibilityItem> items = new ArrayList();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static ArrayList getItems(ResponsibilityChainManager manager) {
        return manager.items;
    }

    public static ResponsibilityChainManager getInstance() {
        if (instance == null) {
            synchronized (ResponsibilityChainManager.class) {
                if (instance == null) {
                    instance = new ResponsibilityChainManager();
                }
            }
        }
        return instance;
    }

    /**
     * Rejects null and items already present by equals. Otherwise the new item is appended and the
     * former last item's next points to it: [A, B] plus C gives A→B→C. The first item added keeps
     * whatever next it already had.
     */
    public boolean addItem(ResponsibilityItem responsibilityItem) {
        if (responsibilityItem == null) {
            return false;
        }
        AppLogger.d(tag, "addResponsibilityItem: " + responsibilityItem);
        if (items.isEmpty()) {
            items.add(responsibilityItem);
            return true;
        }

        if (items.contains(responsibilityItem)) {
            AppLogger.w(tag, "exist, not add again");
            return false;
        }

        // set the last item's next;
        ResponsibilityItem lastItem = items.get(items.size() - 1);
        lastItem.setNext(responsibilityItem);
        items.add(responsibilityItem);
        return true;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Empties the list and clears the next links held by the removed items.
     */
    public void clearItems() {
        for (ResponsibilityItem item : items) {
            item.setNext(null);
        }
        items.clear();
    }

    /**
     * Removing the middle item B from A→B→C relinks A to C and clears B's next; removing the tail
     * clears the new tail's next.
     */
    public boolean removeItem(ResponsibilityItem responsibilityItem) {
        AppLogger.d(tag, "removeResponsibilityItem: " + responsibilityItem);
        if (responsibilityItem != null && items.contains(responsibilityItem)) {
            int size = items.size();
            int index = items.indexOf(responsibilityItem);
            // A single-item list takes this branch, so the tail branch never reads index -1. The
            // removed head has its next link cleared.
            if (index == 0) {
                // remove first
                responsibilityItem.setNext(null);
                items.remove(responsibilityItem);
                return true;
            } else if (index == (size - 1)) {
                // remove last
                items.remove(responsibilityItem);
                // Once the tail is removed, the new last item must stop pointing at it.
                ResponsibilityItem lastItem = items.get(items.size() - 1);
                lastItem.setNext(null);
                return true;
            } else {
                // remove middle
                ResponsibilityItem beforeItem = items.get(index - 1);
                // The predecessor takes over the removed item's successor before that item's own
                // link is cleared; the reverse order would lose the successor.
                beforeItem.setNext(responsibilityItem.getNext());

                responsibilityItem.setNext(null);
                items.remove(responsibilityItem);
                return true;
            }
        }
        return false;
    }

    public void sendRequest(ItemBase request) {
        dispatchRequest(request, false);
    }

    /**
     * With z true the dispatch runs on the calling thread at once; with false it is posted to the
     * main looper. A null request or an empty list only logs.
     */
    public void dispatchRequest(final ItemBase requestBase, boolean z) {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                ItemBase itemBase = requestBase;

                if (itemBase != null && !getItems(ResponsibilityChainManager.this).isEmpty()) {
                    AppLogger.d(tag, "sendRequest get 0 item: " + getItems(ResponsibilityChainManager.this).get(0));
                    ((ResponsibilityItem) getItems(ResponsibilityChainManager.this).get(0)).receiveRequest(requestBase);
                    return;
                }
                AppLogger.d(tag, "sendRequest return.");
            }
        };
        if (z) {
            runnable.run();
        } else {
            this.handler.post(runnable);
        }
    }

    /**
     * Always posts, even with zero delay, and reads the chain only when the delay expires.
     */
    public void dispatchRequestDelayed(final ItemBase requestBase, int delayMillis) {
        Runnable delayed = new Runnable() {
            @Override
            public final void run() {
                ItemBase itemBase = requestBase;
                if (itemBase != null && !getItems(ResponsibilityChainManager.this).isEmpty()) {
                    AppLogger.d(tag, "sendRequestDelay get 0 item: " + getItems(ResponsibilityChainManager.this).get(0));
                    ((ResponsibilityItem) getItems(ResponsibilityChainManager.this).get(0)).receiveRequest(requestBase);
                    return;
                }
                AppLogger.d(tag, "sendRequestDelay return.");
            }
        };
        this.handler.postDelayed(delayed, (long) delayMillis);
    }
}
