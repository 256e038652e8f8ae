/*
 * Plain mutable holder for a badge's name, visibility flag and count, with public fields that the
 * setters assign directly.
 */
package app.badge2;

public class BadgeConfig {
    public String name = "";
    public boolean visible = false;
    public int count = 0;

    public int getCount() {
        return count;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCount(int count){this.count = count;}

    public void setName(String strName) {
        name = strName;
    }
}
