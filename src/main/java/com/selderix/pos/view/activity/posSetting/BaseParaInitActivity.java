/*
 * Parameter setup screen. Its init button calls the subclass's Para_init and then shows a message;
 * the dlkey button only shows a message.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.view.View;

import com.selderix.pos.R;
import com.selderix.pos.view.activity.BaseActivity;

/**
 * 页面功能: 参数初始化
 */
public abstract class BaseParaInitActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		initTitle();
		init();
	}


	@Override
	public void buttonClick(View view) {
		// The base class handles every click first, before the id checks below.
		super.buttonClick(view);
		if (view.getId() == R.id.init) {
			Para_init();
			showMessage("初始化参数");
		}
		else  if (view.getId() == R.id.dlkey) {
			showMessage("主密钥");
		}
	}

	/**
	 * 初始化参数
	 */
	public abstract void Para_init();
}
