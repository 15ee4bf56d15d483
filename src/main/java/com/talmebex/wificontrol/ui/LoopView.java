/*
 * Keeps the wheel's state in positon and totalScrollY, which getSelectItem and indexAt turn into
 * an item index, wrapping or clamping by isLoop. Each touch goes to a GestureDetector first. A
 * release with no fling or timer running posts message 2000 to the handler, and settle then posts
 * 3000 to report the item. Taps and flings move the wheel through tasks run every 10 ms on a
 * daemon Timer kept in mTimer, cancelled before a new one starts and when a finger goes down.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * One wheel column: its items drawn one under another with the selected one in the middle. A drag
 * scrolls it, a fling runs LoopTimerTask, a release settles on the nearest item and reports it to
 * the LoopListener. totalScrollY is the scroll from the item at positon, itemHeight() pixels an
 * item.
 */
public class LoopView extends View {
	private static final int VISIBLE_ITEMS = 5;

	/** An item is lineSpacingMultiplier times the text height high. */
	float lineSpacingMultiplier = 2.0F;
	int textHeight;
	/**
	 * Pixels scrolled from positon; positive moves toward later items, and settle snaps it to a
	 * whole number of items.
	 */
	int totalScrollY = 0;
	boolean isLoop = false;
	int positon = 0;
	List<String> arrayList = new ArrayList<String>();
	final MessageHandler handler = new MessageHandler(this);

	private Paint paintOuter;
	private Paint paintCenter;
	private LoopListener loopListener;
	private GestureDetector gestureDetector;
	private Timer mTimer;
	/**
	 * Set by onFling and cleared by settle; while it is set, a release does not ask to settle.
	 */
	private boolean flinging = false;

	public LoopView(Context context) {
		this(context, null);
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintOuter.setColor(Color.GRAY);
		paintOuter.setTextSize(textSize);
		paintOuter.setTextAlign(Paint.Align.CENTER);
		paintCenter = new Paint(paintOuter);
		paintCenter.setColor(Color.WHITE);
		Paint.FontMetrics metrics = paintOuter.getFontMetrics();
		// Rounded up and at least the text size; an item is lineSpacingMultiplier times this, so
		// twice it by default.
		textHeight = (int) Math.ceil(Math.max(metrics.descent - metrics.ascent, textSize));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops any running fling or item scroll; returning true makes the down count as
				// handled, so the view keeps getting the gesture.
				cancelTimer();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the new one, so dragging upward raises
				// totalScrollY toward later items; clamp holds it at the list ends unless looping.
				totalScrollY = clamp((int) (totalScrollY + distanceY));
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				flinging = true;
				cancelTimer();
				mTimer = new Timer(true);
				mTimer.schedule(new LoopTimerTask(LoopView.this, velocityY, mTimer), 0, 10);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// a tap on another row turns the wheel to it
				int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight());
				if (rows != 0) {
					scrollToItem(getSelectItem(LoopView.this) + rows);
				}
				return true;
			}
		});
	}

	private float itemHeight() {
		return lineSpacingMultiplier * textHeight;
	}

	public void setArrayList(List<String> list) {
		arrayList = list == null ? new ArrayList<String>() : list;
		positon = 0;
		totalScrollY = 0;
		// The measured width depends on the widest item, so layout is redone.
		requestLayout();
		invalidate();
	}

	/** Shows the item at index in the middle, without reporting it. */
	public void setPosition(int index) {
		cancelTimer();
		// Held to 0..size−1, or 0 for an empty list; totalScrollY resets because it is measured
		// from positon.
		positon = Math.max(0, Math.min(index, Math.max(arrayList.size() - 1, 0)));
		totalScrollY = 0;
		invalidate();
	}

	public void setListener(LoopListener listener) {
		loopListener = listener;
	}

	public int getSelectedItem() {
		return getSelectItem(this);
	}

	/** The item nearest to the middle. */
	static int getSelectItem(LoopView view) {
		// Nearest, not floor: totalScrollY −50 with items 40 high gives round(−1.25) = −1, one
		// item before positon.
		return view.indexAt(Math.round(view.totalScrollY / view.itemHeight()));
	}

	/** Message 2000: settles on the nearest item, then reports it (message 3000). */
	static void settle(LoopView view) {
		view.flinging = false;
		// Cleared so the next release can ask to settle again.
		view.mTimer = null;
		int steps = Math.round(view.totalScrollY / view.itemHeight());
		// Snapped to whole items, then clamped, so a non-looping wheel cannot rest past either
		// end.
		view.totalScrollY = view.clamp((int) (steps * view.itemHeight()));
		view.invalidate();
		view.handler.sendEmptyMessage(3000);
	}

	/** Message 3000: hands the settled item to the listener. */
	void notifyItemSelected() {
		if (loopListener != null && !arrayList.isEmpty()) {
			loopListener.onItemSelect(getSelectItem(this));
		}
	}

	private void scrollToItem(int index) {
		// A looping wheel accepts any index here; a non-looping one ignores rows past the ends.
		if (!isLoop && (index < 0 || index >= arrayList.size()))
			return;
		cancelTimer();
		mTimer = new Timer(true);
		mTimer.schedule(new MyTimerTask(this, index, mTimer), 0, 10);
	}

	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/** The item steps items away from positon: wrapped when looping, else held at the ends. */
	private int indexAt(int steps) {
		int size = arrayList.size();
		if (size == 0)
			return 0;
		int index = positon + steps;
		// Example with 5 items, positon 1, steps −3: index −2 wraps to ((−2 % 5) + 5) % 5 = 3 when
		// looping, else is held at 0.
		return isLoop ? ((index % size) + size) % size : Math.max(0, Math.min(index, size - 1));
	}

	private int clamp(int scrollY) {
		if (isLoop || arrayList.isEmpty())
			return scrollY;
		// With positon 2, 5 items and items 40 px high, the scroll is held to −80..80, the first
		// and last items.
		int min = (int) (-positon * itemHeight());
		int max = (int) ((arrayList.size() - 1 - positon) * itemHeight());
		return Math.max(min, Math.min(scrollY, max));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector runs first, so onFling can mark a fling on this same ACTION_UP before the
		// check below.
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging
				&& mTimer == null) {
			handler.sendEmptyMessage(2000);
		}
		return handled || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At least three text heights wide, or the widest item plus one text height of margin on
		// each side.
		int width = textHeight * 3;
		for (String item : arrayList) {
			width = Math.max(width, (int) paintCenter.measureText(item) + textHeight * 2);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (arrayList.isEmpty())
			return;
		float itemH = itemHeight();
		// floor, not round, keeps offset between 0 and itemH: totalScrollY −50 with itemH 40 gives
		// steps −2 and offset 30.
		int steps = (int) Math.floor(totalScrollY / itemH);
		float offset = totalScrollY - steps * itemH;
		float centerY = getHeight() / 2f;
		// Half of descent plus ascent; subtracting it from y puts the text's middle, not its
		// baseline, on y.
		float textOffset = (paintCenter.descent() + paintCenter.ascent()) / 2;
		int selected = getSelectItem(this);
		// One row beyond the visible five at each end, i from −3 to 3, so partly shown edge rows
		// are drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = positon + steps + i;
			// Rows past the ends of a non-looping list are skipped, since indexAt alone would
			// clamp and repeat the end item.
			if (!isLoop && (index < 0 || index >= arrayList.size()))
				continue;
			index = indexAt(steps + i);
			float y = centerY + i * itemH - offset;
			// In the −50 example, i = 1 lands at centerY + 10 and steps + i = −1 matches the
			// selection, so it gets the centre paint.
			Paint paint = index == selected && Math.abs(y - centerY) < itemH / 2 ? paintCenter : paintOuter;
			canvas.drawText(arrayList.get(index), getWidth() / 2f, y - textOffset, paint);
		}
	}
}
