package indexbar;

import java.util.List;

/**
 * One entry of the index bar: its text, whether it always shows (fixed) and, in the short
 * ("simple") form of a long index, the entries a dot stands for (a group and its children).
 */
public class IndexItem {
    public final String text;
    public boolean fixed;
    public boolean group;
    public List<IndexItem> children;

    public IndexItem(String text, boolean fixed) {
        this.text = text;
        this.fixed = fixed;
    }

    public String getText() {
        return text;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public List<IndexItem> getChildren() {
        return children;
    }

    /** The entries this one stands for; group marks it as standing for them. */
    public void setChildren(List<IndexItem> children, boolean group) {
        this.children = children;
        this.group = group;
    }
}
