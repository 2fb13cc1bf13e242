package com.selderix.pos.impl;

/**
 *
 *定义处理交易结果数据接口
 */
public interface GetResult {
	/**
	 *
	 *响应结果处理函数
	 */
    void getResult(Object object);
}
