/*
 * Folder item built on ItemInfo that keeps its children in a CopyOnWriteArrayList, so a loop such
 * as toString works on a snapshot even if the list changes meanwhile. Loading from a DataItem sets
 * the minimum spans to the loaded spans, and the child capacity is read from the attribute's
 * component id.
 */
package app.launcher.item;

import java.util.concurrent.CopyOnWriteArrayList;

import app.loader.DataItem;
import app.launcher.util.Utilities2;

public class FolderInfo extends ItemInfo {

	public final CopyOnWriteArrayList<ItemInfo> children = new CopyOnWriteArrayList<>();

	public FolderInfo() {
		this.attributes.setItemType(36);
	}

	public CopyOnWriteArrayList<ItemInfo> getChildren() {
		return this.children;
	}

	@Override
	public String getTitle() {
		return Utilities2.getTitleString(getAttributes().getTitle().toString());
	}

	@Override
	public void loadFromDataItem(DataItem dataItem) {
		super.loadFromDataItem(dataItem);

		// Runs after super, so getSpanX and getSpanY already hold the loaded values; a folder
		// loaded at 2x2 gets a minimum of 2x2.
		setMinSpanX(getSpanX());
		setMinSpanY(getSpanY());
	}

	@Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("infos:[");
        for (ItemInfo itemInfo : this.children) {
            sb.append(itemInfo.toString());
        }
        sb.append("]");
        return super.toString() + ": " + sb.toString();
    }

	public int getChildCapacity() {
		return this.attributes.getComponentId();
	}

}
