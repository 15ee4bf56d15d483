/*
 * Single-method interface whose onItemSelect receives the selected index.
 */
package com.talmebex.wificontrol.ui;

/**
 * 滚轮事件回调接口,索引值发生改变回调监听
 * **/

public interface LoopListener {
	
	public void onItemSelect(int index);

}
