/*
 * Pairs an item with a Runnable and a second rank. setRank writes rank2 and leaves the inherited
 * rank unchanged.
 */
package items;

public class CallbackItem extends ItemBase {
    public Runnable callback;
    public int rank2;

    public CallbackItem(int rank, ItemType type) {
        super(rank, type);
    }

    public int getRank2() {
        return this.rank2;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void setRank(int rank) {
        this.rank2 = rank;
    }
}
