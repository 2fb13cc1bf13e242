package com.selderix.pos.impl;

/**
 *
 *PED密码键盘输入 回调
 */
public interface PedInputCallBack {

	/**
	 * 
	 * @param retCode	返回码 0:正确  其他值 错误 
	 * @param nPinLen	输入PIN长度 
	 * @param pinBlock	密文PIN 
	 */
	public void pedInputCallback(int retCode,int nPinLen,byte[] pinBlock);
}
