/*
 * Plain data holder for extra item details, with getters that return its label, tag and count
 * fields.
 */
package app.launcher.item;

public class ExtraInfo {

	public String uniqueKey = null;
	public int count = 0;
	public String packageName = null;
	public String tag = null;
	public String label = null;
	public int version = 0;

	public String getUniqueKey() {
		return this.label;
	}

	public String getTag() {
		return this.tag;
	}

	public int getCount() {
		return this.count;
	}

}
