/*
 * Main menu screen titled "主菜单". Its grid uses MenuGridViewAdapter, and its back handling is
 * overridden.
 */
package com.cydezo.pos.view.activity;

import android.os.Bundle;

import com.cydezo.pos.view.adapter.MenuGridViewAdapter;
import com.selderix.pos.view.activity.BaseMainMenuActivity;
import com.selderix.pos.view.adapter.BaseMenuGridViewAdapter;

public class MainMenuActivity extends BaseMainMenuActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("主菜单");
	}
	
	@Override
	protected void init() {
		super.init();
		BaseMenuGridViewAdapter adapter = new MenuGridViewAdapter(this);
		gridview.setAdapter(adapter);
	}
	
	@Override
	public boolean onback() {
		// Returns false without calling the base onback, so the base back handling never runs from
		// this menu.
		return false;
	}

}
