package com.selderix.pos.impl;

/**
 *
 *IC卡校验接口 回调
 */
public interface IcVerifyCallBack {

	/**
	 *
	 *IC卡校验回调方法
	 */
	public void verify(int verifyResult);
}
