package com.selderix.pos.impl;

import com.selderix.pos.model.CallBackResult;

/**
 * 
 *PrintCallBack
 * 
 */
public interface PrintCallBack2 {

	/**
	 * 
	 *打印回调方法
	 */
	public void printCallBack(CallBackResult callBackResult);
}
