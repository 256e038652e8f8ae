/*
 * Item carrying only the base rank and type; it adds nothing of its own.
 */
package items;

public class SpacerItem extends ItemBase {
    public SpacerItem(int rank, ItemType type) {
        super(rank, type);
    }
}
