package com.selderix.pos.ios8583.help;

import android.content.Context;

import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;

/**
 *
 *内卡多次交易组包操作集合类
 */
public abstract class BaseHelp {
	/**
	 * 8583报文内组包数据抽象方法
	 *
	 * @throws Exception
	 */
	public abstract StIOS8583 getSendPackage(PosInputDatas PosInStr, Context context) throws Exception;
}
