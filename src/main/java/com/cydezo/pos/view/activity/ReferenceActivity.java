/*
 * Stores the entered reference in posInputDatas, then always continues to
 * DataPeriodizationActivity and closes itself; CardActivity sends number 7 here.
 */
package com.cydezo.pos.view.activity;

import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.activity.BaseReferenceActivity;

public class ReferenceActivity extends BaseReferenceActivity {
	@Override
	protected void jumpActivity(String string) {
		posInputDatas.setRefString(string);
		ToActivity.toActivity(this, DataPeriodizationActivity.class,posInputDatas);
		finish();
	}
}
