package com.bridefen.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a wheel's data and tells the wheel what each row shows; knows the wheel's size and
 * whether it loops.
 */
public abstract class BaseWheelAdapter<T> {
	protected List<T> mList = new ArrayList<T>();
	protected int mWheelSize;
	protected boolean mLoop;

	public void setData(List<T> list) {
		mList = list == null ? new ArrayList<T>() : list;
	}

	public void setWheelSize(int wheelSize) {
		mWheelSize = wheelSize;
	}

	public void setLoop(boolean loop) {
		mLoop = loop;
	}

	public boolean isLoop() {
		return mLoop;
	}

	public int getCount() {
		return mList.size();
	}

	public T getItem(int position) {
		return mList.get(position);
	}

	/** The text drawn for the row at position. */
	public abstract String getItemText(int position);
}
