/*
 * Runs a sale void as transaction number 6 and returns the reply packet. Before the background
 * work it shows a progress message and clears BaseActivity.needToMain. In the background it runs
 * doInRever, checks the card, builds and sends the packet, then validates the reply before
 * recording the transaction.
 */
package com.cydezo.pos.asy;

import android.content.Context;

import com.cydezo.pos.iso8583.SaleReturnHelp;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.view.activity.BaseActivity;

public class SaleReturnTask extends BaseAsyncTask {

	public SaleReturnTask(Context context, PosEveCallBack posEveCallBack,
			PosInputDatas posInputDatas) {
		super(context, posEveCallBack, posInputDatas);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ViewUtil.showProgress(context, "提示", "正在消费撤销,请稍后");
		BaseActivity.needToMain = false;
	}


	@Override
	protected StIOS8583 doInBackground() throws Exception {

		StIOS8583 sendpackage = null;
		StIOS8583 recvpackage = null;
		doInRever();
		// Number and helper are set before checkCard and createPack, which both read
		// posInputDatas.
		posInputDatas.setiTransNo(6);
		iso8583Impl = new SaleReturnHelp();
		taskUtil.checkCard(posInputDatas);
		sendpackage = taskUtil.createPack(posInputDatas,
				iso8583Impl);
		taskUtil.checkNetWork();
		taskUtil.sendPackage1(sendpackage,posInputDatas);
		recvpackage = taskUtil.receivePackage(context, posInputDatas);
		taskUtil.check8583Package(sendpackage, recvpackage);
		taskUtil.checkResult(recvpackage, posInputDatas, context);
		// An exception from any earlier check skips insertTrans, so only a reply that passed every
		// check is recorded.
		taskUtil.checkIcRev(sendpackage, recvpackage, context, posInputDatas);
		taskUtil.insertTrans(recvpackage, sendpackage, posInputDatas);
		return recvpackage;
	}
}
