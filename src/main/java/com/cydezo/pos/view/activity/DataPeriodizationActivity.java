/*
 * Date entry step: it stores the entered date in posInputDatas, then sends number 7 to amount
 * entry and every other number to SQMActivity.
 */
package com.cydezo.pos.view.activity;

import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.activity.BaseDataPeriodizationActivity;

public class DataPeriodizationActivity extends BaseDataPeriodizationActivity {
	@Override
	protected void confirm(String string) {
		posInputDatas.setDate(string);
		// For example, number 3 from CardActivity takes the default branch to SQMActivity, which
		// then leads to AmtActivity.
		switch (posInputDatas.getiTransNo()) {
		case 7:
			ToActivity.toActivity(this, AmtActivity.class, posInputDatas);
			finish();
			break;

		default:
			ToActivity.toActivity(this, SQMActivity.class,posInputDatas);
			finish();
			break;
		}
	}
}
