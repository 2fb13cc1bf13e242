/*
 * Headless lookup screen that reports an order's payment result to the caller. It reads
 * "waybillNum" and gets the order status from DHPOSUtil. For _SALE_FINISH or _SALE_SIGNED it loads
 * the stored transaction, unpacks its received ISO 8583 message and returns a BackResult as JSON.
 * Every outcome goes through backExit with status "-1" for success or "0" plus a message. Any
 * other status string is itself returned as the message.
 */
package com.cydezo.pos.view.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydezo.pos.app.App;
import com.cydezo.pos.util.Iso8583Util;
import com.cydezo.pos.view.base.BaseAty;
import com.cydezo.pos.view.model.BackResult;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.cydezo.pos.view.utils.MyGlobalDefine;
import com.google.gson.Gson;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.utils.ViewUtil;

/**
 * 查询订单状态的界面
 * 
 */
public class QueryStatusAty extends BaseAty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The spinner is dismissed in onDestroy, which runs after backExit finishes the activity.
		ViewUtil.showProgress_Circle(this, "", "正在查询");
		BackResult result = new BackResult();
		String waybillNum = getIntent().getStringExtra("waybillNum");
		try {
			if (waybillNum != null && !waybillNum.trim().equals("")) {
				String status = DHPOSUtil.getStatusFromOrder(this, waybillNum);
				if (status.equals(MyGlobalDefine._SALE_FINISH) || status.equals(MyGlobalDefine._SALE_SIGNED)) {
					TranslogModel tmd = DHPOSUtil.getTranslogModel(this, waybillNum, status);
					if (tmd != null) {
						// Card, auth, reference, merchant, terminal, date and time come from the
						// received message, while amount and trace number come from the log
						// record.
						StIOS8583 receiverIos8583 = Iso8583Util.UnPack8583(tmd.getS8583Receive());
						if (receiverIos8583 != null) {
							result.amount = tmd.getAmt();
							result.authorizationCode = receiverIos8583.szAuthCode;
							result.cardNo = receiverIos8583.szPan;
							result.date = receiverIos8583.szLocalDate;
							result.merchantId = receiverIos8583.szMerchantID;
							result.referenceNo = receiverIos8583.szRRN;
							result.terminalId = receiverIos8583.szTermID;
							result.time = receiverIos8583.szLocalTime;
							result.traceNo = tmd.getTraceNo();
							// 成功-1，失败0；
							backExit("-1", new Gson().toJson(result));
							return;
						} else {
							backExit("0", "查询出错！");
							return;
						}
					} else {
						backExit("0", "查询出错！");
						return;
					}
				} else {
					// The status value itself becomes the failure text.
					backExit("0", status);
					return;
				}
			} else {
				backExit("0", "单号为空！");
				return;
			}
		} catch (NumberFormatException e) {
			backExit("0", "数据格式错误");
			e.printStackTrace();
		}

	}

	/**
	 * Always returns RESULT_OK; the caller tells success from failure by the "status" extra, not
	 * the result code.
	 */
	public void backExit(String code, String backString) {
		Intent intent = new Intent();
		intent.putExtra("RESULT", backString);
		intent.putExtra("status", code);
		this.setResult(RESULT_OK, intent);
		finish();
		// The app is exited right after the result is set, so this query never leaves the app
		// running.
		App.EXIT();
	}

	@Override
	protected void onDestroy() {
		ViewUtil.dismissProgress();
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onFinish() {
		
	}

}
