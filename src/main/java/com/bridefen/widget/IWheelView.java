package com.bridefen.widget;

import com.bridefen.adapter.BaseWheelAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 自绘轮子接口
 * 
 */
public interface IWheelView<T> {

	/**
	 * 默认3轮
	 */
	public static final int WHEEL_SIZE = 3;

	/**
	 * 是否可循环，默认false
	 */
	public static final boolean LOOP = false;

	/**
	 * 是否可点击
	 */
	public static final boolean CLICKABLE = false;

	/**
	 * 设置是否可循环
	 */
	public void setLoop(boolean loop);

	/**
	 * 设置是否可点击
	 * 
	 * @param clickable
	 */
	public void setWheelClickable(boolean clickable);

	/**
	 * 定制轮子个数
	 */
	public void setWheelSize(int size);

	/**
	 * 控制器设置adapter
	 */
	public void setWheelAdapter(BaseWheelAdapter<T> adapter);

	/**
	 * 设置自定义数据
	 */
	public void setWheelData(List<T> datas);

	/**
	 * 配置轮子
	 */
	public void join(WheelView v);

	/**
	 * 将各个轮子放中lists集中控制
	 */
	public void joinDatas(HashMap<String, List<T>> datas);
}
