/*
 * Packs an ISO 8583 request, optionally appends a MAC, sends it over the socket, and saves the
 * sent bytes as a reversal record for transaction types that need one. After a reply arrives,
 * checkResult rejects any response code other than "00" and drops the stored reversal. For
 * transaction number 12, it also hands field 62 to CupFuns.LogonDivKey.
 */
package com.selderix.pos.ios8583.utils.cup;

import android.content.Context;
import android.text.TextUtils;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.ReverPPDBopr;
import com.selderix.pos.db.model.ReverModel;
import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.ios8583.utils.BaseOperatorUtil;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.pinpad.manage.CupFuns;
import com.selderix.pos.utils.SocketApi;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.exception.CupException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.funs.PosTransFuns;
import com.selderix.pos.utils.log.Log;

import java.util.Arrays;

public class CupUtil extends BaseOperatorUtil {

	public CupUtil(Context context, Iso8583UtilImpl iso8583Impl) {
		super(context, iso8583Impl);
	}

	@Override
	public byte[] sendPackage(StIOS8583 glSendPack, PosInputDatas posInputDatas)
			throws Exception {
        int[] Slen = new int[2];
		byte[] TempBuff = new byte[1600];
        byte[] SendBuff = new byte[1600];

		// The packed length is capped at 1589, so that an 8-byte MAC still fits in the 1600-byte
		// buffer (1589 + 8 = 1597).
		Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);
		if (Slen[0] > 1589) {
			Slen[0] = 1589;
		}

		if (PosTransFuns.HaveMacData(posInputDatas.getiTransNo())) {
			Arrays.fill(SendBuff, (byte) 0);
			System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);

			// the MAC is computed over the message without its 11-byte header
			byte[] macout = new byte[8];
			Arrays.fill(TempBuff, (byte) 0);
			// The copy needs at least 11 packed bytes, or the negative length makes arraycopy
			// throw. For example, 200 packed bytes give a MAC over 189 bytes.
			System.arraycopy(SendBuff, 11, TempBuff, 0, Slen[0] - 11);
			Log.printLogHex("\u5f85\u52a0\u5bc6", TempBuff, Slen[0] - 11);
			Ped Ped1 = new Ped();
            Ped1.GetMac(
					(byte) (Integer.parseInt(ParamsSettingConfig
							.getiMACKIndex(context))), (short) (Slen[0] - 11),
					TempBuff, macout, (byte) 16, context);
			// The MAC goes straight after the packed data, so 200 packed bytes are sent as 208.
			Slen[0] = Slen[0] + macout.length;
			System.arraycopy(macout, 0, SendBuff, Slen[0] - macout.length,
					macout.length);
		} else {
			System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);
		}
		// Nothing is sent if MAC calculation throws. A send failure throws before any reversal
		// record is written.
		int iRet = SocketApi.Lan_Send_Selderix(SendBuff, (short)Slen[0]);
		Log.printLog("SocketApi.Lan_Send_Selderix:" + iRet);
		if(iRet!=0){
			throw new ClientException("\u7f51\u7edc\u53d1\u9001\u5931\u8d25");
		}
		if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo())) {
			// Any earlier reversal record is deleted first, so only this message is kept.
			if (!ReverPPDBopr.delRever(context)) {
				throw new ClientException("\u5220\u9664\u51b2\u6b63\u5931\u8d25");
			}
			// The stored text is twice the sent length, at two characters per byte of SendBuff.
			byte[] SendASCBuff = new byte[Slen[0] * 2];
			Funs.BTAByIndex(SendBuff, 0, SendASCBuff, 0, SendASCBuff.length);

			ReverModel reverModel = new ReverModel();
			String str = new String(SendASCBuff);
			reverModel.setSend8583(str);
			reverModel.setTraceNo(String.valueOf(posInputDatas.getiTransNo()));
			reverModel.setTransType(String.valueOf(posInputDatas.getiTransNo()));
			if (!ReverPPDBopr.insertRever(context, reverModel)) {
				throw new ClientException("\u4fdd\u5b58\u51b2\u6b63\u5931\u8d25");
			}else{
				Log.printLog("\u4fdd\u5b58\u51b2\u6b63\u6210\u529f");
			}
		}
		// Always returns null, so callers get no bytes back from sending.
		return null;
	}

	@Override
	public void checkResult(StIOS8583 glRecvPack, PosInputDatas poInputDatas,
			Context context) throws Exception {

		if (!glRecvPack.szRspCode.equals("00")) {
			// The reversal is removed on any rejected reply, and the result of the delete is
			// ignored. A "00" reply leaves the record in place.
			ReverPPDBopr.delRever(context);
			// A message from CupException is used when it gives a non-empty one. Otherwise the raw
			// code is appended to a fallback message.
			if (!TextUtils.isEmpty(CupException.getErrMsgForCup(
					glRecvPack.szRspCode))){
				throw new ClientException(CupException.getErrMsgForCup(glRecvPack.szRspCode));
			}else{
				throw new ClientException("\u9519\u8bef\u7801:"+glRecvPack.szRspCode);
			}
		}

		if (poInputDatas.getiTransNo() == 12) {
			// LogonDivKey reports failure through a nonzero return code. Each listed code gets its
			// own message, and any other code falls to the default.
			int iRet = CupFuns.LogonDivKey(glRecvPack.szField62.getBytes(), context);
			Log.printLog("Funs.LogonDivKey iRet:" + iRet);
			if (iRet != 0) {
				switch (iRet) {
					case -2008:
						throw new ClientException("\u5199MAC\u5bc6\u94a5\u9519\u8bef" + iRet);
					case -2007:
						throw new ClientException("\u5199PIN\u5bc6\u94a5\u9519\u8bef" + iRet);
					case -2006:
						throw new ClientException("\u5199ENC\u5bc6\u94a5\u9519\u8bef" + iRet);
					case -2011:
						throw new ClientException("PINK\u6821\u9a8c\u9519\u8bef" + iRet);
					case -2010:
						throw new ClientException("ENC\u6821\u9a8c\u9519\u8bef" + iRet);
					case -2012:
						throw new ClientException("MAC\u6821\u9a8c\u9519\u8bef" + iRet);
					default:
						throw new ClientException("\u89e3\u5bc6\u5de5\u4f5c\u5bc6\u94a5\u5931\u8d25" + iRet);
				}
			}
		}
	}
	
}
