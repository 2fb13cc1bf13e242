/*
 * Fragment-activity twin of BaseAty: it registers with App on creation, wires click listeners,
 * sets title text, and uses the same two-second double-back-press exit ending in onFinish.
 */
package com.cydezo.pos.view.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cydezo.pos.app.App;
import com.cydezo.pos.view.utils.msg;

public abstract class BaseFragAty extends FragmentActivity implements
		View.OnClickListener {
	protected long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.addAty(this);
	}

	protected void FindOnclickThis(int... id) {
		try {
			for (int i : id) {
				findViewById(i).setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected View find(int id) {
		return findViewById(id);
	}

	/**
	 * A missing id or a non-TextView throws inside the try, so the error is only printed and the
	 * title stays unchanged.
	 */
	protected void FindTitleSetText(int id, String str) {
		try {
			((TextView) findViewById(id)).setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() - exitTime > 2000) {
			msg.ss("再按一次退出!");
			exitTime = System.currentTimeMillis();
		} else {
			onFinish();
		}

	}

	public abstract void onFinish();

}
