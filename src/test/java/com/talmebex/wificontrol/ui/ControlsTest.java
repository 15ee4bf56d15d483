/*
 * Robolectric tests, with native graphics so drawing gives real pixels, of the app's custom
 * controls: the number selector's wrapping steps, button text colours and pressed fills, a
 * button's label, the circle progress ring, and the histogram's channel switching. Most checks
 * draw a view into a 100 by 100 bitmap and read one pixel, usually the centre.
 */
package com.talmebex.wificontrol.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talmebex.wificontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {
	/**
	 * JUnit makes a new test object for each test, so each test gets its own activity; the
	 * attribute set is empty, so views are built without XML attributes.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final AttributeSet attrs = Robolectric.buildAttributeSet().build();

	private static int centre(View view) {
		return drawn(view).getPixel(50, 50);
	}

	/**
	 * Measuring and laying out at exactly 100 by 100 first gives the view a size; a view never
	 * laid out would draw at zero size.
	 */
	private static Bitmap drawn(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 100);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void numberSelectorStepsAndWraps() {
		SelectNumView select = new SelectNumView(activity, attrs);
		TextView number = (TextView) select.findViewById(R.id.select_num_text);
		assertNotNull(number.getTypeface());
		// From 0, down wraps to 9, up from 9 wraps to 0, and one more up gives 1.
		select.findViewById(R.id.select_num_down).performClick();
		assertEquals("9", number.getText().toString());
		select.findViewById(R.id.select_num_up).performClick();
		assertEquals("0", number.getText().toString());
		select.findViewById(R.id.select_num_up).performClick();
		assertEquals(1, select.getNum());
	}

	@Test
	public void buttonsChangeStateOnPress() {
		MyButton button = new MyButton(activity, attrs);
		button.setSelected();
		assertTrue(button.isSelected());
		assertEquals(activity.getResources().getColor(R.color.gold_2), button.getCurrentTextColor());
		button.setUnable();
		assertEquals(activity.getResources().getColor(R.color.white_gray), button.getCurrentTextColor());

		final int[] presses = { 0 };
		RectangleButton rectangle = new RectangleButton(activity, attrs);
		rectangle.setCallback(new RectangleButton.ClickListener() {
			@Override
			public void onClick() {
				presses[0]++;
			}
		});
		// An unpressed rectangle leaves its centre transparent and set fills it; after release a
		// click still reaches the callback once.
		assertEquals(0, Color.alpha(centre(rectangle)));
		rectangle.set();
		assertTrue(Color.alpha(centre(rectangle)) > 0);
		rectangle.release();
		rectangle.performClick();
		assertEquals(1, presses[0]);

		RoundnessButton round = new RoundnessButton(activity, attrs);
		assertEquals(0, Color.alpha(centre(round)));
		long now = SystemClock.uptimeMillis();
		// A down event alone, with no up, is enough to fill the round button.
		round.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		assertTrue(Color.alpha(centre(round)) > 0);
		// a label that is set is the one drawn
		RoundnessButton labelled = new RoundnessButton(activity, attrs);
		labelled.setText("8");
		// Compared with a fresh unlabelled button, the set label changes the pixels.
		assertFalse(drawn(labelled).sameAs(drawn(new RoundnessButton(activity, attrs))));
	}

	/** The download circle made in code draws its ring. */
	@Test
	public void progressCircleMadeInCodeDraws() {
		CircleProgressBar bar = new CircleProgressBar(activity);
		bar.setProgress(50);
		// (50, 3) lies on the ring near the top edge; OR-ing in full alpha compares only the
		// colour, so a partly transparent edge still counts as white.
		assertEquals(Color.WHITE, drawn(bar).getPixel(50, 3) | 0xFF000000);
	}

	/** A histogram switched to another channel and back still shows the first one's bars. */
	@Test
	public void histogramKeepsEachChannelAcrossSwitches() {
		// A 256 by 1 image with one pixel at each red level and no green or blue.
		Bitmap levels = Bitmap.createBitmap(256, 1, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 256; x++)
			levels.setPixel(x, 0, Color.rgb(x, 0, 0));
		MyHistogramView histogram = new MyHistogramView(activity);
		histogram.setImage(levels);
		histogram.setStyle(MyHistogramView.STYLE_RGB_RED);
		histogram.draw();
		histogram.setStyle(MyHistogramView.STYLE_RGB_GREEN);
		histogram.draw();
		// Each switch redraws; going back to red must draw red's bars again, not the green ones
		// drawn last.
		histogram.setStyle(MyHistogramView.STYLE_RGB_RED);
		histogram.draw();
		assertEquals(Color.RED, centre(histogram));
	}
}
