/*
 * Screen that shows the ic_key_setting_activity layout and routes taps on its buttons: keyParam
 * opens KeyActivity and keyIC opens EBSICCDLKATY, both through ToActivity.
 */
package com.selderix.pos.view.activity.posSetting.key;

import android.os.Bundle;
import android.view.View;

import com.selderix.pos.R;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.activity.posSetting.KeyActivity;

public class ICKeySettingActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_key_setting_activity);
		// init runs before the title and the listeners are set; its body is empty.
		init();
		initTitle("终端密钥管理");
		setListener();
	}

	@Override
	protected void init() {

	}

	@Override
	public void setListener() {
		// All four buttons share this activity as their listener, so onClick tells them apart by
		// view id.
		findViewById(R.id.keyParam).setOnClickListener(this);
		findViewById(R.id.downloadParam).setOnClickListener(this);
		findViewById(R.id.keyPOS).setOnClickListener(this);
		findViewById(R.id.keyIC).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.keyParam) {
			ToActivity.toActivity(this, KeyActivity.class);

		} else if (v.getId() == R.id.downloadParam) {

		} else if (v.getId() == R.id.keyPOS) {

		} else if (v.getId() == R.id.keyIC) {
			ToActivity.toActivity(this, EBSICCDLKATY.class);

		}
	}

}
