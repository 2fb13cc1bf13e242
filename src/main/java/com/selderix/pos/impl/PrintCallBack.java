package com.selderix.pos.impl;

/**
 * 
 *PrintCallBack
 * 
 */
public interface PrintCallBack {

	/**
	 * 
	 *打印回调方法
	 */
	public void printCallBack(int ret);
}
