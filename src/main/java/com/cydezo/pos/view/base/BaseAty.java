/*
 * Base activity that registers itself with App on creation, adds view lookup and click-wiring
 * helpers, and routes a quick second back press to the abstract onFinish.
 */
package com.cydezo.pos.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cydezo.pos.app.App;
import com.cydezo.pos.view.utils.msg;

public abstract class BaseAty extends Activity implements View.OnClickListener {
	

	long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.addAty(this);
	}

	protected void findOnclickThis(int...id ) {
		try {
			for (int i : id) {
				findViewById(i).setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected View find(int id){
		View view = null;
		try {
			view = findViewById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	

	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press only prompts; a press stored at 10000 ms
		// followed by one at 11500 ms (gap 1500, not over 2000) calls onFinish.
		if (System.currentTimeMillis() - exitTime > 2000) {
			msg.ss("再按一次退出!");
			exitTime = System.currentTimeMillis();
		} else {
			onFinish();
		}

	}

	public abstract void onFinish();

}
