/*
 * Card step that extends the library CardActivity of the same name. It chooses each transaction's
 * next screen from its number and passes posInputDatas unchanged.
 */
package com.cydezo.pos.view.activity;

import android.os.Bundle;

import com.selderix.pos.utils.ToActivity;

public class CardActivity extends com.selderix.pos.view.activity.CardActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void jumpActivity() {
		// Numbers 1, 6, 9 and 1009 go to SaleSureActivity, 2 goes to amount entry, 3 and 4 go to
		// DataPeriodizationActivity, and 7 goes to ReferenceActivity. Other numbers leave this
		// screen open.
		switch (posInputDatas.getiTransNo()) {
		case 1:// 消费
		case 6:
		case 1009:
			ToActivity.toActivity(CardActivity.this,SaleSureActivity.class, posInputDatas);
			finish();
			break;
		case 2:
			ToActivity.toActivity(CardActivity.this,AmtActivity.class, posInputDatas);
			finish();
			break;
		case 3:
		case 4:
			ToActivity.toActivity(CardActivity.this,DataPeriodizationActivity.class, posInputDatas);
			finish();
			break;
		case 7:
			ToActivity.toActivity(CardActivity.this,ReferenceActivity.class,posInputDatas);
			finish();
			break;
		case 9:
			ToActivity.toActivity(CardActivity.this,SaleSureActivity.class, posInputDatas);
			finish();
			break;
		default:
			break;
		}
	}

}
