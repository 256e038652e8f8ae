/*
 * Item with a single boolean flag, created with rank 0 and a null type.
 */
package items;

public class FlagItem extends ItemBase {

    public boolean flag;

    @Override
    public int getRank() {
        return super.getRank();
    }

    public boolean isFlag() {
        return this.flag;
    }

    /**
     * Protected, so only subclasses or code in the same package can create one.
     */
    protected FlagItem() {
        super(0, null);
    }
}
