/*
 * Confirmation screen that, on confirm, sends number 6 on to CardActivity with the same
 * posInputDatas.
 */
package com.cydezo.pos.view.activity;

import android.os.Bundle;

import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.activity.BaseSaleConfirmForTranceActivity;

public class SaleCancelConfirmActivity extends BaseSaleConfirmForTranceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void confirm() {
		// There is no default case, so for any other number confirming leaves this screen open and
		// nothing happens.
		switch (posInputDatas.getiTransNo()) {
		case 6:
			ToActivity.toActivity(SaleCancelConfirmActivity.this, CardActivity.class, posInputDatas);
			finish();
			break;
		}
	}

}
