// Stand-in for SDK 36's android.app.wallpaper.WallpaperDescription, absent from SDK 35's android-all,
// which Robolectric 4.18.1's ShadowWallpaperManager names in its methods. Needs Robolectric.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
	public SparseArray<Rect> getCropHints() {
		// Always empty; the real class returns the hints it was built with.
		return new SparseArray<>();
	}
}
