/*
 * Downloads the terminal's EMV public keys from the host in three stages, all run from
 * doInBackground on the task's worker thread. The query stage repeats a request until the host
 * stops asking for another round, and parses each reply into one request string per key in
 * tlvStrings, counted by capkNum. The download stage sends one request per counted key and keeps
 * each reply's field 62 in stringArray. The stored key rows are then replaced, the keys are loaded
 * into the EMV provider, and a closing request ends the session.
 */
package com.cydezo.pos.asy;

import android.content.Context;
import android.widget.Toast;

import com.cydezo.pos.iso8583.CapkDownloadEmvHelp;
import com.cydezo.pos.iso8583.CapkEmvCapkHelp;
import com.cydezo.pos.iso8583.CapkFinshDownload;
import com.meldavo.smartpos.porting.EmvProvider;
import com.selderix.pos.db.bill.TmsCapkBill;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.BankCardManager;
import com.selderix.pos.view.activity.BaseActivity;

/**
 * 下载公钥
 *
 */
public class TransCapkDownLoadsTask extends BaseAsyncTask {
	/**
	 * Request strings, one per key, each made of the RID TLV followed by the index TLV; the parser
	 * returns -1 rather than write past the 32 slots.
	 */
	private String[] tlvStrings = new String[32];
	/**
	 * Key records from the download replies, in the same order as tlvStrings, sized to capkNum
	 * before the download loop.
	 */
	private String[] stringArray;

	public TransCapkDownLoadsTask(Context context, PosEveCallBack posEveCallBack, PosInputDatas posInputDatas) {
		super(context, posEveCallBack, posInputDatas);
	}

	/**
	 * Runs after doInBackground; result is always null here, so the callback gets null on success,
	 * while a set errMsg is only shown as a toast.
	 */
	@Override
	protected void onPostExecute(StIOS8583 result) {
		// 记录上次操作时间
		BaseActivity.lastOperTime = System.currentTimeMillis();
		// 设置锁定时间内开机进入主界面
		BaseActivity.needToMain = true;

		ViewUtil.dismissProgress();
		BankCardManager.getInstance().fini();
		if (errMsg != null) {
			Toast.makeText(context, errMsg, 400).show();
		} else {
			posEveCallBack.onEventComplete(result);
		}
	}
	/**
	 * Number of complete keys parsed so far; the query loop sends it in each request and the
	 * parser uses it as the next free slot.
	 */
	int capkNum=0;
	
	/**
	 * 解析62域中的公钥TLV数据
	 */
	private int UnpackCapkTlvData(StIOS8583 glRecvPack) throws Exception {
		Boolean ridFlag = false;
		Boolean indexFlag = false;
		Boolean lengthFlag = false;
		String iccstr=null;
		if (glRecvPack.szField62 == null || glRecvPack.szField62.length() < 2) {
			return -1;
		}
		// The first two characters are the status prefix that QueryEmvCapk checks ("0", "32"); the
		// rest is a hex TLV stream: 4-character tag, 2-character length read as a decimal number,
		// then 2 × length characters of value.
		String field62=glRecvPack.szField62.substring(2);
		int indexnum = 0;
		int len = field62.length();
		while (indexnum < len) {
			// At least a tag plus its length (6 characters) must remain, or the reply is rejected.
			if (indexnum + 6 > len) {
				return -1;
			}
			// 取TAG
			iccstr = field62.substring(indexnum, indexnum + 4);
			// 取RID
			if (iccstr.equals("9F06")) {
				indexnum += 4;
				// 取长度
				iccstr = field62.substring(indexnum, indexnum + 2);
				int ridlen = Integer.parseInt(iccstr);
				indexnum += 2;
				// Rejects a value that runs past the end, or a new key once all 32 slots are full.
				if (ridlen < 0 || capkNum >= tlvStrings.length || indexnum + 2*ridlen > len) {
					return -1;
				}
				
				// For lengths over 16 only the first 32 characters are kept, but the whole value
				// is skipped so the next tag stays aligned; with length "20", 32 characters are
				// stored and 40 are skipped.
				if(ridlen>16){
					tlvStrings[capkNum] = "9F06"+ iccstr +field62.substring(indexnum, indexnum + 32);//取RID
					indexnum += 2*ridlen;//跳过RID
				}else{
					tlvStrings[capkNum] = "9F06"+ iccstr +field62.substring(indexnum, indexnum + 2*ridlen);//取RID
					indexnum += 2*ridlen;//跳过RID
				}
				
				ridFlag = true;
				// 取公钥索引
			} else if (iccstr.equals("9F22")) {
				indexnum += 4;
				// 取长度
				iccstr = field62.substring(indexnum, indexnum + 2);	
				int indexlen = Integer.parseInt(iccstr);
				indexnum += 2;
				// An index is only accepted after a RID in the same record, and it is appended to
				// that RID's slot.
				if (!ridFlag || indexlen < 0 || capkNum >= tlvStrings.length || indexnum + 2*indexlen > len) {
					return -1;
				}
				tlvStrings[capkNum] +="9F22" +iccstr+ field62.substring(indexnum, indexnum + 2*indexlen);
				indexnum += 2*indexlen;// 跳过CAPK索引
				indexFlag=true;
			}else if (iccstr.equals("DF05")) {
				indexnum += 4;
				// 取长度
				iccstr = field62.substring(indexnum, indexnum + 2);//取长度
				int indexlen = Integer.parseInt(iccstr);
				indexnum += 2;
				// The DF05 value is skipped and never sent; its presence only counts towards
				// completing the record.
				if (indexlen < 0 || indexnum + 2*indexlen > len) {
					return -1;
				}
				indexnum += 2*indexlen;// 跳过DF05数据

				lengthFlag = true;
			} else {
				return -1;
			}
			// A key counts once RID, index and DF05 have all been seen, in any order that puts the
			// RID before the index; "9F06051122334455" "9F220101" "DF0504AABBCCDD" yields
			// tlvStrings[0] = "9F060511223344559F220101" and capkNum 1.
			if (ridFlag && indexFlag && lengthFlag) {
				capkNum += 1;

				ridFlag = false;
				indexFlag = false;
				lengthFlag = false;
			}
		}

		return 0;
	}
	public void UpdatasAppCapk(String[] capkStr){
		EmvProvider emvProvider=new EmvProvider();
		emvProvider.initCAPK(capkStr);
		for(int i=0;i<capkStr.length;i++){
			TmsCapkBill.insert(capkStr[i], context);
		}
	}
	private void QueryEmvCapk() throws Exception{
		int timers = 0;
		while (true) {
			Log.printLog("------------Trade Type: IC卡公钥查询");
			timers++;
			Log.printLog("IC公钥查询,第" + timers + "个");
			publishProgress("IC公钥查询,第" + timers +"个");
			iso8583Impl = new CapkEmvCapkHelp();
			posInputDatas.setiTransNo(52);
			posInputDatas.setRefString("372");
			// The host is told how many keys have been received so far, so each round continues
			// after them.
			posInputDatas.setPzNumber(capkNum+"");
			// 打包
			StIOS8583 glSendPack = taskUtil.createPack(posInputDatas,
					iso8583Impl);
			// 检测网络

			taskUtil.checkNetWork();
			// 发送数据
			taskUtil.sendPackage1(glSendPack, posInputDatas);
			// 接收数据
			StIOS8583 glRecvPack = taskUtil.receivePackage(context,
					posInputDatas);
			// 8583解包及校验63域返回
			taskUtil.checkResult(glRecvPack, posInputDatas, context);
			
			android.util.Log.i("str2", glRecvPack.szField62);

			// A reply beginning with "0" ends the query without parsing, leaving capkNum as it
			// was.
			if (glRecvPack.szField62.startsWith("0")) {
				Log.printLog("交易成功,无公钥下载");
				break;
			}
			int iRet = UnpackCapkTlvData(glRecvPack);
			if (iRet != 0) {
				Log.printLog("交易失败,解公钥出错");
				throw new ClientException("交易失败,解公钥出错");
			}
			// "32" asks for another round; the 181st such reply throws instead of looping again.
			// Any other prefix ends the query after its keys are parsed.
			if (glRecvPack.szField62.startsWith("32")) {
				if (timers > 180) {
					Log.printLog("交易失败,查询超限");
					throw new ClientException("交易失败,查询超限");
				}
			} else {
				Log.printLog("交易成功,查询参数完成");
				break;
			}
		}
		
	}
	private void DownLoadEmvCAPK() throws Exception{
		int timers = 0;
		stringArray = new String[capkNum];	
		for (int iCnt = 0; iCnt < capkNum; iCnt++) {
			timers++;
			publishProgress("IC公钥下载,第" + timers +  "个");
			Log.printLog("IC公钥下载,第" + timers +  "个");


			iso8583Impl = new CapkDownloadEmvHelp();
			posInputDatas.setiTransNo(48);
			posInputDatas.setRefString("370");
			posInputDatas.setPzNumber(tlvStrings[iCnt]);
			// The field 62 flag is set only while this request is packed and is cleared straight
			// after, so the later packs in this task see it at 0.
			iso8583.Set8583Fild62Flag(1);
			// 打包
			StIOS8583 glSendPack = taskUtil.createPack(posInputDatas, iso8583Impl);
            iso8583.Set8583Fild62Flag(0);
			// 检测网络
			taskUtil.checkNetWork();
			// 发送数据
			taskUtil.sendPackage1(glSendPack, posInputDatas);
			// 接收数据
			StIOS8583 glRecvPack = taskUtil.receivePackage(context,
					posInputDatas);

			android.util.Log.i("str1", glRecvPack.szField62);
			// 8583解包及校验参数

			taskUtil.checkResult(glRecvPack, posInputDatas, context);
            // Drops the two-character prefix and keeps the rest as the key record.
            String field62=glRecvPack.szField62.substring(2);
            stringArray[iCnt]=field62;
		}
	}
	private void FinishDownLoad() throws Exception {
		iso8583Impl = new CapkFinshDownload();
		Log.printLog("公钥下载结束");
		posInputDatas.setiTransNo(54);
		posInputDatas.setRefString("371");
		StIOS8583 glSendPack = taskUtil
				.createPack(posInputDatas, iso8583Impl);
		// 检测网络
		taskUtil.checkNetWork();
		// 发送数据
		taskUtil.sendPackage1(glSendPack, posInputDatas);
		// 接收数据
		StIOS8583 glRecvPack = taskUtil.receivePackage(context, posInputDatas);
		android.util.Log.i("str3", glRecvPack.szField62);
		// 8583解包及校验参数
		taskUtil.checkResult(glRecvPack, posInputDatas, context);

	}
	@Override
	protected StIOS8583 doInBackground() throws Exception {
	        // Starts counting from zero, because the query loop and the parser only ever add to
	        // this field.
	        capkNum=0;//公钥个数
		QueryEmvCapk();
		DownLoadEmvCAPK();
		// Old rows are deleted only after every download has succeeded; any failure before this
		// throws, leaving the stored keys as they were.
		TmsCapkBill.delete(context);
		UpdatasAppCapk(stringArray);
		FinishDownLoad();
		return null;
	}
}
