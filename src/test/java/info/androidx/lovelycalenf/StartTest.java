/*
 * Launches MainActivity under Robolectric after the shared fresh set-up, lays its window out at
 * 480 by 800, draws it into a bitmap saved as target/start.png, then checks that the to-do title
 * has text and the flipper is visible.
 */
package info.androidx.lovelycalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: MainActivity under Robolectric, with a picture of the screen saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void start() throws Exception {
		TestApp.fresh();
		// The file stream opened below fails unless the target folder exists.
		new File("target").mkdirs();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out by hand with EXACTLY specs fixes the drawn window to the
		// bitmap's size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		TextView title = (TextView) activity.findViewById(R.id.txttodotitle);
		assertTrue(title.getText().length() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.flipper).getVisibility());
	}
}
