/*
 * Item with no state of its own beyond the rank and type it passes to the base class.
 */
package items;

public class PlaceholderItem extends ItemBase {
    public PlaceholderItem(int rank, ItemType type) {
        super(rank, type);
    }
}
