/*
 * Declares a workspace item view as its container sees it. It covers touch handling, attributes
 * and enabled state, icon refresh, and reactions to parent movement and to visibility. It gives
 * read access to the item's cell, component, container, type and title. isClickAllowed and
 * setAllowClickEvent read and set whether clicks are allowed.
 */
package app.launcher.workspace;

import android.content.ComponentName;
import android.view.MotionEvent;

import app.launcher.item.ItemAttribute;

public interface ItemHost {
    void recycleView();

    boolean handleTouchEvent(MotionEvent event);

    boolean isTouchDown();

    void applyAttribute(ItemAttribute attribute);

    void setEnabledState(boolean enabled);

    void onParentMovingStateChanged(boolean parentMoving);

    void refreshIcon();

    /** Whether the item may be dragged in its current place. */
    boolean isCompact();

    void onVisibleCenterStateChanged(boolean visible);

    int getCellX();

    int getCellY();

    ComponentName getComponentName();

    long getItemContainer();

    int getItemType();

    String getTitle();

    boolean isClickAllowed();

    void setAllowClickEvent(boolean allowClickEvent);
}
