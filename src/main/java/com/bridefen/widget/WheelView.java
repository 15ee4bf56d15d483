/*
 * A vertical picker view that draws wheelSize rows of its adapter's text around a selected middle
 * row and moves the selection by touch. The adapter holds the rows and is given the data, size and
 * loop flag whenever they are set here; with no adapter the wheel counts zero rows and draws only
 * its background. A drag shifts mDragOffset and steps mCurrentPosition each time the offset passes
 * half a row. A release calls select, which clears the offset, refills a joined wheel from
 * mJoinDatas keyed by the selected text, and then notifies the listener.
 */
package com.bridefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bridefen.adapter.BaseWheelAdapter;
import com.bridefen.graphics.DrawableFactory;

import java.util.HashMap;
import java.util.List;

/**
 * A vertical wheel list: wheelSize rows shown with the selected one in the middle. A drag scrolls
 * it and the release settles on the nearest row; a locked wheel does not move.
 */
public class WheelView<T> extends View implements IWheelView<T> {

	public enum Skin {
		Common, Holo, None
	}

	public interface OnWheelItemSelectedListener<T> {
		void onItemSelected(int position, T item);
	}

	/**
	 * Colours are ARGB, sizes in sp; -1 leaves a size at its default.
	 */
	public static class WheelViewStyle {
		public int backgroundColor = Color.TRANSPARENT;
		public int holoBorderColor = Color.LTGRAY;
		public int textColor = Color.DKGRAY;
		public int selectedTextColor = Color.BLACK;
		public int textSize = -1;
		public int selectedTextSize = -1;
	}

	private BaseWheelAdapter<T> mAdapter;
	private List<T> mList;
	private Skin mSkin = Skin.None;
	private WheelViewStyle mStyle = new WheelViewStyle();
	private boolean mLoop = LOOP;
	private int mWheelSize = WHEEL_SIZE;
	private boolean mClickable = CLICKABLE;
	private int mCurrentPosition = 0;
	private OnWheelItemSelectedListener<T> mListener;
	private boolean mLocked = false;
	private WheelView<T> mJoinWheel;
	private HashMap<String, List<T>> mJoinDatas;

	private String mExtraText;
	private int mExtraTextColor;
	private int mExtraTextSize;
	private int mExtraMargin;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDragOffset = 0;
	private float mLastY;
	private float mDownY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Converts sp to pixels with the display metrics, using fallback when size is zero or
	 * negative, so the style's -1 means the default size.
	 */
	private float sp(int size, int fallback) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size > 0 ? size : fallback,
				getResources().getDisplayMetrics());
	}

	/**
	 * Row height is twice the selected text size: if 16sp maps to 32 pixels, rows are 64 pixels
	 * tall and five rows measure 320.
	 */
	private int itemHeight() {
		return (int) (sp(mStyle.selectedTextSize, 16) * 2);
	}

	@Override
	public void setLoop(boolean loop) {
		mLoop = loop;
		if (mAdapter != null)
			mAdapter.setLoop(loop);
		invalidate();
	}

	@Override
	public void setWheelClickable(boolean clickable) {
		mClickable = clickable;
	}

	@Override
	public void setWheelSize(int size) {
		mWheelSize = size;
		if (mAdapter != null)
			mAdapter.setWheelSize(size);
		requestLayout();
	}

	@Override
	public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
		mAdapter = adapter;
		// Pushes the current size and loop flag because they may have been set before the adapter
		// existed; data goes over only if a list was already given.
		mAdapter.setWheelSize(mWheelSize);
		mAdapter.setLoop(mLoop);
		if (mList != null)
			mAdapter.setData(mList);
		invalidate();
	}

	@Override
	public void setWheelData(List<T> datas) {
		mList = datas;
		if (mAdapter != null)
			mAdapter.setData(datas);
		// Resets to the first row when the new list is too short for the old selection; with no
		// adapter count() is 0, so the position also drops to 0.
		if (mCurrentPosition >= count())
			mCurrentPosition = 0;
		invalidate();
	}

	public void setSkin(Skin skin) {
		mSkin = skin;
		invalidate();
	}

	public void setStyle(WheelViewStyle style) {
		mStyle = style;
		requestLayout();
		invalidate();
	}

	/** A label drawn beside the selected row, margin pixels right of the middle. */
	public void setExtraText(String text, int textColor, int textSize, int margin) {
		mExtraText = text;
		mExtraTextColor = textColor;
		mExtraTextSize = textSize;
		mExtraMargin = margin;
		invalidate();
	}

	@Override
	public void join(WheelView v) {
		mJoinWheel = v;
	}

	@Override
	public void joinDatas(HashMap<String, List<T>> datas) {
		mJoinDatas = datas;
		updateJoin();
	}

	public void setSelection(int position) {
		if (count() == 0)
			return;
		// Clamps to the ends: with 10 rows, -3 selects row 0 and 12 selects row 9. An empty wheel
		// returns without changing anything.
		select(Math.max(0, Math.min(position, count() - 1)));
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
		mListener = listener;
	}

	public void lockView() {
		mLocked = true;
	}

	public void unlockView() {
		mLocked = false;
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/** The row steps away from the current one, or -1 past an end of a wheel that does not loop. */
	private int positionAt(int steps) {
		// Needs count() above zero when looping, since the modulo divides by the size;
		// onTouchEvent and onDraw return before calling this on an empty wheel. Example: with 10
		// rows and current row 1, 3 steps back gives -2, and ((-2 % 10) + 10) % 10 = 8.
		int size = count();
		int position = mCurrentPosition + steps;
		if (mLoop)
			return ((position % size) + size) % size;
		return position >= 0 && position < size ? position : -1;
	}

	private void select(int position) {
		mCurrentPosition = position;
		mDragOffset = 0;
		invalidate();
		// The joined wheel is refilled before the listener runs, so a listener that reads the
		// joined wheel sees its new data.
		updateJoin();
		if (mListener != null)
			mListener.onItemSelected(position, mAdapter.getItem(position));
	}

	private void updateJoin() {
		if (mJoinWheel != null && mJoinDatas != null && count() > 0) {
			// Keys the joined wheel's data by the selected row's text. A text with no entry passes
			// null, which BaseWheelAdapter.setData turns into an empty list.
			mJoinWheel.setWheelData(mJoinDatas.get(mAdapter.getItemText(mCurrentPosition)));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true even when locked or empty, so those touches are consumed rather than passed
		// on.
		if (mLocked || count() == 0)
			return true;
		int itemH = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the parent, such as a scrolling container, from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			mLastY = mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mDragOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// each whole row dragged moves the current row, within the ends when not looping
			while (Math.abs(mDragOffset) > itemH / 2f) {
				// A downward drag (positive offset) moves to the previous row, which is drawn
				// above. The offset then drops by a row height so the text stays under the finger:
				// offset 40 with rows of 64 becomes the previous row with offset -24.
				int step = mDragOffset > 0 ? -1 : 1;
				if (positionAt(step) < 0) {
					mDragOffset = 0;
					break;
				}
				mCurrentPosition = positionAt(step);
				mDragOffset += step * itemH;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int rows = 0;
			// A release that moved less than a quarter row counts as a tap on a clickable wheel,
			// and its distance from the centre picks the row. For height 320, rows of 64 and a tap
			// at y 260, round(100 / 64) = 2 rows down.
			if (mClickable && Math.abs(event.getY() - mDownY) < itemH / 4f) {
				rows = Math.round((event.getY() - getHeight() / 2f) / itemH);
			}
			int position = positionAt(rows);
			// A tap past an end of a non-looping wheel keeps the current row. select runs even
			// when nothing changed, so the listener hears every release.
			select(position < 0 ? mCurrentPosition : position);
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for exactly wheelSize rows; resolveSize still lets the parent's measure spec shrink
		// or fix the height.
		int height = itemHeight() * mWheelSize;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemH = itemHeight();
		// The background is built anew on every draw from the current skin, style and size, so
		// setSkin and setStyle show on the next invalidate.
		DrawableFactory.createDrawable(mSkin, getWidth(), getHeight(), mStyle, mWheelSize, itemH).draw(canvas);
		if (count() == 0)
			return;
		float centerY = getHeight() / 2f;
		// Draws one extra row beyond each edge so rows that are partly scrolled in still show: for
		// 5 rows, i runs from -3 to 3.
		for (int i = -mWheelSize / 2 - 1; i <= mWheelSize / 2 + 1; i++) {
			int position = positionAt(i);
			if (position < 0)
				continue;
			boolean selected = i == 0;
			mPaint.setColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
			mPaint.setTextSize(selected ? sp(mStyle.selectedTextSize, 16) : sp(mStyle.textSize, 14));
			// Centres the text vertically on its row: ascent is negative, so subtracting half of
			// descent plus ascent lowers the baseline to the row's middle; the live drag offset
			// then shifts every row.
			float y = centerY + i * itemH + mDragOffset - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(mAdapter.getItemText(position), getWidth() / 2f, y, mPaint);
		}
		if (mExtraText != null) {
			mPaint.setColor(mExtraTextColor);
			// The extra label's size is applied as given, in pixels, unlike the row text, which is
			// converted from sp.
			mPaint.setTextSize(mExtraTextSize);
			canvas.drawText(mExtraText, getWidth() / 2f + mExtraMargin,
					centerY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}
}
