/*
 * Sends a stored reversal as a standalone task with no progress dialog of its own. It makes up to
 * three attempts and deletes the stored record when the host answers 00, 12 or 25. The empty
 * onPreExecute does not call the base version, so needToMain is not cleared. onPostExecute shows
 * the failure popup only when errMsg is set, and otherwise passes the result to the callback.
 */
package com.cydezo.pos.asy;

import android.app.Activity;
import android.content.Context;

import com.cydezo.pos.iso8583.ReversalHelp;
import com.selderix.pos.R;
import com.selderix.pos.db.bill.ReverPPDBopr;
import com.selderix.pos.db.model.ReverModel;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.utils.log.Log;

import java.util.List;

public class ReversalTask extends BaseAsyncTask {

	public ReversalTask(Context context, PosEveCallBack posEveCallBack,
			PosInputDatas posInputDatas) {
		super(context, posEveCallBack, posInputDatas);
		posInputDatas.setiTransNo(11);
	}

	@Override
	protected void onPostExecute(final StIOS8583 result) {
		ViewUtil.dismissProgress();
		if (errMsg != null) {
				PopUtil.show("交易失败", errMsg, (Activity) context,
						R.layout.consume_failed, new PopUtil.PopClickListener() {
							@Override
							public boolean onClick() {
								if ("MAC校验错,请重新签到".equals(errMsg)) {
									sign();
								} else {
									if (result == null) {
										StIOS8583 lstiso8583 = new StIOS8583();
										lstiso8583.szRspCode = errMsg;
										posEveCallBack.onEventComplete(lstiso8583);
									} else {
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

	// No progress dialog for reversal
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected StIOS8583 doInBackground() throws Exception {
		StIOS8583 sendpackage = null;
		StIOS8583 recvpackage = null;
		boolean reversed = false;
		List<ReverModel> lists = ReverPPDBopr.getRever(context);
		// With nothing stored, the task ends without error and the callback receives null.
		if (lists == null || lists.size() <= 0)
			return null;
		publishProgress("正在冲正,请稍后");
		// Each attempt resets the transaction number and builder before packing, like the base
		// doInRever loop.
		for (int i = 0; i < 3; i++) {
			try {
				posInputDatas.setiTransNo(11);
				iso8583Impl = new ReversalHelp();
				sendpackage = taskUtil.createPack(posInputDatas,
						iso8583Impl);
				taskUtil.checkNetWork();
				taskUtil.sendPackage1(sendpackage, posInputDatas);
				recvpackage = taskUtil.receivePackage(context,
						posInputDatas);
				taskUtil.check8583Package(sendpackage, recvpackage);
				if (recvpackage.szRspCode.equals("00")
						|| recvpackage.szRspCode.equals("12")
						|| recvpackage.szRspCode.equals("25")) {
					Log.printLog("冲正成功");
					publishProgress("冲正成功");
					ReverPPDBopr.delRever(context);
					reversed = true;
					break;
				} else {
					publishProgress("冲正失败");
					Log.printLog("冲正失败" + recvpackage.szRspCode);
				}
			} catch (Exception e) {
				Log.printLog("doInRever"+e);
				e.printStackTrace();
			}
		}
		if (reversed)
			ReverPPDBopr.delRever(context);
		// Errors inside the loop are caught here, so errMsg stays unset and the callback receives
		// null whether or not the reversal succeeded.
		return null;
	}
}
