/*
 * Sets up a grid-based menu screen: onCreate loads the auth_menu layout, builds the title, then
 * init looks up the GridView that subclasses fill.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.selderix.pos.R;

public class BaseAuthMenuActivity extends com.selderix.pos.view.activity.BaseActivity {
	protected GridView gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_menu);
		initTitle();
		init();
	}

	@Override
	public void initTitle() {
		super.initTitle();
	}

	@Override
	protected void init() {
		gridview = (GridView) findViewById(R.id.gridview);
	}
}
