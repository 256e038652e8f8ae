/*
 * Contract for objects that expose an item's info and view, and bind views.
 */
package app.drag;

import app.launcher.item.ItemInfo;

import android.view.View;

public interface InfoProvider {
    void bindView(View v);

    ItemInfo getInfo();

    View getView();
}
