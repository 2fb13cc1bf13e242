/*
 * Pre-authorisation menu screen, titled "预授权", whose grid is filled by AuthMenuGridViewAdapter.
 */
package com.cydezo.pos.view.activity;

import android.os.Bundle;

import com.cydezo.pos.view.adapter.AuthMenuGridViewAdapter;
import com.selderix.pos.view.activity.BaseAuthMenuActivity;
import com.selderix.pos.view.adapter.BaseAuthMenuGridViewAdapter;

public class AuthMenuActivity extends BaseAuthMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("预授权");
	}
	
	@Override
	protected void init() {
		super.init();
		// The adapter takes this activity as its context and is set on the inherited gridview only
		// after the base init has run.
		BaseAuthMenuGridViewAdapter adapter = new AuthMenuGridViewAdapter(this);
		gridview.setAdapter(adapter);
	}

}
