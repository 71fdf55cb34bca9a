package android.app.wallpaper

import android.graphics.Rect
import android.util.SparseArray

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which the SDK 35
 * android-all lacks, so WallpaperManager cannot load without it. Only what the shadow's code refers to.
 */
class WallpaperDescription {
    /**
     * Returns an empty set of crop hints, so the shadow finds none.
     */
    fun getCropHints(): SparseArray<Rect> = SparseArray()
}
