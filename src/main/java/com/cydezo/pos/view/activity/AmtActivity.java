/*
 * Stores the entered amount in the shared transaction data and forwards it to the card or
 * confirmation screen based on the transaction number.
 */
package com.cydezo.pos.view.activity;

import android.os.Bundle;

import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.activity.BaseAmtActivity;

public class AmtActivity extends BaseAmtActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle(posInputDatas.getiTransNo());
	}

	@Override
	protected void jumpActivity(String string) {
		// The amount is set before either branch so the forwarded data carries it.
		posInputDatas.setAmt(string);
		switch (posInputDatas.getiTransNo()) {
		case 1:
		case 6:
			ToActivity.toActivity(AmtActivity.this, CardActivity.class, posInputDatas);
			finish();
			break;
		case 2:
		case 3:
		case 4:
		case 7:
			ToActivity.toActivity(AmtActivity.this, SaleSureActivity.class, posInputDatas);
			finish();
			break;

		// Any other transaction number stays on this screen without navigating.
		default:
			break;
		}

	}

}
