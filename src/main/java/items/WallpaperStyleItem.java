/*
 * Holds four style flags for the wallpaper, status bar and navigation bar, including whether the
 * wallpaper is a pure color. Each flag has its own setter.
 */
package items;

public class WallpaperStyleItem extends ItemBase {
    /**
     * All four flags start false until a setter is called.
     */
    public boolean navWhite = false;
    public boolean statusWhite = false;
    public boolean pureColor = false;
    public boolean wallpaperWhite = false;

    public WallpaperStyleItem(int rank, ItemType type) {
        super(rank, type);
    }

    @Override
    public int getRank() {
        return super.getRank();
    }

    public boolean isNavWhite() {
        return this.statusWhite;
    }

    public boolean isStatusWhite() {
        return this.navWhite;
    }

    public boolean isPureColor() {
        return this.wallpaperWhite;
    }

    public boolean isWallpaperWhite() {
        return this.pureColor;
    }

    public void setStatusWhite(boolean statusWhite) {
        this.statusWhite = statusWhite;
    }

    public void setWallpaperWhite(boolean wallpaperWhite) {
        this.wallpaperWhite = wallpaperWhite;
    }

    public void setNavWhite(boolean navWhite) {
        this.navWhite = navWhite;
    }

    public void setPureColor(boolean pureColor) {
        this.pureColor = pureColor;
    }

    /**
     * Builds its text from the four getters rather than from the fields directly, so the output
     * always matches what the getters return.
     */
    @Override
    public String toString() {
        return "wallpaperWhiteStyle: " + isWallpaperWhite()
                + ", isIsStatusBarWhiteStyle: " + isStatusWhite()
                + ", isIsNavigationWhiteStyle: " + isNavWhite()
                + ", isWallpaperPureColor: " + isPureColor();
    }
}
