/*
 * Shows the text passed in the "str" extra in the money view under a result title. Pressing the
 * confirm button closes the screen.
 */
package com.selderix.pos.view.activity.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.view.activity.BaseActivity;

public class QpbocQueryResultActivity extends BaseActivity {

	private TextView moneyTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_qpboc);
		init();
		initTitle("查询结果");
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		String moneyStr = intent.getStringExtra("str");
		super.init();
		moneyTV = (TextView) findViewById(R.id.money);
		moneyTV.setText(moneyStr);
	}

	/**
	 * Takes no arguments, so it does not override Activity.onActivityResult; it is called only
	 * from buttonClick and just finishes.
	 */
	protected void onActivityResult() {
		finish();
	}

	@Override
	public void buttonClick(View view) {
		// Only the confirm button is handled; clicks from any other view id are ignored.
		if (view.getId() == R.id.confirm)
			onActivityResult();
	}

}
