package com.selderix.pos.impl;

/**
 * QpbocCallBack
 * Qpboc操作回调接口
 */

public interface QpbocCallBack {
	/**
	 * Qpboc操作回调方法
	 * @param retCode 返回码 0成功 其他值 错误码
	 * @param cardInfo 返回磁道、卡号、磁道二等卡信息
	 */
	public void qPbocCallback(int retCode, String[] cardInfo);
}
