// Host fix, test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which
// SDK 35's android-all lacks, so WallpaperManager could not load under Robolectric without an empty one.
package android.app.wallpaper;

public final class WallpaperDescription {
}
