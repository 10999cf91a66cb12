/*
 * Checks that FrescoUtil.loadImage fetches a picture by URL into a SimpleDraweeView and that
 * Fresco keeps the decoded bitmap in its memory cache. It also checks that the frame the view
 * draws matches the source PNG at three sampled points. A second test checks that a null URL
 * leaves the view without an image. Phone.server() is called before any load is made.
 */
package com.xz.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xz.ydls.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;

/** FrescoUtil showing a picture from the back end in a SimpleDraweeView, as the banner and channel lists do. */
@RunWith(RobolectricTestRunner.class)
public class FrescoUtilTest {
	@Test
	public void pictureFromServerIsDecodedAndDrawn() throws Exception {
		Phone.server();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleDraweeView sdv = new SimpleDraweeView(a);
		// The 320x130 layout matches the bitmap drawn into below, so one draw fills the whole
		// frame that gets sampled.
		a.setContentView(sdv, new FrameLayout.LayoutParams(320, 130));
		String url = "http://gw.ringtone.example/media/image/banner_301.png";
		FrescoUtil.loadImage(sdv, url);
		// Waits up to 15 s for the hierarchy to report an image; the memory-cache check holds only
		// once decoding has finished.
		Phone.until(() -> sdv.getHierarchy().hasImage(), 15000);
		assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)));

		// frames as the screen draws them: the picture fades in over the first ones
		Bitmap shown = Bitmap.createBitmap(320, 130, Bitmap.Config.ARGB_8888);
		sdv.draw(new Canvas(shown));
		// The first draw may land mid-fade, so the view is drawn again after 500 ms and only that
		// second frame is compared.
		Phone.run(500);
		sdv.draw(new Canvas(shown));
		Phone.screenshot(a, new File("target/test-screens/fresco.png"));
		Bitmap png;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("server-data/media/image/banner_301.png")) {
			png = BitmapFactory.decodeStream(in);
		}
		for (int[] p : new int[][] {{160, 65}, {40, 30}, {280, 100}}) {
			// The PNG is read at twice the view coordinates; for example, view point (160,65) is
			// compared with PNG pixel (320,130).
			int want = png.getPixel(p[0] * 2, p[1] * 2), got = shown.getPixel(p[0], p[1]);
			// Red, green and blue are compared separately, each within 24 of the source, because
			// scaling mixes neighbouring pixels; alpha is not compared.
			assertEquals(want >> 16 & 0xff, got >> 16 & 0xff, 24);
			assertEquals(want >> 8 & 0xff, got >> 8 & 0xff, 24);
			assertEquals(want & 0xff, got & 0xff, 24);
		}
	}

	@Test
	public void noPictureLeavesTheViewEmpty() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleDraweeView sdv = new SimpleDraweeView(a);
		FrescoUtil.loadImage(sdv, null);
		assertFalse(sdv.getHierarchy().hasImage());
	}
}
