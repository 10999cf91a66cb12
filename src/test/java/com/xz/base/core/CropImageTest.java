/*
 * Gives CropImageActivity a striped 640 x 320 picture through its intent extras, presses save and
 * checks the square it leaves in UserInfoActivity.bitmap_max. The stripes make the crop position
 * visible: only the middle half, green then blue, may survive.
 */
package com.xz.base.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.xz.ydls.R;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.CropImageActivity;
import com.xz.ydls.ui.activity.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** ViewCropImage cropping the picture CropImageActivity is given (the avatar's crop step). */
@RunWith(RobolectricTestRunner.class)
public class CropImageTest {
	@Test
	public void saveCropsTheMiddleSquareOfTheGivenPicture() throws Exception {
		// 640 x 320: red quarters at both ends, green and blue in the middle
		Bitmap picture = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		Paint paint = new Paint();
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.RED};
		for (int i = 0; i < 4; i++) {
			paint.setColor(colors[i]);
			canvas.drawRect(i * 160, 0, (i + 1) * 160, 320, paint);
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// Cleared first so that a non-null result can only come from this save.
		UserInfoActivity.bitmap_max = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
				.putExtra("image_url", file.getAbsolutePath()).putExtra("header_name", "图片裁剪");
		CropImageActivity a = Phone.start(CropImageActivity.class, intent);
		Phone.screenshot(a, new File("target/test-screens/crop.png"));
		a.findViewById(R.id.ll_user_save).performClick();

		Bitmap cropped = UserInfoActivity.bitmap_max;
		assertNotNull(cropped);
		// The crop should be a square as wide as the screen, so the middle 320 x 320 of the
		// picture is scaled to side x side.
		int side = a.getResources().getDisplayMetrics().widthPixels;
		assertEquals(side, cropped.getWidth());
		assertEquals(side, cropped.getHeight());
		// Green at a quarter of the width and blue at three quarters show that the cut runs from x
		// = 160 to x = 480 of the original.
		assertEquals(Color.GREEN, cropped.getPixel(side / 4, side / 2));
		assertEquals(Color.BLUE, cropped.getPixel(side * 3 / 4, side / 2));
		// Pixels near the corners would be red if the crop reached into either end stripe.
		assertEquals(Color.GREEN, cropped.getPixel(2, 2));
		assertEquals(Color.BLUE, cropped.getPixel(side - 3, side - 3));
		// Saving also closes the activity.
		assertTrue(a.isFinishing());
	}
}
