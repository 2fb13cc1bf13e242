/*
 * Sends a packed ISO 8583 request and checks the reply. sendPackage takes the packed bytes from
 * the shared packer and appends an 8-byte MAC from the PIN pad when the transaction number calls
 * for one. It then sends them over the LAN socket and, for transactions that need reversal,
 * replaces the stored reversal record with a text copy of what was sent. checkResult runs on the
 * unpacked reply: a response code other than "00" drops the reversal record and raises an error,
 * while a success for transaction number 12 passes field 62 to key loading.
 */
package com.selderix.pos.ios8583.utils.cbc;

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

/**
 * 银联报文发送与应答校验：按需计算MAC、发送报文并保存冲正数据
 * 
 */
public class CBCCupUtil extends BaseOperatorUtil {

	public CBCCupUtil(Context context, Iso8583UtilImpl iso8583Impl) {
		super(context, iso8583Impl);
	}

	@Override
	public byte[] sendPackage(StIOS8583 glSendPack, PosInputDatas poInputDatas) throws Exception {
		int[] Slen = new int[2];
		byte[] TempBuff = new byte[1600];
		byte[] SendBuff = new byte[1600];

		Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);// 得到8583数据包
		// The packed length is capped at 1589 so that appending the 8-byte MAC still fits the
		// 1600-byte buffers: 1589 + 8 = 1597.
		if (Slen[0] > 1589)
			Slen[0] = 1589;
		// 根据需要来决定是否需要mac校验 true表示需要 false表示不需要
		if(PosTransFuns.HaveMacData(poInputDatas.getiTransNo()))
		{
		    Arrays.fill(SendBuff, (byte)0);
			System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);
			byte[] macout = new byte[8];
            Arrays.fill(TempBuff, (byte)0);

            // The MAC input is the message from byte 11 to the end, so a 211-byte packet gives 200
            // bytes to GetMac.
            System.arraycopy(SendBuff, 11,TempBuff,0, Slen[0]-11);
			Log.printLogHex("待加密", TempBuff, Slen[0]-11);
			Ped Ped1 = new Ped();
			// The key index is stored in settings as a decimal string, and Integer.parseInt throws
			// if it is not numeric.
			Ped1.GetMac((byte) Integer.parseInt(ParamsSettingConfig.getiMACKIndex(context)),(short)(Slen[0]-11), TempBuff, macout, (byte)16, context);
			// The length grows by 8 first, so the copy below puts the MAC right after the packed
			// data, at offsets Slen-8 to Slen-1.
			Slen[0] += 8;
			// MAC追加在报文末尾
			System.arraycopy(macout, 0, SendBuff, Slen[0]-8, 8);
		}
		else
		System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);

		int iRet = SocketApi.Lan_Send_Selderix(SendBuff, (short) Slen[0]);
		Log.printLog("SocketApi.Lan_Send_Selderix:" + iRet);
		// A nonzero socket result aborts here, before any reversal data is written, so nothing is
		// recorded for an unsent message.
		if ( iRet != 0)
			throw new ClientException("网络发送失败");
		
		//发送成功之后，需要冲正的交易保存冲正数据
		if (PosTransFuns.NeedReversal(poInputDatas.getiTransNo())) {
			// The earlier reversal record is deleted before the new one is inserted, and a failed
			// delete aborts the save.
			if (!ReverPPDBopr.delRever(context)) {
				throw new ClientException("删除冲正失败");
			}
			// The buffer holds two characters per sent byte, and all of it is stored as the
			// message text.
			byte[] SendASCBuff = new byte[Slen[0] * 2];
			Funs.BTAByIndex(SendBuff, 0, SendASCBuff, 0, SendASCBuff.length);
			ReverModel reverModel = new ReverModel();
			String str = new String(SendASCBuff);
			reverModel.setSend8583(str);
			reverModel.setTraceNo(poInputDatas.getiTransNo() + "");
			reverModel.setTransType(poInputDatas.getiTransNo() + "");
			if (!ReverPPDBopr.insertRever(context, reverModel)) {
				throw new ClientException("保存冲正失败");
			} else {
				Log.printLog("保存冲正成功");
			}
		}
		// Every path returns null, because the reply is not read here.
		return null;
	}

	/**
	 * 如果是签到 则解密并设置下密钥
	 */
	@Override
	public void checkResult(StIOS8583 glRecvPack, PosInputDatas poInputDatas, Context context) throws Exception {
		if (!glRecvPack.szRspCode.equals("00")) {
			// A rejected reply clears the stored reversal record, and the result of the delete is
			// not checked.
			ReverPPDBopr.delRever(context);
			// The mapped message for the code is used when there is one; any unmapped code is
			// shown raw after "错误码:".
			if (!TextUtils.isEmpty(CupException.getErrMsgForCup(glRecvPack.szRspCode))) {
				throw new ClientException(CupException.getErrMsgForCup(glRecvPack.szRspCode));
			} else {
				throw new ClientException("错误码:" + glRecvPack.szRspCode);
			}
		}else{
		    /**
		     * 如果是签到则需要处理下解密签到返回的数据
		     */
		    if(poInputDatas.getiTransNo() == 12)
		    {
		    	 // Field 62 is turned into bytes with the platform default charset before it goes
		    	 // to key loading.
		    	 int iRet = CupFuns.LogonDivKey(glRecvPack.szField62.getBytes(),context);
		    	 Log.printLog("Funs.LogonDivKey iRet:"+iRet);
		    	 // Each known nonzero code names the key write or check that failed, and any other
		    	 // nonzero code gives the generic decryption message.
		    	 if (iRet != 0)
		    		 switch (iRet)
		    		    {
		    		        case -2006: 
		    		            throw new ClientException("写ENC密钥错误"+iRet);
		    		        case -2007: 
		    		            throw new ClientException("写PIN密钥错误"+iRet);
		    		        case -2008: 
		    		            throw new ClientException("写MAC密钥错误"+iRet);
		    		        case -2010: 
		    		            throw new ClientException("ENC校验错误"+iRet);
		    		        case -2011: 
		    		            throw new ClientException("PINK校验错误"+iRet);
		    		        case -2012: 
		    		            throw new ClientException("MAC校验错误"+iRet);
		    		        default: 
		    		            throw new ClientException("解密工作密钥失败"+iRet);
		    		    }
		    }
		}
	}
}
