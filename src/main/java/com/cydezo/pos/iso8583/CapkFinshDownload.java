/*
 * Builds a 0800 management message with the terminal and merchant IDs. Field 60 is made of type
 * "00", the batch number and the RID public-key index taken from the caller's reference string.
 */
package com.cydezo.pos.iso8583;

import android.content.Context;

import com.cydezo.pos.view.utils.ConfigUtil;
import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.funs.Funs;

public class CapkFinshDownload extends CupBaseHelp {
	@Override
	public StIOS8583 getSendPackage(PosInputDatas posInStr, Context mContext)
			throws Exception {
		StIOS8583 glSendPack = new StIOS8583();

		glSendPack.szMsgCode = "0800";//交易类型码

		glSendPack.szTermID = ConfigUtil.getsTermId(mContext);//终端号
		glSendPack.szMerchantID = ConfigUtil.getsUnitNum(mContext);//商户号

		StringBuffer buffer = new StringBuffer();
		buffer.append("00"); // 管理类型码
		// The batch number is formatted against "000000" before the key index is appended after
		// it.
		buffer.append(Funs.FormatWithZero(ConfigUtil.getiNowBatchNo(mContext) + "", "000000"));   // 批次号
		buffer.append(posInStr.getRefString()); // RID公钥索引
		glSendPack.szField60 = buffer.toString();
		return glSendPack;
	}
}
