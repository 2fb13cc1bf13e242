package com.selderix.pos.impl;

import com.selderix.pos.ios8583.model.StIOS8583;

/**
 *
 *声明组包报文模板事件接口
 */
public interface Iso8583UtilImpl {
	/**
	 *
	 *设置事件类型
	 */
	StIOS8583 setTransType(int transType);
	/**
	 *
	 *准备上送关键域数据
	 */
	int PrepareFields(String sTransAmt,String car_check, StIOS8583 glSendPack);
	/**
	 *
	 *获取组包后返回给主机报文数据
	 */
    int GetPack8583Data(byte[] bSend);
	/**
	 *
	 *设置2域标记
	 */
    void Set8583Fild2Flag(int type);
	/**
	 *
	 *是否验证MAC及是否返回MAC 验证结果
	 */
    Boolean GetMacTrue();
	/**
	 *
	 *设置62域标记
	 */
	void Set8583Fild62Flag(int flag);
	/**
	 *
	 *拆包
	 */
    StIOS8583 UnPack8583(byte[] bRecv, int iRecvLen);

}
