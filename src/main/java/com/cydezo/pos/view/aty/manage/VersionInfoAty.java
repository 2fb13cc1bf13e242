/*
 * Shows the device type and app version read from PdaHelper, and closes when confirm is tapped or
 * when the base class's double-back-press path calls onFinish.
 */
package com.cydezo.pos.view.aty.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydezo.pos.view.base.BaseAty;
import com.selderix.dahuapos.R;
import com.selderix.pos.utils.PdaHelper;

public class VersionInfoAty extends BaseAty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_version_info);
		((TextView) find(R.id.txt_title)).setText("版本信息");

		((TextView) find(com.selderix.pos.R.id.tv1)).setText("NORVEX-"
				+ PdaHelper.getDeviceType());
		((TextView) find(com.selderix.pos.R.id.tv2)).setText(PdaHelper.getVersion(this));
		// Only the confirm id is handled in onClick, so any other view given this listener does
		// nothing.
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			finish();
			break;
		}
	}

	@Override
	public void onFinish() {
		finish();
	}
}
