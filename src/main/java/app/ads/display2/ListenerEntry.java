/*
 * Checks whether an ad's web view rendered anything by sampling pixels from a snapshot. It then
 * records one of four metrics, combining blank or not with whether the ad is in fallback.
 */
package app.ads.display2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.util.Random;

public class ListenerEntry implements Runnable {

	public final HtmlAd ad;
	public final int sampleCount;

	public ListenerEntry(HtmlAd ad, int sampleCount) {
		this.ad = ad;
		this.sampleCount = sampleCount;
	}

	@Override
	public void run() {
		View view = ad.webView;

		// The snapshot is copied out of the drawing cache, and the cache is then released, so
		// sampling works on the copy.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap drawingCache = view.getDrawingCache();
		Bitmap screenShot = Bitmap.createBitmap(drawingCache, 0, 0, drawingCache.getWidth(), drawingCache.getHeight());

		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(false);
		drawingCache.recycle();

		int width = screenShot.getWidth();
		int height = screenShot.getHeight();

		// With a fixed seed, the same points are sampled on every run for a given width and
		// height; the first random value is discarded.
		Random random = new Random(12345678);
		random.nextInt();

		boolean seemsBlank = true;
		// Any pixel other than opaque black ends the scan as non-blank. With sampleCount 0 the
		// loop never runs and the result stays blank.
		for (int k = 0; k < sampleCount; k++) {
			int x = random.nextInt(width),
					y = random.nextInt(height);

			if (screenShot.getPixel(x, y) != Color.BLACK) {
				seemsBlank = false;
				break;
			}
		}

		String metricName;

		// For example, fallback set and no non-black pixel found gives fallbackAndBlankScreen, and
		// fallback unset with a non-black pixel found gives nonBlankScreen.
		if (seemsBlank) metricName = ad.fallback ? "fallbackAndBlankScreen" : "blankScreen";
		else metricName = ad.fallback ? "fallbackAndNonBlankScreen" : "nonBlankScreen";

		ad.trackMetric(metricName);
	}
}
