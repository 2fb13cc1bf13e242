/*
 * Runs the host-side steps of a transaction for one 8583 host: it assigns a trace number, receives
 * and unpacks the reply, checks the response code, and writes the transaction to the local log
 * table. All steps share the packer stIOS8583Util and the context held by BaseOperatorUtil. Both
 * receivePackage and insertTrans drive that shared packer, so its field-62 flag and its prepared
 * fields are state that carries from one call to the next. A reply whose code is not "00" makes
 * checkResult delete the reversal record and throw. A successful sign-in (transaction 12) loads
 * working keys from field 62.
 */
package com.selderix.pos.ios8583.utils.tl;

import android.content.Context;
import android.text.TextUtils;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.ReverPPDBopr;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.ios8583.utils.BaseOperatorUtil;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.pinpad.manage.TLFuns;
import com.selderix.pos.print.PrintUrtil;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.utils.SocketApi;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.exception.TLException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.funs.PosTransFuns;
import com.selderix.pos.utils.log.Log;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Random;

public class TLutil extends BaseOperatorUtil {

	public TLutil(Context context, Iso8583UtilImpl stIOS8583Util) {
		super(context, stIOS8583Util);
	}

	@Override
	public void addTransNo(PosInputDatas posInputDatas) throws Exception {


		Random iryTemp = new Random();
		//随机流水号
		int r = iryTemp.nextInt(999999);
		ParamsSettingConfig.upDataNowTraceNo(
				context,
				Funs.FormatWithZero(r + "", "000000") );

		Log.printLog("随机流水");



		
	}

	@Override
	public StIOS8583  receivePackage(Context context,PosInputDatas poInputDatas)
			throws Exception {

		Log.printLog("通联开始接受数据");
		// 1600 bytes is the capacity offered to Lan_Recv_Selderix; Rlen[0] receives the actual
		// reply length, and the zero fill means the later hex dump shows zeros past the reply.
		byte[] RecvBuff = new byte[1600];
		int[] Rlen = new int[2];
		Arrays.fill(RecvBuff, (byte) 0);

		// 计算超时时间
		int timeout = Integer.parseInt(ParamsSettingConfig
				.getiCommWaitTime(context));
		// Uses the comm-wait setting parsed just above, where a non-numeric value throws
		// NumberFormatException before any receive. A return of 0 is success, -2 and -3 are
		// reported as receive errors, and every other nonzero value is reported as a timeout.
		int iRet = SocketApi.Lan_Recv_Selderix(RecvBuff, Rlen, timeout);

		if (iRet != 0) {
			if (iRet == -3 || iRet == -2) {
				Log.printLog("接受数据错误");
				throw new ClientException("接受数据错误");
			} else {
				Log.printLog("接受超时");
				throw new ClientException("接受超时");
			}
		} else {
			// A successful receive shorter than 13 bytes is rejected as a receive error before any
			// unpacking is tried.
			if (Rlen[0] < 13) {
				Log.printLog("接受数据错误");
				throw new ClientException("接受数据错误");
			}
		}


		// For sign-in, the packer is switched to type 12 with the field-62 flag set before
		// unpacking; the flag is cleared right after UnPack8583 so that later messages unpack
		// normally.
		if (12 == poInputDatas.getiTransNo()) {
			stIOS8583Util.setTransType(12);
			stIOS8583Util.Set8583Fild62Flag(1);
		}
		// Dumps all 1600 bytes, not only the Rlen[0] bytes received.
		Log.printLogHex("接收数据", RecvBuff, RecvBuff.length);
		StIOS8583 stIOS8583 =  stIOS8583Util.UnPack8583(RecvBuff, Rlen[0]);
		stIOS8583Util.Set8583Fild62Flag(0);
		// A null from UnPack8583 means the reply could not be parsed, so callers get either a
		// non-null message or an exception.
		if (stIOS8583 == null) {
			Log.printLog("解析8583错误");
			throw new ClientException("解析8583错误");
		}else{
			return stIOS8583;
		}
	}

	@Override
	public void checkResult(StIOS8583 glRecvPack, PosInputDatas poInputDatas,Context context) throws Exception {
		// The stored reversal is deleted before throwing. The message comes from the lookup table,
		// or is "错误码:" plus the raw code when TextUtils.isEmpty finds the lookup null or empty;
		// for example, an unmapped "51" gives "错误码:51".
		if (!glRecvPack.szRspCode.equals("00")) {
			//响应码非00时，删除冲正记录
			ReverPPDBopr.delRever(context);
			if(TextUtils.isEmpty(TLException.getErrMsgForCup(glRecvPack.szRspCode))){
				throw new ClientException("错误码:"+glRecvPack.szRspCode);
			}else{
				throw new ClientException(TLException.getErrMsgForCup(glRecvPack.szRspCode));
			}
		} else {
			// 签到时,解出工作密钥
			if (poInputDatas.getiTransNo() == 12) {
				// Field 62 is passed as bytes to LogonDivKey, where 0 means success. The codes
				// -2006 to -2008 and -2010 to -2012 each name the key that failed, and any other
				// nonzero code gets the generic key-decryption message; every message has the code
				// appended.
				int iRet = TLFuns.LogonDivKey(glRecvPack.szField62.getBytes(),context);
				Log.printLog("Funs.LogonDivKey iRet:"+iRet);
				if (iRet != 0) {
					switch (iRet) {
					case -2012:
						throw new ClientException("MAC校验错误" + iRet);

					case -2011:
						throw new ClientException("PINK校验错误" + iRet);

					case -2010:
						throw new ClientException("ENC校验错误" + iRet);

					case -2008:
						throw new ClientException("写MAC密钥错误" + iRet);

					case -2007:
						throw new ClientException("写PIN密钥错误" + iRet);

					case -2006:
						throw new ClientException("写ENC密钥错误" + iRet);

					default:
						throw new ClientException("解密工作密钥失败" + iRet);
					}
				}
			}
		}

	}

	@Override
	public void insertTrans(StIOS8583 glrevck, StIOS8583 glSendPack, PosInputDatas posInputDatas) throws Exception {
		Log.printLog("保存交易记录开始");
		// With no reply, only the request is recorded: its packed text fills both the send and
		// receive columns, the reference is empty, and UpToUMP is "06".
		if(glrevck==null){
			//只有发包记录
			stIOS8583Util.PrepareFields(ParamsSettingConfig.getsTPDU(context),"603100"+ PdaHelper.getVersion(context), glSendPack);
			int Slen[]=new int[2];
			byte[] TempBuff=new byte[1600];
			Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);
			byte [] SendASCBuff = new byte[Slen[0] * 2];
			Funs.BTAByIndex(TempBuff, 0, SendASCBuff, 0, SendASCBuff.length);
			TranslogModel translogModel = new TranslogModel();
			translogModel.setReferenceNO("");
			translogModel.setS8583Receive(new String(SendASCBuff));
			translogModel.setS8583Send(new String(SendASCBuff));
			translogModel.setTraceNo(glSendPack.szSTAN);
			translogModel.setTransStatus("00");
			translogModel.setTransType(posInputDatas.getiTransNo()+"");
			translogModel.setSqmNO(glSendPack.szAuthCode);
			translogModel.setUpToUMP("06");
			// szTranAmt is in hundredths: "000000012345" parses to 12345.0, dividing by 100 gives
			// 123.45, formatted as "123.45". A null or non-numeric amount throws here, and nothing
			// is saved.
			String szAmt=new DecimalFormat("0.00").format((Double.parseDouble(glSendPack.szTranAmt)/100));
			translogModel.setAmt(szAmt);
			// Local date and local time are joined with no separator.
			translogModel.setDate(glSendPack.szLocalDate+glSendPack.szLocalTime);
			if(!TranslogPPDBopr.insertTransLog(context,translogModel)){
				Log.printLog("保存交易记录失败");
			}else{
				Log.printLog("保存交易记录成功");
			}
		}else{
			//收发包流程
			stIOS8583Util.PrepareFields(ParamsSettingConfig.getsTPDU(context),"603100"+ PdaHelper.getVersion(context), glSendPack);
			int Slen[]=new int[2];
			byte[] TempBuff=new byte[1600];
			Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);
			byte [] SendASCBuff = new byte[Slen[0] * 2];
			Funs.BTAByIndex(TempBuff, 0, SendASCBuff, 0, SendASCBuff.length);

			//由接受包设置域开始
			stIOS8583Util.PrepareFields(ParamsSettingConfig.getsTPDU(context),"603100"+ PdaHelper.getVersion(context), glrevck);
			int Slen1[]=new int[2];
			byte[] TempBuff1=new byte[1600];
			Slen1[0] = stIOS8583Util.GetPack8583Data(TempBuff1);
			byte [] SendASCBuff1 = new byte[Slen1[0] * 2];
			Funs.BTAByIndex(TempBuff1, 0, SendASCBuff1, 0, SendASCBuff1.length);

			TranslogModel translogModel = new TranslogModel();

			// Unlike the request-only branch, the reference, trace, auth code, amount and date
			// here all come from the reply.
			translogModel.setReferenceNO(glrevck.szRRN);
			translogModel.setS8583Receive(new String(SendASCBuff1));
			translogModel.setS8583Send(new String(SendASCBuff));
			translogModel.setTraceNo(glrevck.szSTAN);
			translogModel.setTransStatus("00");
			translogModel.setTransType(posInputDatas.getiTransNo()+"");
			translogModel.setSqmNO(glrevck.szAuthCode);
			String szAmt=new DecimalFormat("0.00").format((Double.parseDouble(glrevck.szTranAmt)/100));
			translogModel.setAmt(szAmt);
			translogModel.setDate(glrevck.szLocalDate+glrevck.szLocalTime);


			// Swiped mode 2 is the IC-card case: Remark1 holds comma-separated label:value pairs
			// read through PrintUrtil.GetTlv, with CSN formatted against the "000" pattern.
			if(posInputDatas.getSwipedMode()==2){
			//保存IC卡交易数据
			StringBuffer stringBuffer=new StringBuffer();
			stringBuffer.append("ARQC:"+ PrintUrtil.GetTlv(40742)+",");
			stringBuffer.append("AID:"+PrintUrtil.GetTlv(79)+",");
			stringBuffer.append("CSN:"+Funs.FormatWithZero(PrintUrtil.GetTlv(24372),"000")+" "+"CVM:"+PrintUrtil.GetTlv(40756)+",");
			stringBuffer.append("ATC:"+PrintUrtil.GetTlv(40758)+" "+"UNPR NO:"+PrintUrtil.GetTlv(40759)+",");
			stringBuffer.append("AIP:"+PrintUrtil.GetTlv(130)+" "+"TERM CAPA:"+PrintUrtil.GetTlv(40755)+",");
			stringBuffer.append("IAD:"+PrintUrtil.GetTlv(40720)+",");
			stringBuffer.append("APP LAB:"+PrintUrtil.GetTlv(80)+",");
			translogModel.setRemark1(stringBuffer.toString());
			}

			// Remark2 keeps the swiped mode as text, and in this branch UpToUMP holds the card
			// number.
			translogModel.setRemark2(posInputDatas.getSwipedMode()+"");

			translogModel.setUpToUMP(posInputDatas.getPan());

			//撤销类交易则把原交易状态设为01
			if(PosTransFuns.CheckData_Cancel(posInputDatas.getiTransNo())){
				TranslogPPDBopr.upTransLog(context,posInputDatas.getPzNumber()+"","01");
			}
			// A failed insert is only logged, and no exception reaches the caller.
			if(TranslogPPDBopr.insertTransLog(context,translogModel)==false){
				Log.printLog("保存交易记录失败");
			}else{
				Log.printLog("保存交易记录成功");
			}
	}
	}
}
