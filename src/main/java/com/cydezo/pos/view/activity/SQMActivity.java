/*
 * Stores the entered value as pzNumber in posInputDatas, then always continues to AmtActivity and
 * closes itself.
 */
package com.cydezo.pos.view.activity;

import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.activity.BaseSQMActivity;

public class SQMActivity extends BaseSQMActivity {

	@Override
	protected void jumpActivity(String string) {
		posInputDatas.setPzNumber(string);
		ToActivity.toActivity(this, AmtActivity.class, posInputDatas);
		finish();

	}

}
