/*
 * Final step of the sale flow. The title comes from the transaction number, and on excuel the base
 * logic runs first, then number 1 starts PosManager.saleTask with posInputDatas.
 */
package com.cydezo.pos.view.activity;

import android.os.Bundle;

import com.cydezo.pos.service.PosManager;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.view.activity.SaleActivity;

public class SaleSureActivity extends SaleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle(posInputDatas.getiTransNo());
	}

	@Override
	protected void excuel() {
		super.excuel();
		// Only number 1 starts a task here; numbers 6, 9 and 1009, which CardActivity also routes
		// here, get only the base excuel behaviour.
		switch (posInputDatas.getiTransNo()) {
		case 1: // 消费
			
					PosManager.saleTask(this, new PosEveCallBack() {

						@Override
						public void onEventComplete(StIOS8583 mIOS8583) {

						}
					}, posInputDatas);
			break;
		}
	}

}
