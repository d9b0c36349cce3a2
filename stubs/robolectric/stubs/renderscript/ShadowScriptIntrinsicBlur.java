// Stand-in for the device's RenderScript blur: a Robolectric shadow of
// android.renderscript.ScriptIntrinsicBlur, whose native kernel does nothing under the host. It
// blurs the input allocation's bitmap into the output allocation's bitmap with a box blur over
// the radius. Registered in src/test/resources/robolectric.properties. Needs Robolectric.
package stubs.renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
	private Allocation input;
	private float radius = 5f;

	@Implementation
	protected void setInput(Allocation ain) {
		input = ain;
	}

	@Implementation
	protected void setRadius(float radius) {
		this.radius = radius;
	}

	@Implementation
	protected void forEach(Allocation aout) {
		Bitmap in = ReflectionHelpers.getField(input, "mBitmap");
		Bitmap out = ReflectionHelpers.getField(aout, "mBitmap");
		int w = in.getWidth(), h = in.getHeight(), r = Math.round(radius);
		int[] pixels = new int[w * h];
		in.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] rows = new int[w * h];
		for (int y = 0; y < h; y++)
			blurLine(pixels, rows, y * w, 1, w, r);
		for (int x = 0; x < w; x++)
			blurLine(rows, pixels, x, w, h, r);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	// Averages each pixel of one row or column with its r neighbours on each side, the edge pixel
	// standing in for those past the end.
	private static void blurLine(int[] src, int[] dst, int start, int step, int count, int r) {
		for (int i = 0; i < count; i++) {
			int[] sum = new int[4];
			for (int k = i - r; k <= i + r; k++) {
				int p = src[start + Math.max(0, Math.min(count - 1, k)) * step];
				for (int c = 0; c < 4; c++)
					sum[c] += (p >>> (c * 8)) & 0xFF;
			}
			int value = 0;
			for (int c = 0; c < 4; c++)
				value |= (sum[c] / (2 * r + 1)) << (c * 8);
			dst[start + i * step] = value;
		}
	}
}
