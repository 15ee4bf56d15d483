/*
 * Tests that a LoopView of six items, measured at its own size, settles a drag onto the nearest
 * item and reports it, wrapping when isLoop is set and stopping at the ends when not. An item's
 * height is lineSpacingMultiplier times textHeight, and the main looper is run after each drag so
 * settling finishes.
 */
package com.talmebex.wificontrol.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.talmebex.wificontrol.CameraTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoopViewTest {

	private LoopView wheel(boolean loop, final int[] selected) {
		LoopView view = new LoopView(RuntimeEnvironment.getApplication());
		view.isLoop = loop;
		view.setArrayList(Arrays.asList("a", "b", "c", "d", "e", "f"));
		view.setListener(new LoopListener() {
			@Override
			public void onItemSelect(int index) {
				selected[0] = index;
			}
		});
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	@Test
	public void settlesOnTheNearestItem() {
		int[] selected = { -1 };
		LoopView view = wheel(false, selected);
		// A drag of 1.4 items rounds to item 1, and the scroll offset lands on one item's height,
		// cut to an int.
		float item = view.lineSpacingMultiplier * view.textHeight;
		CameraTestBase.drag(view, item * 1.4f);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, selected[0]);
		assertEquals((int) item, view.totalScrollY);
	}

	@Test
	public void wrapsWhenItLoops() {
		int[] selected = { -1 };
		LoopView view = wheel(true, selected);
		// Two items up from 0 wraps to 4 of the six.
		CameraTestBase.drag(view, -view.lineSpacingMultiplier * view.textHeight * 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, selected[0]);
	}

	@Test
	public void stopsAtTheEndsWhenItDoesNotLoop() {
		int[] selected = { -1 };
		LoopView view = wheel(false, selected);
		// Without looping the same drag stays at 0, and three items down from 4 stops at the last,
		// 5.
		CameraTestBase.drag(view, -view.lineSpacingMultiplier * view.textHeight * 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, selected[0]);
		view.setPosition(4);
		CameraTestBase.drag(view, view.lineSpacingMultiplier * view.textHeight * 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, selected[0]);
	}
}
