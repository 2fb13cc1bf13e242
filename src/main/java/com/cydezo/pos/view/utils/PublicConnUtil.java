/*
 * Runs the network steps of one card transaction: check that the host can be reached, build the
 * ISO 8583 request, send it and wait for the reply, unpack the reply, and check its response code.
 * The steps pass data through instance fields: the send callback fills recvBuffer, publicResult
 * and msg, and receivePackage then unpacks recvBuffer, so it must follow sendPackage. createPack
 * also sets up the shared ConnectManager with the configured host, port, TPDU and wait time, so it
 * must run before sendPackage. For transactions that need a reversal, the outgoing message is
 * saved to the database before it is sent.
 */
package com.cydezo.pos.view.utils;

import android.content.Context;
import android.text.TextUtils;

import com.chinaums.connectapi.ConnectManager;
import com.chinaums.connectapi.OnDataTransListener;
import com.selderix.pos.db.bill.ReverPPDBopr;
import com.selderix.pos.db.model.ReverModel;
import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.help.BaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.ios8583.utils.BaseOperatorUtil;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.pinpad.manage.CupFuns;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.utils.SocketApi;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.exception.CupException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.funs.PosTransFuns;
import com.selderix.pos.utils.log.Log;

import java.util.Arrays;

/**
 * Description:联网通讯类<br>
 */
public class PublicConnUtil extends BaseOperatorUtil {

	/**
	 * Cleared by the send callback to end the polling loop in sendPackage; volatile so the waiting
	 * thread sees the write made from the callback.
	 */
	volatile boolean isConnect = true;
	/**
	 * Reply body from the last send, with the first two bytes of the callback data dropped; stays
	 * null until a callback delivers data.
	 */
	byte[] recvBuffer = null;

	/**
	 * Result code from the last callback; sendPackage returns recvBuffer only when this is 0.
	 */
	private int publicResult = -1;
	private String msg = "";

	public PublicConnUtil(Context context, Iso8583UtilImpl iso8583Impl) {
		super(context, iso8583Impl);
	}

	@Override
	public boolean checkNetWork() throws Exception {
		int iRet;

		Log.printLog("开始检测网络");
		String adress = ConfigUtil.getsIPAddr(context);
		String port = ConfigUtil.getsIPport(context);
		// A dial result of 0 means success; any other value is raised as a ClientException instead
		// of returning false, so this method only ever returns true.
		iRet = SocketApi.Lan_Dial_Selderix(adress,Integer.parseInt(port));

		Log.printLog("JniApi.Lan_Dial_Selderix iRet:"+iRet);
		if (iRet != 0) {
			Log.printLog("无网络连接");
			throw new ClientException("无网络连接");
		}
		return true;
	}

	@Override
	public StIOS8583 createPack(PosInputDatas posInputDatas, BaseHelp iso8583Impl) throws Exception {
		Log.printLog("开始组包");
		StIOS8583  glSendPack = iso8583Impl.getSendPackage(posInputDatas,context);
		// Prepare fields according to a struct
		int iRet = stIOS8583Util.PrepareFields(ConfigUtil.getsTPDU(context), "603100"+PdaHelper.getVersion(context), glSendPack);
		Log.printLog("glSendPack.PrepareFields"+iRet);
		// PrepareFields takes the configured TPDU and a header made of a fixed prefix plus the app
		// version; any non-zero result stops the pack.
		if (iRet != 0){
			Log.printLog("8583组包错");
			throw new ClientException("8583组包错");
		}
		// ConnectManager is set up with the same TPDU and header as the pack, and with the port
		// and wait time parsed as ints; a non-numeric value throws NumberFormatException.
		String adress = ConfigUtil.getsIPAddr(context);
		String port = ConfigUtil.getsIPport(context);
		//init
		ConnectManager.getConnectManager().init(adress, Integer.parseInt(port),ConfigUtil.getsTPDU(context),
				"603100"+PdaHelper.getVersion(context),"1111111111111111","SQ27",Integer.parseInt(ConfigUtil.getiCommWaitTime(context)),context);
		return glSendPack;
	}

	@Override
	public byte[] sendPackage(StIOS8583 glSendPack, PosInputDatas posInputDatas) throws Exception {
		byte[] TempBuff = new byte[1600];
		byte[] SendBuff = new byte[1600];
		int[] Slen = new int[2];
		// GetPack8583Data writes the packed message into TempBuff and returns its length. The
		// length is capped at 1589, which leaves room for the 8-byte MAC inside the 1600-byte
		// buffers (1589 + 8 = 1597).
		Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);
		if (Slen[0] > 1589)
			Slen[0] = 1589;

		if (PosTransFuns.HaveMacData(posInputDatas.getiTransNo())) {
			Arrays.fill(SendBuff, (byte) 0);
			System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);
			byte[] macout = new byte[8];

			Arrays.fill(TempBuff, (byte) 0);
			// The MAC is computed over the message without its first 11 bytes; for example, a
			// 211-byte pack gives 200 bytes of MAC input.
			System.arraycopy(SendBuff, 11, TempBuff, 0, Slen[0]-11);

			Log.printLogHex("待加密",TempBuff,Slen[0]-11);
			Ped ped = new Ped();
			ped.GetMac((byte)Integer.parseInt(ConfigUtil.getiMACKIndex(context)),(short)(Slen[0]-11), TempBuff,
					macout,(byte)16,context);
			// The 8-byte MAC is appended after the packed data, so in the 211-byte example the
			// message grows to 219 bytes, with the MAC at offsets 211 to 218.
			Slen[0] += 8;
			System.arraycopy(macout, 0, SendBuff, Slen[0]-8, 8);
		} else
			System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);

		//检查是否需要冲正，如果需要将此8583报文保存至数据库
		if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo())) {
			//清除已有冲正报文
			if (!ReverPPDBopr.delRever(context)) {
				// Only one pending reversal is kept: the old one is deleted first, and if that
				// fails nothing is sent.
				throw new ClientException("删除冲正失败");
			}

			//字节型转ASCII型
			byte[] SendASCBuff = new byte[Slen[0]*2];
			// Each byte becomes two characters, hence the length Slen[0]*2; the stored copy covers
			// the whole buffer, including the first 11 bytes and the MAC.
			Funs.BTAByIndex(SendBuff, 0, SendASCBuff, 0, SendASCBuff.length);

			//冲正报文存入数据库
			ReverModel reverModel = new ReverModel();
			String asciiStr = new String(SendASCBuff);
			reverModel.setSend8583(asciiStr);
			// Both the trace number and the type are stored as the transaction number.
			reverModel.setTraceNo(posInputDatas.getiTransNo() + "");
			reverModel.setTransType(posInputDatas.getiTransNo() + "");
			if (!ReverPPDBopr.insertRever(context, reverModel)) {
				throw new ClientException("保存冲正失败");
			}
			Log.printLog("保存冲正成功");

		}
		//开始发送请求
		byte[] buffer = new byte[Slen[0]-11];
		// The bytes sent leave out the first 11 bytes, the same range the MAC skips, so Slen[0]-11
		// bytes go out.
		System.arraycopy(SendBuff, 11, buffer, 0, Slen[0]-11);
		Log.printLogHex("发送数据:",buffer,buffer.length);
		ConnectManager.getConnectManager().send(buffer, new OnDataTransListener() {

			@Override
			public void onResult(int resultCode, String message, byte[] data) {
				Log.printLog(message);
				publicResult = resultCode;
				msg =message;
				if (data != null) {
					// The first two bytes of the reply are dropped, and the rest is kept for
					// receivePackage.
					recvBuffer = new byte[data.length-2];
					System.arraycopy(data,2,recvBuffer,0,recvBuffer.length);
				}
				isConnect = false;
			}
		});
		// Blocks the calling thread, checking every 300 ms, until the callback clears isConnect.
		while (isConnect){
			Thread.sleep(300);
		}
		// On result 0 the reply body is returned; otherwise the callback's message text is
		// returned as bytes.
		return publicResult==0?recvBuffer:msg.getBytes();
	}

	@Override
	public StIOS8583 receivePackage(Context context, PosInputDatas posInputDatas) throws Exception {
		Log.printLogHex("接收数据:",recvBuffer,recvBuffer.length);
		byte[] Rlen2 = new byte[2];
		// Rlen2 is freshly zeroed, so the length passed to UnPack8583 is always 0. A null result
		// means the reply did not parse, and its raw bytes are shown as text in the error.
		StIOS8583 stIOS8583 = stIOS8583Util.UnPack8583(recvBuffer, Rlen2[0]);
		if (stIOS8583 == null) {
			Log.printLog("解析8583错误"+new String(recvBuffer));
			throw new ClientException("网络请求失败：" + new String(recvBuffer));
		}
		return stIOS8583;
	}

	@Override
	public void checkResult(StIOS8583 glRecvPack, PosInputDatas poInputDatas, Context context) throws ClientException,Exception {
		int iRet;
		/*校验应答码*/
		if (!(glRecvPack.szRspCode.equals("00"))) {
			// Any response code other than 00 deletes the saved reversal and then fails. The error
			// text comes from CupException when it has an entry for the code; otherwise the raw
			// code is shown.
			ReverPPDBopr.delRever(context);
			if (!TextUtils.isEmpty( CupException.getErrMsgForCup(glRecvPack.szRspCode))) {
				throw new ClientException(CupException.getErrMsgForCup(glRecvPack.szRspCode));
			}else{
				throw new ClientException("错误码:" + glRecvPack.szRspCode);
			}

		}
		//签到
		if (poInputDatas.getiTransNo() == 12) {
			// For transaction 12, field 62 of the reply goes to LogonDivKey. Each listed negative
			// code maps to a specific key write or check failure, and any other non-zero code
			// gives a generic message.
			iRet = CupFuns.LogonDivKey(glRecvPack.szField62.getBytes(), context);
			Log.printLog("Funs.LogonDivKey iRet:"+iRet);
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

}
