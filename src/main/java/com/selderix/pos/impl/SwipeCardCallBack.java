package com.selderix.pos.impl;

/**
 * 
 *SwipeCardCallBack
 * 
 */
public interface SwipeCardCallBack {

	/**
	 * 
	 *刷卡回调方法
	 */
	public void swipeCardCallback(
			int retCode,
			String track1,
			String track2,
			String track3,
			String pan,
			String expiry,
			int swipeModle);
}
