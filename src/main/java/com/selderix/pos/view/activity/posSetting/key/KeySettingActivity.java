/*
 * Screen with two buttons on the activity_keysetting layout: keyParam opens KeyActivity and
 * downloadParam opens EBSICCDLKATY, each through ToActivity.
 */
package com.selderix.pos.view.activity.posSetting.key;

import android.os.Bundle;
import android.view.View;

import com.selderix.pos.R;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.activity.posSetting.KeyActivity;

public class KeySettingActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before setListener runs, because findViewById only finds views
		// in the content view already set.
		setContentView(R.layout.activity_keysetting);
		init();
		initTitle("终端密钥管理");
		setListener();
	}

	@Override
	protected void init() {

	}

	@Override
	public void setListener() {
		findViewById(R.id.keyParam).setOnClickListener(this);
		findViewById(R.id.downloadParam).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons, and the view id picks the target screen.
		if (v.getId() == R.id.keyParam) {
			ToActivity.toActivity(this, KeyActivity.class);

		} else if (v.getId() == R.id.downloadParam) {
			ToActivity.toActivity(this, EBSICCDLKATY.class);
		}
	}

}
