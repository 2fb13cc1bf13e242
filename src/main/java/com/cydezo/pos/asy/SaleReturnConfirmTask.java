/*
 * Uploads a sale-return confirmation message with transaction number 2003 and passes the reply to
 * the callback. The background step first runs doInRever, then sends up to three times until the
 * response code is "00". When that code and the first two characters of field 48 are both "00",
 * the matching TransLog rows are marked status 12. Only when getQianMing is null or empty are a
 * progress dialog and a failure popup shown; otherwise an error goes straight to the callback.
 */
package com.cydezo.pos.asy;

import android.app.Activity;
import android.content.Context;

import com.cydezo.pos.iso8583.SaleReturnConfirmHelp;
import com.selderix.pos.R;
import com.selderix.pos.db.dao.TmsTranslog;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.utils.exception.ClientException;

public class SaleReturnConfirmTask extends BaseAsyncTask {

	public SaleReturnConfirmTask(Context context,
			PosEveCallBack posEveCallBack, PosInputDatas posInputDatas) {
		super(context, posEveCallBack, posInputDatas);
		iso8583Impl = new SaleReturnConfirmHelp();
		// Set in the constructor so the number is already on posInputDatas when Upload builds each
		// packet.
		posInputDatas.setiTransNo(2003);
	}

	@Override
	protected void onPostExecute(final StIOS8583 result) {
		ViewUtil.dismissProgress();
		if (errMsg != null) {
			if (posInputDatas.getQianMing() == null
					|| posInputDatas.getQianMing().equals("")) {
				PopUtil.show("交易失败", errMsg, (Activity) context,
						R.layout.consume_failed, new PopUtil.PopClickListener() {
							@Override
							public boolean onClick() {
								// On this MAC check error the task signs in again instead of
								// reporting to the callback.
								if ("MAC校验错,请重新签到".equals(errMsg)) {
									sign();
								} else {
									// With no reply packet, errMsg is placed in a new packet's
									// szRspCode so the callback still receives a result.
									if (result == null) {
										StIOS8583 lstiso8583 = new StIOS8583();
										lstiso8583.szRspCode = errMsg;
										posEveCallBack
												.onEventComplete(lstiso8583);
									} else {
										posEveCallBack.onEventComplete(result);
									}
								}
								return false;
							}
						});
			} else {
				if (result == null) {
					StIOS8583 lstiso8583 = new StIOS8583();
					lstiso8583.szRspCode = errMsg;
					posEveCallBack.onEventComplete(lstiso8583);
				} else {
					posEveCallBack.onEventComplete(result);
				}
			}
		} else {
			posEveCallBack.onEventComplete(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (posInputDatas.getQianMing() == null
				|| posInputDatas.getQianMing().equals(""))
			ViewUtil.showProgress(context, "提示", "正在上送,请稍后");
	}

	@Override
	protected StIOS8583 doInBackground() throws Exception {

		StIOS8583 result = null;
		this.doInRever();

		// A reply other than "00" is followed by an 8 second pause, including after the third try,
		// so three failures take at least 24 seconds.
		for (int i = 0; i < 3; i++) {
			result = Upload();
			if (result.szRspCode.equals("00"))
				break;
			else
				Thread.sleep(8 * 1000);
		}
		if (result.szRspCode.equals("00") && result.szField48.substring(0, 2).equals("00"))
			TmsTranslog.getSingleton(context).update("update TransLog set TransStatus = '12' where remark3='"
					+ posInputDatas.getsWayNumber().replace("'", "''") + "' and TransType='6'");

		return result;

	}

	/**
	 * Each attempt builds a fresh packet, then checks the network, sends, receives, and validates
	 * the reply against the request in that order.
	 */
	private StIOS8583 Upload() throws Exception, ClientException {
		StIOS8583 result;
		StIOS8583 sendpackage = taskUtil.createPack(posInputDatas, iso8583Impl);
		taskUtil.checkNetWork();
		taskUtil.sendPackage1(sendpackage, posInputDatas);
		result = taskUtil.receivePackage(context, posInputDatas);
		taskUtil.check8583Package(sendpackage, result);
		taskUtil.checkResult(result, posInputDatas, context);
		return result;
	}

}
