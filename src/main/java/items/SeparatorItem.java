/*
 * Item that adds no fields; rank and type go straight to the base class.
 */
package items;

public class SeparatorItem extends ItemBase {
    public SeparatorItem(int rank, ItemType type) {
        super(rank, type);
    }
}
