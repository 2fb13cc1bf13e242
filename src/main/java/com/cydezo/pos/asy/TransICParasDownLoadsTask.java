/*
 * Downloads the terminal's EMV application parameters from the host in three stages run from
 * doInBackground. The query stage repeats a request and parses each reply's list of AID tags into
 * tlvStrings, counted by aidNum. The download stage sends one request per AID and keeps each
 * reply's field 62 in stringArray. The stored parameter rows are then replaced, the AIDs are
 * loaded into the EMV provider, and a closing request ends the session.
 */
package com.cydezo.pos.asy;

import android.content.Context;
import android.widget.Toast;

import com.cydezo.pos.iso8583.CapkDownloadEmvHelp;
import com.cydezo.pos.iso8583.CapkEmvCapkHelp;
import com.cydezo.pos.iso8583.CapkFinshDownload;
import com.meldavo.smartpos.porting.EmvProvider;
import com.selderix.pos.db.bill.TmsAppParasbill;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.BankCardManager;
import com.selderix.pos.view.activity.BaseActivity;

/**
 * 下载参数
 *
 */
public class TransICParasDownLoadsTask extends BaseAsyncTask {
	/**
	 * Parameter records from the download replies, one per AID and in the same order as
	 * tlvStrings.
	 */
	private String[] stringArray;
	public TransICParasDownLoadsTask(Context context, PosEveCallBack posEveCallBack, PosInputDatas posInputDatas) {
		super(context, posEveCallBack, posInputDatas);
	}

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
	 * Count of AIDs parsed so far, reset at the start of each query stage; it is both the next
	 * free slot and the value sent in each query.
	 */
	private int aidNum = 0;
	private String field62;
	private String[] tlvStrings = new String[32];
	private int UnpackTlvData(StIOS8583 glRecvPack) {

		if (glRecvPack.szField62 == null || glRecvPack.szField62.length() < 2) {
			return -1;
		}
		// Same layout as the key replies: a two-character prefix, then 4-character tags,
		// 2-character decimal lengths and 2 × length characters of value.
		field62 = glRecvPack.szField62.substring(2);
		int indexnum = 0;
		int len = field62.length();

		while (indexnum < len) {
			if (indexnum + 6 > len) {
				return -1;
			}
			// 取TAG
			String iccstr = field62.substring(indexnum, indexnum + 4);
			// Only 9F06 entries are accepted; any other tag rejects the whole reply.
			if (!iccstr.equals("9F06")) {
				return -1;
			}
			indexnum += 4;
			// 取AID长度
			int rLen = Integer.parseInt(field62.substring(indexnum,
					indexnum + 2));
			indexnum += 2;
			if (rLen < 0 || aidNum >= tlvStrings.length || indexnum + 2 * rLen > len) {
				return -1;
			}
			// 取AID，连同TAG和长度一起保存
			if(rLen>16){
				// Starting six characters back keeps the tag and length with the value;
				// "9F0603112233" is stored whole, while for lengths over 16 only 32 value
				// characters are kept and the full value is still skipped.
				tlvStrings[aidNum++] = field62.substring(indexnum-6, indexnum + 32);
				indexnum += 2 * rLen;
			}else{
				tlvStrings[aidNum++] = field62.substring(indexnum-6, indexnum + 2 * rLen);
				indexnum += 2 * rLen;
			}

		}
		return 0;
	}
	public void UpdatasAppParas(String[] aid) {
		EmvProvider emvProvider=new EmvProvider();
		emvProvider.initAID(aid);
		for(int i=0; i<aid.length; i++){
			TmsAppParasbill.insert(aid[i], context);
		}
	}
	private void QueryEmvParam() throws Exception{
		int timers = 0;
		aidNum = 0;
		while (true) {
			timers++;
			Log.printLog("IC卡参数查询,第" + timers + "个");
			publishProgress("IC卡参数查询,第" + timers +"个");

			iso8583Impl = new CapkEmvCapkHelp();
			posInputDatas.setiTransNo(53);
			posInputDatas.setRefString("382");
			// Sends the current AID count, formatted by Funs.FormatWithZero with the pattern "00".
			posInputDatas.setPzNumber(Funs.FormatWithZero(
					aidNum + "", "00"));
			// 打包
			StIOS8583 glSendPack = taskUtil.createPack(posInputDatas,
					iso8583Impl);
			// 检测网络

			taskUtil.checkNetWork();
			// 发送数据
			taskUtil.sendPackage(glSendPack, posInputDatas);
			// 接收数据
			StIOS8583 glRecvPack = taskUtil.receivePackage(context,
					posInputDatas);

			// 8583解包及校验63域返回
			taskUtil.checkResult(glRecvPack, posInputDatas, context);

			// A "30" prefix aborts the task with an exception, while an empty field 62 ends the
			// query; if that happens on the first round, aidNum stays 0 and nothing is downloaded.
			if (glRecvPack.szField62 != null && glRecvPack.szField62.startsWith("30")) {
				throw new ClientException("交易成功,无参数下载");
			}else if (glRecvPack.szField62 == null
					|| glRecvPack.szField62.trim().equals("")) {
				Log.printLog("交易成功,62域无数据");
				break;
			}
			int iRet = UnpackTlvData(glRecvPack);
			if (iRet != 0) {
				Log.printLog("交易成功,62域无数据");
				throw new ClientException("交易失败,解62域参数出错");
			}
			// "32" asks for another round, with parsing appending after the AIDs already held; the
			// 181st such reply throws.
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

	private void DownLoadEmvParam() throws Exception{
        int timers = 0;
		stringArray = new String[aidNum];	
		for (int iCnt = 0; iCnt < aidNum; iCnt++) {
			timers++;
			publishProgress("IC参数下载,第" + timers +  "个");
			Log.printLog("IC参数下载,第" + timers +  "个");
			
			
			iso8583Impl = new CapkDownloadEmvHelp();
			posInputDatas.setiTransNo(49);
			posInputDatas.setRefString("380");
			posInputDatas.setPzNumber(tlvStrings[iCnt]);
			// The flag is raised only around packing this request and cleared straight after.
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
			
			// 8583解包及校验参数
			taskUtil.checkResult(glRecvPack, posInputDatas, context);
            // Strips the two-character prefix before the record is stored.
            String field62=glRecvPack.szField62.substring(2);
            stringArray[iCnt]=field62;
		}
	}

	private void FinishDownLoad() throws Exception{
		iso8583Impl = new CapkFinshDownload();
		Log.printLog("ic卡参数下载结束");
		posInputDatas.setiTransNo(55);
		posInputDatas.setRefString("381");
		StIOS8583 glSendPack = taskUtil
				.createPack(posInputDatas, iso8583Impl);
		// 检测网络
		taskUtil.checkNetWork();
		// 发送数据
		taskUtil.sendPackage1(glSendPack, posInputDatas);
		// 接收数据
		StIOS8583 glRecvPack = taskUtil.receivePackage(context, posInputDatas);
		// 8583解包及校验参数
		taskUtil.checkResult(glRecvPack, posInputDatas, context);
	}

	@Override
	protected StIOS8583 doInBackground() throws Exception {
		QueryEmvParam();
		DownLoadEmvParam();
		// The delete comes after all downloads, so a failed download throws before the stored
		// parameters are touched.
		TmsAppParasbill.delete(context);
		UpdatasAppParas(stringArray);
		FinishDownLoad();
		return null;
	}
}
