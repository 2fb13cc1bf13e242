package com.selderix.pos.impl;

import com.selderix.pos.ios8583.model.StIOS8583;

/**
 *
 *处理交易结果数据接口
 */
public interface PosEveCallBack {
	/**
	 *
	 *接收交易结果数据并处理
	 */
    void onEventComplete(StIOS8583 obj);
}
