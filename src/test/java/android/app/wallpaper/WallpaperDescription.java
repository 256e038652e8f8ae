// Stand-in for the SDK 36 class android.app.wallpaper.WallpaperDescription, which the test host's
// ShadowWallpaperManager (Robolectric 4.18.1) names in its methods but android-all 15 lacks:
// without it android.app.WallpaperManager can't load under Robolectric. Nothing calls it.
package android.app.wallpaper;

public class WallpaperDescription {
}
