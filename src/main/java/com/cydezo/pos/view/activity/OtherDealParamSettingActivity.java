/*
 * Replaces the inherited downloadCapk with a PosManager.iccCapkDownTask call that uses an empty
 * PosInputDatas. When the task completes, the same message is shown whatever the StIOS8583 result.
 */
package com.cydezo.pos.view.activity;

import com.cydezo.pos.service.PosManager;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;

/**
 * 其他功能设置: IC卡公钥下载
 */
public class OtherDealParamSettingActivity extends com.selderix.pos.view.activity.posSetting.OtherDealParamSettingActivity {

	@Override
	public void downloadCapk() {
		PosManager.iccCapkDownTask(this, new PosEveCallBack() {

			@Override
			public void onEventComplete(StIOS8583 stIOS8583) {
				showMessage("下载结束");
			}
		}, new PosInputDatas());
	}
}
