/*
 * Drives one ISO 8583 exchange between this POS terminal and the host: it builds the request,
 * dials, sends with an optional MAC, receives and unpacks, checks the response code, finishes
 * chip-card processing and logs the transaction. ProcSaveScriptResult shows the usual call order:
 * PrepareFields, checkNetWork, sendPackage, receivePackage, check8583Package, checkResult.
 * sendPackage stores a reversal record, and later steps delete it once the host has answered. All
 * packing goes through the shared stIOS8583Util, whose GetPack8583Data reads back whatever the
 * most recent PrepareFields call set up, so each pack must be read out before another message is
 * prepared. Failures are thrown as ClientException carrying a message for the user.
 */
package com.selderix.pos.ios8583.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.ReverPPDBopr;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.ReverModel;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.help.BaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.pinpad.manage.CupFuns;
import com.selderix.pos.print.PrintUrtil;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.utils.SocketApi;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.exception.CupException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.funs.PosTransFuns;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.BankCardManager;
import com.selderix.pos.view.TransInfo;

import java.text.DecimalFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseOperatorUtil {

	/**
	 * 主流程类
	 */

	public Context context;
	/**
	 * Shared packer and unpacker; it holds the last prepared message, which GetPack8583Data later
	 * reads without being passed the message.
	 */
	public Iso8583UtilImpl stIOS8583Util;

	public BaseOperatorUtil(Context content, Iso8583UtilImpl iso8583Impl) {
		this.stIOS8583Util = iso8583Impl;
		this.context = content;
	}

	// 组包
	public StIOS8583 createPack(final PosInputDatas posInputDatas,
			BaseHelp iso8583Impl) throws Exception {
		Log.printLog("开始组包");

		// The helper fills the message fields from the input. PrepareFields then applies the
		// configured TPDU and a header of "603100" plus the app version, and any nonzero return
		// aborts with a packing error.
		StIOS8583 glSendPack = iso8583Impl.getSendPackage(posInputDatas,
				context);

		int iRet = stIOS8583Util.PrepareFields(
				ParamsSettingConfig.getsTPDU(context), "603100"
						+ PdaHelper.getVersion(context), glSendPack);
		Log.printLog("glSendPack.PrepareFields" + iRet);
		if (iRet != 0) {
			Log.printLog("8583组包错");
			throw new ClientException("8583组包错");
		}

		return glSendPack;
	}

	// 发送数据包
	public byte[] sendPackage(StIOS8583 glSendPack,
			final PosInputDatas posInputDatas) throws Exception {
		Log.printLog("开始发包");
		int iRet;
		int[] Slen = new int[2];
		// 发送8583字符串
		byte[] TempBuff = new byte[1600];
		byte[] SendBuff = new byte[1600];
		Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);
		// Capping at 1589 leaves room for the 8-byte MAC in the 1600-byte buffer, since 1589 + 8 =
		// 1597.
		if (Slen[0] > 1589)
			Slen[0] = 1589;

		if (PosTransFuns.HaveMacData(posInputDatas.getiTransNo()) == true) {
			Arrays.fill(SendBuff, (byte) 0);
			System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);
			byte[] macout = new byte[8];
			Arrays.fill(TempBuff, (byte) 0);
			// Example: a 200-byte pack gives 189 bytes of MAC input starting at offset 11. The MAC
			// is then written at offsets 200 to 207, and 208 bytes are sent.
			System.arraycopy(SendBuff, 11, TempBuff, 0, (Slen[0] - 11));// 11位TPDU+HEAD+MSG
			Ped Ped1 = new Ped();
			Ped1.GetMac((byte) Integer.parseInt(ParamsSettingConfig
					.getiMACKIndex(context)), (short) (Slen[0] - 11), TempBuff,
					macout, (byte) 0x10, context);
			Slen[0] = Slen[0] + 8;
			System.arraycopy(macout, 0, SendBuff, Slen[0] - 8, 8);
		} else
			System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);

		// The length is cast to short. A send failure throws before any reversal is stored, so a
		// message that never left the terminal leaves no reversal behind.
		iRet = SocketApi.Lan_Send_Selderix(SendBuff, (short) Slen[0]);
		Log.printLog("SocketApi.Lan_Send_Selderix:" + iRet);
		if (iRet != 0) {
			throw new ClientException("网络发送失败");
		}
		// 保存冲正

		if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo()) == true) {

			// Deleting first keeps at most one pending reversal. The bytes actually sent, MAC
			// included, are stored as ASCII text twice as long as the binary.
			ReverPPDBopr.delRever(context);
			byte[] SendASCBuff = new byte[Slen[0] * 2];
			Funs.BTAByIndex(SendBuff, 0, SendASCBuff, 0, SendASCBuff.length);
			ReverModel reverModel = new ReverModel();

			String str = new String(SendASCBuff);
			reverModel.setSend8583(str);

			reverModel
					.setTraceNo(new StringBuilder().append(
							posInputDatas.getiTransNo()).toString());
			reverModel
					.setTransType(new StringBuilder().append(
							posInputDatas.getiTransNo()).toString());
			if (!ReverPPDBopr.insertRever(context, reverModel)) {
				throw new ClientException("保存冲正失败");
			}
			Log.printLog("保存冲正成功");
		}
		return null;

	}

	public void addTransNo(final PosInputDatas posInputDatas) throws Exception {
		Log.printLog("增加流水");
		// 增加流水号
		if (PosTransFuns.NeedIncTraceNo(posInputDatas.getiTransNo()) == true) {
			// The current trace number is parsed as an int and stored incremented: for example,
			// "000041" is stored as 42 formatted against "000000". An empty or non-numeric setting
			// makes parseInt throw.
			int tracNo = Integer.parseInt(ParamsSettingConfig
					.getiNowTraceNo(context));
			ParamsSettingConfig
					.upDataNowTraceNo(
							context,
							Funs.FormatWithZero(new StringBuilder().append(
									(tracNo + 1)).toString(), "000000"));
		}

	}

	// 接收数据
	public StIOS8583 receivePackage(Context context,
			final PosInputDatas posInputDatas) throws Exception {
		Log.printLog("开始接收数据");

		StIOS8583 glRecvPack = null;
		int iRet;
		byte[] RecvBuff = new byte[1600];
		int[] Rlen = new int[2];
		Arrays.fill(RecvBuff, (byte) 0);
		// The timeout comes from configuration. Return codes -2 and -3 are reported as receive
		// errors, and every other nonzero code is reported as a timeout.
		int timeout = Integer.parseInt(ParamsSettingConfig
				.getiCommWaitTime(context));
		iRet = SocketApi.Lan_Recv_Selderix(RecvBuff, Rlen, timeout);
		if (iRet != 0) {
			if (iRet == -3 || iRet == -2) {
				Log.printLog("接收数据错误");
				throw new ClientException("接收数据错误");
			} else {
				Log.printLog("接收超时");
				throw new ClientException("接收超时");
			}
		}
		// Replies shorter than 13 bytes are rejected before they are unpacked.
		if (Rlen[0] < 13) {
			Log.printLog("接收数据错误");
			throw new ClientException("接收数据错误");
		}
		glRecvPack = stIOS8583Util.UnPack8583(RecvBuff, Rlen[0]);
		if (glRecvPack == null) {
			Log.printLog("解析8583错误");
			throw new ClientException("解析8583错误");
		}
		return glRecvPack;
	}

	public boolean checkNetWork() throws Exception {
		Log.printLog("开始检测网络");
		String adress = ParamsSettingConfig.getsIPAddr(context);
		String port = ParamsSettingConfig.getsIPport(context);
		int iRet;
		// 拨号---Socket链接
		iRet = SocketApi.Lan_Dial_Selderix(adress, Integer.parseInt(port));
		Log.printLog("JniApi.Lan_Dial_Selderix iRet:" + iRet);
		if (iRet != 0) {
			Log.printLog("无网络连接");
			throw new ClientException("无网络连接");
		}
		return true;
	}

	public void checkCard(final PosInputDatas PosInStr) throws Exception {
		Log.printLog("本地校验");

		boolean pinCVR = false;
		// 芯片卡
		if (PosInStr.getSwipedMode() == 2) {
			if (!TextUtils.isEmpty(PosInStr.getSzPINData())) {
				pinCVR = true;
			}
			TransInfo transInfo = new TransInfo();
			transInfo.setHasPwd(pinCVR);
			JSONObject jso = BankCardManager.getInstance().continueKernelTrade(
					transInfo);
			if (!jso.getBoolean("success")) {
				throw new ClientException(jso.getString("msg"));
			}
		}
	}
	
	public boolean check8583Package(StIOS8583 glSendPack, StIOS8583 glRecvPack)
			throws ClientException {
		// Only parses both message codes. A non-numeric code throws NumberFormatException rather
		// than ClientException; otherwise the result is always true.
		Integer.parseInt(glSendPack.szMsgCode);
		Integer.parseInt(glRecvPack.szMsgCode);

		return true;

	}

	public void checkResult(StIOS8583 glRecvPack,
			final PosInputDatas poInputDatas, Context context) throws Exception {
		Log.printLog("开始检测交易结果,返回码：" + glRecvPack.szRspCode);
		// Any response code other than "00" first drops the reversal record, because the host did
		// answer. It then throws with the CupException text for that code, or with "错误码:" plus the
		// code when there is no text.
		if (!glRecvPack.szRspCode.equals("00")) {

			if (!ReverPPDBopr.delRever(context)) {
				Log.printLog("删除冲正失败");
			} else {
				Log.printLog("删除冲正成功");
			}
			if (!TextUtils.isEmpty(CupException
					.getErrMsgForCup(glRecvPack.szRspCode)))
				throw new ClientException(CupException
						.getErrMsgForCup(glRecvPack.szRspCode));
			else
				throw new ClientException("错误码:" + glRecvPack.szRspCode);

		}
		// 签到：下载并写入工作密钥
		if (poInputDatas.getiTransNo() == 12) {
			// Transaction 12 passes the bytes of field 62 to LogonDivKey. Each known negative code
			// maps to a specific key-write or key-check message, and any other code maps to a
			// generic decryption failure.
			int iRet = CupFuns.LogonDivKey(glRecvPack.szField62.getBytes(),
					context);
			Log.printLog("Funs.LogonDivKey iRet:" + iRet);
			if (iRet != 0) {
				switch (iRet) {
				case -2006:
					throw new ClientException("写ENC密钥错误" + iRet);
				case -2007:
					throw new ClientException("写PIN密钥错误" + iRet);
				case -2008:
					throw new ClientException("写MAC密钥错误" + iRet);
				case -2010:
					throw new ClientException("ENC校验错误" + iRet);
				case -2011:
					throw new ClientException("PINK校验错误" + iRet);
				case -2012:
					throw new ClientException("MAC校验错误" + iRet);
				default:
					throw new ClientException("解密工作密钥失败" + iRet);
				}
			}
		}


	}

	public boolean checkIcRev(StIOS8583 sendPack, StIOS8583 glRecvPack,
			Context context, final PosInputDatas posInputDatas)
			throws ClientException {
		// Chip end processing runs only for transaction numbers 1, 2 and 9 in swipe mode 2. Every
		// other case just deletes the reversal if the transaction type needs one.
		if (posInputDatas.getSwipedMode() == 2&&(posInputDatas.getiTransNo()==1||posInputDatas.getiTransNo()==2||posInputDatas.getiTransNo()==9)) {
			if (!TextUtils.isEmpty(glRecvPack.sICCData)) {
				TransInfo transInfo = new TransInfo();
				transInfo.setRespField55(Funs.StrToHexByte(glRecvPack.sICCData));

				JSONObject jso = BankCardManager.getInstance()
						.endKernelTrade(transInfo);
				// If "success" is missing, getString throws and the catch leaves isTrue null, so
				// the transaction is rejected. That rejection throws before the reversal is
				// deleted, so the reversal stays stored.
				String str = "0";
				String isTrue = null;
				try {
					str = jso.getString("retField55");
					isTrue = jso.getString("success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!"1".equals(isTrue)) {
					throw new ClientException("交易拒绝");
				}
				// A non-empty retField55 triggers the 0620 script upload. Failures there are
				// swallowed, so they never undo the approval.
				if (!TextUtils.isEmpty(str)) {
					// 上送脚本结果
					try {
						ProcSaveScriptResult(sendPack, glRecvPack, str,
								posInputDatas);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo()) == true) {
					ReverPPDBopr.delRever(context);
				}
			} else {
				if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo()) == true) {
					if (ReverPPDBopr.delRever(context)) {
						Log.printLog("删除冲正成功");
					} else {
						Log.printLog("删除冲正失败");
					}
				}
			}
		} else {
			if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo()) == true) {
				if (ReverPPDBopr.delRever(context)) {
					Log.printLog("删除冲正成功");
				} else {
					Log.printLog("删除冲正失败");
				}
			}

		}

		return true;
	}

	public void insertTrans(StIOS8583 glrevck, StIOS8583 glSendPack,
			final PosInputDatas posInputDatas) throws Exception {
		Log.printLog("保存交易记录开始");
		if (glrevck == null) {
			// With no response pack, only the request is prepared. Both the send and receive
			// columns hold the same packed text, the reference number is empty, and the EMV remark
			// is built whatever the swipe mode.
			stIOS8583Util.PrepareFields(
					ParamsSettingConfig.getsTPDU(context), "603100" + PdaHelper.getVersion(context),
					glSendPack);
			int[] Slen = new int[2];
			// 经8583数据打包
			byte[] TempBuff = new byte[1600];
			Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);
			byte[] SendASCBuff = new byte[Slen[0] * 2];
			Funs.BTAByIndex(TempBuff, 0, SendASCBuff, 0, SendASCBuff.length);
			TranslogModel translogModel = new TranslogModel();
			translogModel.setReferenceNO("");
			translogModel.setS8583Receive(new String(SendASCBuff));
			translogModel.setS8583Send(new String(SendASCBuff));
			translogModel.setTraceNo(glSendPack.szSTAN);
			translogModel.setTransStatus("00");
			translogModel
					.setTransType(new StringBuilder().append(
							posInputDatas.getiTransNo()).toString());
			translogModel.setSqmNO(glSendPack.szAuthCode);
			translogModel.setUpToUMP("06");
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			// The amount is in minor units: "000000012345" parses to 12345, which is divided by
			// 100 and formatted as "123.45". A non-numeric amount throws NumberFormatException.
			String szAmt = decimalFormat.format(Double
					.parseDouble(glSendPack.szTranAmt) / 100);
			translogModel.setAmt(szAmt);
			translogModel.setDate(new StringBuilder()
					.append(glSendPack.szLocalDate)
					.append(glSendPack.szLocalTime).toString());

			StringBuffer stringBuffer = new StringBuffer();
			// Remark1 collects EMV tag values read through PrintUrtil.GetTlv, separated by commas.
			// The card sequence number is formatted against "000".
			stringBuffer.append("ARQC:" + PrintUrtil.GetTlv(0x9F26) + ",");
			stringBuffer.append("AID:" + PrintUrtil.GetTlv(0x4F) + ",");
			stringBuffer
					.append("CSN:"
							+ Funs.FormatWithZero(PrintUrtil.GetTlv(0x5F34),
									"000") + " CVM:"
							+ PrintUrtil.GetTlv(0x9F34) + ",");
			stringBuffer.append("ATC:" + PrintUrtil.GetTlv(0x9F36) + " UNPR NO:"
					+ PrintUrtil.GetTlv(0x9F37) + ",");
			stringBuffer.append("AIP:" + PrintUrtil.GetTlv(0x82)
					+ " TERM CAPA:" + PrintUrtil.GetTlv(0x9F33) + ",");
			stringBuffer.append("IAD:" + PrintUrtil.GetTlv(0x9F10) + ",");
			stringBuffer.append("APP LAB:" + PrintUrtil.GetTlv(0x50) + ",");
			translogModel.setRemark1(stringBuffer.toString());
			if (!TranslogPPDBopr.insertTransLog(context, translogModel)) {
				Log.printLog("保存交易记录失败");
			} else {
				Log.printLog("保存交易记录成功");
			}
		} else {
			stIOS8583Util.PrepareFields(
					ParamsSettingConfig.getsTPDU(context), "603100" + PdaHelper.getVersion(context),
					glSendPack);
			int[] Slen = new int[2];
			// 经8583数据打包
			byte[] TempBuff = new byte[1600];
			Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);
			byte[] SendASCBuff = new byte[Slen[0] * 2];
			Funs.BTAByIndex(TempBuff, 0, SendASCBuff, 0, SendASCBuff.length);

			// The request must be converted to text before the response is prepared. Otherwise the
			// shared packer would return the response in both places.
			stIOS8583Util.PrepareFields(
					ParamsSettingConfig.getsTPDU(context), "603100" + PdaHelper.getVersion(context),
					glrevck);
			int[] Slen1 = new int[2];
			// 经8583数据打包
			byte[] TempBuff1 = new byte[1600];
			Slen1[0] = stIOS8583Util.GetPack8583Data(TempBuff1);
			byte[] SendASCBuff1 = new byte[Slen1[0] * 2];
			Funs.BTAByIndex(TempBuff1, 0, SendASCBuff1, 0, SendASCBuff1.length);
			TranslogModel translogModel = new TranslogModel();
			translogModel.setReferenceNO(glrevck.szRRN);
			translogModel.setS8583Receive(new String(SendASCBuff1));
			translogModel.setS8583Send(new String(SendASCBuff));
			translogModel.setTraceNo(glrevck.szSTAN);
			translogModel.setTransStatus("00");
			translogModel
					.setTransType(new StringBuilder().append(
							posInputDatas.getiTransNo()).toString());
			translogModel.setSqmNO(glrevck.szAuthCode);
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String szAmt = decimalFormat.format(Double
					.parseDouble(glrevck.szTranAmt) / 100);
			translogModel.setAmt(szAmt);
			translogModel.setDate(new StringBuilder()
					.append(glrevck.szLocalDate).append(glrevck.szLocalTime)
					.toString());

			// 芯片卡或非接卡
			if (posInputDatas.getSwipedMode() == 2
					|| posInputDatas.getSwipedMode() == 16) {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("ARQC:" + PrintUrtil.GetTlv(0x9F26) + ",");
				stringBuffer.append("AID:" + PrintUrtil.GetTlv(0x4F) + ",");
				stringBuffer.append("CSN:"
						+ Funs.FormatWithZero(PrintUrtil.GetTlv(0x5F34), "000")
						+ " CVM:" + PrintUrtil.GetTlv(0x9F34) + ",");
				stringBuffer.append("ATC:" + PrintUrtil.GetTlv(0x9F36)
						+ " UNPR NO:" + PrintUrtil.GetTlv(0x9F37) + ",");
				stringBuffer.append("AIP:" + PrintUrtil.GetTlv(0x82)
						+ " TERM CAPA:" + PrintUrtil.GetTlv(0x9F33) + ",");
				stringBuffer.append("IAD:" + PrintUrtil.GetTlv(0x9F10) + ",");
				stringBuffer.append("APP LAB:" + PrintUrtil.GetTlv(0x50) + ",");
				translogModel.setRemark1(stringBuffer.toString());
			}
			
			translogModel.setRemark2(posInputDatas.getSwipedMode()+"");

			// For cancel-type transactions, the original record identified by pzNumber is marked
			// "01" before the new record is inserted. The result of that update is not checked.
			if (PosTransFuns.CheckData_Cancel(posInputDatas.getiTransNo()) == true) {
				TranslogPPDBopr.upTransLog(context, new StringBuilder()
						.append(posInputDatas.getPzNumber()).toString(), "01");
			}
			if (!TranslogPPDBopr.insertTransLog(context, translogModel)) {
				Log.printLog("保存交易记录失败");
			} else {
				Log.printLog("保存交易记录成功");
			}
		}
	}

	public StIOS8583 receivePackage(Context context,
			final PosInputDatas posInputDatas, byte[] data) throws Exception {
		Log.printLog("开始接收数据");
		// Works like the other receivePackage, but unpacks bytes supplied by the caller, so the
		// socket read and the 13-byte minimum are skipped.
		StIOS8583 glRecvPack = stIOS8583Util
				.UnPack8583(data, data.length);
		if (glRecvPack == null) {
			Log.printLog("解析8583错误");
			throw new ClientException("解析8583错误");
		}
		return glRecvPack;
	}

	/**
	 * IC上送脚本结果
	 */
	public void ProcSaveScriptResult(StIOS8583 SEND8583, StIOS8583 RECE8583,
			String SptR, final PosInputDatas posInputDatas) throws Exception {
		Log.printLog("脚本上送");
		try {
			// Builds a 0620 message from the response's card, amount, time, RRN and IDs, plus the
			// request's entry mode and sequence number. The STAN is the current configured trace
			// number, field 55 carries the script result, and field 60 is "22" plus the batch
			// number plus "951".
			StIOS8583 Temp8583 = new StIOS8583();
			Temp8583.szPan = RECE8583.szPan;
			Temp8583.szProcCode = RECE8583.szProcCode;
			Temp8583.szTranAmt = RECE8583.szTranAmt;
			Temp8583.szMsgCode = "0620";
			Temp8583.szSTAN = ParamsSettingConfig.getiNowTraceNo(context);
			Temp8583.szLocalTime = RECE8583.szLocalTime;
			Temp8583.szLocalDate = RECE8583.szLocalDate;
			Temp8583.szEntryMode = SEND8583.szEntryMode;
			Temp8583.szPanSeqNo = SEND8583.szPanSeqNo;
			Temp8583.szSvrCode = "14";
			Temp8583.szRRN = RECE8583.szRRN;
			Temp8583.szRspCode = RECE8583.szRspCode;
			Temp8583.szTermID = RECE8583.szTermID;
			Temp8583.szMerchantID = RECE8583.szMerchantID;
			Temp8583.szCurrencyCode = "156";
			Temp8583.sICCData = SptR;
			Temp8583.szField60 = "22"
					+ ParamsSettingConfig.getiNowBatchNo(context) + "951";
			Temp8583.szField61 = RECE8583.szField61;

			int iRet = stIOS8583Util.PrepareFields(
			ParamsSettingConfig.getsTPDU(context),
			"603100" + PdaHelper.getVersion(context),
			Temp8583);
			Log.printLog("glSendPack.PrepareFields" + iRet);
			if (iRet != 0) {
				throw new ClientException("8583组包错");
			}
			// The round trip reuses the caller's posInputDatas, so when the transaction type needs
			// a reversal, sendPackage replaces the stored reversal with this 0620; delRever clears
			// it afterwards. Every exception is caught and logged, so the caller never sees a
			// failure despite the throws clause.
			checkNetWork();
			sendPackage(Temp8583, posInputDatas);
			StIOS8583 glRecvPack = receivePackage(context,posInputDatas);
			check8583Package(Temp8583, glRecvPack);
			checkResult(glRecvPack, posInputDatas, context);
			Log.printLog("脚本上送成功");
			ReverPPDBopr.delRever(context);
		} catch (Exception e) {
			Log.printLog("脚本上送" + e);
			e.printStackTrace();
		}
	}

}
