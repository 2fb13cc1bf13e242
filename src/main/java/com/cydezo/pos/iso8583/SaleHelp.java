/*
 * Builds a 0200 payment request with processing code 190000 from card input and terminal settings.
 * Card sequence number and IC data are added only for swipe modes 2 and 16. PIN, track 3, field 53
 * and field 22 come from base-class helpers. Field 48 is a fixed-width record built from waybill
 * JSON carried in the input's transaction number. Field 60 joins type "22", the batch number,
 * "000" and a suffix that depends on the mode.
 */
package com.cydezo.pos.iso8583;

import android.content.Context;
import android.text.TextUtils;

import com.cydezo.pos.view.model.WaybillModel;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.StringUtil;
import com.google.gson.Gson;
import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.BankCardManager;

public class SaleHelp extends CupBaseHelp
{
	@Override
	public StIOS8583 getSendPackage(PosInputDatas posInStr, Context mContext)
			throws Exception
	{
		Log.printLog("【缴费】");

		StIOS8583 glSendPack = new StIOS8583();
		glSendPack.szMsgCode = "0200";//交易类型码
		glSendPack.szProcCode = "190000"; //交易处理码
		glSendPack.szPan = posInStr.getPan();//主账号

		glSendPack.szTranAmt = getAmt(posInStr.getAmt());//交易金额
		String tcpz = "" + ConfigUtil.getiNowTraceNo(mContext);
		glSendPack.szSTAN = Funs.haoAddOne(tcpz);//流水号
		glSendPack.szExpDate = posInStr.getSzExpDate();//有效期

		// 卡序列号（刷卡方式 2 或 16 时）
		if (posInStr.getSwipedMode() == 2 || posInStr.getSwipedMode() == 16)
		{
			String strtemp = Funs.FormatWithZero(BankCardManager.GetTlv(0x5F34), "0000");
			if (strtemp.equals(""))
			{
				glSendPack.szPanSeqNo = "";// 卡序列号
			} else
			{
				glSendPack.szPanSeqNo = strtemp;
			}
		}

		glSendPack.szSvrCode = "00";//服务点条件码
		// Capture code "12" is set only when PIN data is present.
		if (!TextUtils.isEmpty(posInStr.getSzPINData()))
		{
			glSendPack.szCaptureCode = "12";//服务点PIN获取码
		}

		//卡磁道处理
		byte[] szTmpTrack2 = posInStr.getTrack2().getBytes();
		// Replace_D runs on a byte copy; the message gets the original track 2 string, not this
		// array.
		Funs.Replace_D(szTmpTrack2, szTmpTrack2.length);
		glSendPack.szTrack2 = posInStr.getTrack2();
		// Track 3 goes through getFile36 with the encryption key index parsed from settings; a
		// non-numeric setting makes Integer.parseInt throw.
		glSendPack.szTrack3 = getFile36(posInStr.getTrack3(), mContext, Integer.parseInt(ConfigUtil.getiEncryptIndex(mContext)));

		glSendPack.szTermID = ConfigUtil.getsTermId(mContext);//终端号
		glSendPack.szMerchantID = ConfigUtil.getsUnitNum(mContext);//商户号

		WaybillModel waybillModel = null;
		try {
			// Any parse failure is logged and swallowed, which leaves waybillModel null so field
			// 48 is not set.
			waybillModel = new Gson().fromJson(posInStr.getYhTransNo(), WaybillModel.class);
		} catch (Exception e) {
			Log.printLog(e != null ? e.getMessage() : "WaybillModel:Error");
			e.printStackTrace();
		}

		if (waybillModel != null) {
			// Each value is padded by StringUtil.addsp to a fixed width (merchant 15, terminal 8,
			// serial 20, waybill 30, user 14, amount 10, order 30, shop 15), and the record ends
			// with "#".
			glSendPack.szField48 = "JF" + "V"
					+ "29002021"
					+ " "
					+ StringUtil.addsp(waybillModel.CMerchantID, 15)
					+ StringUtil.addsp(waybillModel.CTermID, 8)
					+ "02"
					+ StringUtil.addsp(waybillModel.Platform_serial_number, 20)
					+ StringUtil.addsp(waybillModel.sWayNumber, 30)
					+ StringUtil.addsp(waybillModel.UserNo, 14)
					+ StringUtil.addsp(StringUtil.isDoubleHad(posInStr.getAmt()), 10)
					+ "02"
					+ StringUtil.addsp("0.00", 10)
					+ "02"
					+ StringUtil.addsp(waybillModel.ShopOrderNo, 30)
					+ StringUtil.addsp(waybillModel.ShopID, 15)
					+ StringUtil.addsp("", 5)
					+ "0"
					+ StringUtil.addsp("01", 30)
					+ StringUtil.addsp("", 30)
					+ "#";
		}

		// The PIN key index is parsed from settings the same way as the encryption index.
		glSendPack.sPINData = getPinData(posInStr, mContext, Integer.parseInt(ConfigUtil.getiPinKIndex(mContext)));

		glSendPack.szSecurityInfo = getfile53(posInStr);

		glSendPack.szEntryMode = getFile22(posInStr);
		glSendPack.szCurrencyCode = "156";// 货币代码

		if (posInStr.getSwipedMode() == 2 || posInStr.getSwipedMode() == 16)
		{
			glSendPack.sICCData = BankCardManager.getF55ForOnlineTx();
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append("22"); // 管理类型码
		buffer.append(Funs.FormatWithZero(ConfigUtil.getiNowBatchNo(mContext), "000000"));   // 批次号
		buffer.append("000");
		// Modes 1 and 2 add "5000", mode 16 adds "6000", and any other mode adds nothing; in mode
		// 16 the field becomes "22", the formatted batch, "000", then "6000".
		if (posInStr.getSwipedMode() == 2) {
			buffer.append("5000"); // 卡识别数据
		} else if (posInStr.getSwipedMode() == 1) {
			buffer.append("5000"); // 卡识别数据
		} else if (posInStr.getSwipedMode() == 16) {
			buffer.append("6000"); // 卡识别数据
		}
		glSendPack.szField60 = buffer.toString();

		// Field 63 takes getPzNumber() unchanged, and field 64 below is sixteen zero characters.
		glSendPack.szField63 = posInStr.getPzNumber();

		glSendPack.file64 = "0000000000000000";

		return glSendPack;
	}
}
