/*
 * Uploads a waybill as ISO 8583 transaction 2003 built by WaybillHelp. doInBackground makes up to
 * three attempts, pausing 8 seconds after each reply whose szRspCode is not "00". On error,
 * onPostExecute shows a failure popup whose click decides what the callback receives; otherwise
 * the last reply is passed on.
 */
package com.cydezo.pos.asy;

import android.app.Activity;
import android.content.Context;

import com.cydezo.pos.iso8583.WaybillHelp;
import com.cydezo.pos.view.utils.msg;
import com.selderix.pos.R;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.utils.exception.ClientException;

/**
 * 运单上传并返回结果
 *
 */
public class WaybillTask extends BaseAsyncTask {

	/**
	 * Setting the transaction number here changes the caller's posInputDatas as soon as the task
	 * is created.
	 */
	public WaybillTask(Context context, PosEveCallBack posEveCallBack, PosInputDatas posInputDatas) {
		super(context, posEveCallBack, posInputDatas);
		iso8583Impl=new WaybillHelp();
		posInputDatas.setiTransNo(2003);
	}

	@Override
	protected void onPostExecute(final StIOS8583 result) {
		ViewUtil.dismissProgress();
		if (errMsg != null) {
			PopUtil.show("交易失败", errMsg,(Activity) context, R.layout.consume_failed, new PopUtil.PopClickListener() {

				@Override
				public boolean onClick() {
					// For the MAC error text the popup shows a key hint and does not call the
					// callback. Otherwise the callback gets the reply, or a new StIOS8583 whose
					// szRspCode holds errMsg if no reply came back.
					if("MAC校验错,请重新签到".equals(errMsg)){
						msg.ss("请检查物流key是否正确!");
					}else{
						if(result==null){
							StIOS8583 stIOS8583=new StIOS8583();
							stIOS8583.szRspCode=errMsg;
							posEveCallBack.onEventComplete(stIOS8583);
						}else{
							posEveCallBack.onEventComplete(result);
						}
					}
					return false;
				}
			});
		} else {
			posEveCallBack.onEventComplete(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ViewUtil.showProgress(context, "提示", "正在查询,请稍后");
	}

	@Override
	protected StIOS8583 doInBackground() throws Exception {
		StIOS8583 glRecvPack = null;
		// An exception from Upload ends the loop at once. The sleep also follows the third failed
		// reply, so the worst case is three uploads and 24 seconds of waiting before the last
		// reply is returned.
		for(int i=0;i<3;i++){
			glRecvPack = Upload();
			if(glRecvPack.szRspCode.equals("00")){
				break;
			}else{
				Thread.sleep(8000);
			}
		}

		return glRecvPack;
	}

	/**
	 * Compares the reply with the sent pack through check8583Package before checkResult.
	 */
	private StIOS8583 Upload() throws Exception, ClientException {
		// 打包
		StIOS8583 glSendPack = taskUtil.createPack2(posInputDatas, iso8583Impl);
		// 检测网络
		taskUtil.checkNetWork2();
		// 发送数据
		taskUtil.sendPackage2(glSendPack, posInputDatas);
		// 接收数据
		StIOS8583 glRecvPack = taskUtil.receivePackage(context, posInputDatas);
		// 8583包校验
		taskUtil.check8583Package(glSendPack, glRecvPack);
		// 8583解包及校验参数
		taskUtil.checkResult(glRecvPack, posInputDatas, context);
		return glRecvPack;
	}
}
