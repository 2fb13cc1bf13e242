/*
 * Sends the packed request and checks the reply code. sendPackage reads its bytes from the base
 * class's Iso8583UtilImpl, so PrepareFields must run first. Depending on the transaction number,
 * it appends a MAC and saves a reversal record. checkResult loads keys from field 62 for
 * transaction 12, and it deletes the reversal record on any non-00 reply.
 */
package com.selderix.pos.ios8583.utils.DaHua;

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

public class DaHuaUtil extends BaseOperatorUtil {

	public DaHuaUtil(Context context, Iso8583UtilImpl iso8583Impl) {
		super(context, iso8583Impl);
	}

	@Override
	public byte[] sendPackage(StIOS8583 glSendPack, PosInputDatas posInputDatas)
			throws Exception {
		int[] Slen = new int[2];
		byte[] TempBuff = new byte[1600];
		byte[] SendBuff = new byte[1600];

		Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);
		// The cap keeps room for the 8 MAC bytes: 1589 + 8 = 1597, within the 1600-byte buffer.
		if (Slen[0] > 1589) {
			Slen[0] = 1589;
		}

		if (PosTransFuns.HaveMacData(posInputDatas.getiTransNo())) {// 需要计算MAC
																	// 这里计算
			Arrays.fill(SendBuff, (byte) 0);
			System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);
			byte[] macout = new byte[8];
			Arrays.fill(TempBuff, (byte) 0);
			// The MAC covers everything after the first 11 bytes. For example, a 200-byte packet
			// is MACed over 189 bytes, and the MAC is written at offset 200, so 208 bytes are
			// sent.
			System.arraycopy(SendBuff, 11, TempBuff, 0, Slen[0] - 11);
			Log.printLogHex("待加密", TempBuff, Slen[0] - 11);
			Ped ped = new Ped();
			// A non-numeric key-index setting throws NumberFormatException out of this method.
			ped.GetMac(
					(byte) Integer.parseInt(ParamsSettingConfig
							.getiMACKIndex(context)), (short) (Slen[0] - 11),
					TempBuff, macout, (byte) 1, context);
			Slen[0] = Slen[0] + 8;
			System.arraycopy(macout, 0, SendBuff, Slen[0] - 8, 8);

		} else {
			System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);
		}

		int iRet = SocketApi.Lan_Send_Selderix(SendBuff, (short) Slen[0]);
		Log.printLog("SocketApi.Lan_Send_Selderix:" + iRet);
		if (iRet != 0) {
			throw new ClientException("网络发送失败");
		}

		// This runs only after a successful send, so a failure here throws even though the request
		// has already gone out. The old record must be deleted before the new one is inserted.
		if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo())) {
			// 保存冲正
			boolean isSaveRever = ReverPPDBopr.delRever(context);
			if (isSaveRever) {
				byte SendASCBuff[] = new byte[Slen[0] * 2];
				Funs.BTAByIndex(SendBuff, 0, SendASCBuff, 0, SendASCBuff.length);
				ReverModel reverModel = new ReverModel();
				String send8583Str = new String(SendASCBuff);
				reverModel.setSend8583(send8583Str);
				reverModel.setTraceNo("" + posInputDatas.getiTransNo());
				reverModel.setTransType("" + posInputDatas.getiTransNo());
				isSaveRever = ReverPPDBopr.insertRever(context, reverModel);
				if (isSaveRever) {
					Log.printLog("保存冲正成功");
				} else {
					throw new ClientException("保存冲正失败");
				}
			} else {
				throw new ClientException("删除冲正失败");
			}

		}
		return null;
	}

	/**
	 * Returns normally only for response code 00, and that case leaves the reversal record in
	 * place. Any other code throws with the CupException text for that code, or with a generic
	 * message if that text is empty.
	 */
	@Override
	public void checkResult(StIOS8583 glRecvPack, PosInputDatas poInputDatas,
			Context context) throws Exception {
		if (glRecvPack.szRspCode.equals("00")) {
			if (poInputDatas.getiTransNo() == 12) {
				Log.printLogHex("签到返回62域:", glRecvPack.szField62.getBytes(),
						glRecvPack.szField62.getBytes().length);
				int iRet = CupFuns.LogonDivKey(
						glRecvPack.szField62.getBytes(), context);
				Log.printLog("Funs.LogonDivKey iRet:" + iRet);

				// Each known key-loading failure code gets its own message; every other non-zero
				// code falls to the generic one.
				if (iRet != 0) {
					switch (iRet) {
					case -2010:// ENC密钥错误
						throw new ClientException("ENC校验错误" + iRet);
					case -2011:// PIN密钥错误
						throw new ClientException("PINK校验错误" + iRet);
					case -2012:// MAC密钥错误
						throw new ClientException("MAC校验错误" + iRet);
					case -2006:// 写ENC密钥错误
						throw new ClientException("写ENC密钥错误" + iRet);
					case -2007:// 写PIN密钥错误
						throw new ClientException("写PIN密钥错误" + iRet);
					case -2008:// 写MAC密钥错误
						throw new ClientException("写MAC密钥错误" + iRet);
					default:
						throw new ClientException("解密工作密钥失败" + iRet);
					}
				}
			}
		} else {
			// 删除冲正
			ReverPPDBopr.delRever(context);

			if (!TextUtils.isEmpty(CupException
						.getErrMsgForCup(glRecvPack.szRspCode))){
				throw new ClientException(CupException
						.getErrMsgForCup(glRecvPack.szRspCode));
			}else {
				throw new ClientException("错误码:" + glRecvPack.szRspCode);
			}
		}
	}



}
