/*
 * Card management screen that inflates pos_card_manage and keeps a reference to its list view. No
 * adapter or item listener is set in this class.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.widget.ListView;

import com.selderix.pos.R;
import com.selderix.pos.view.activity.BaseActivity;

/**
 * 页面功能: 卡片管理
 */
public class CardManageActivity extends BaseActivity {
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_card_manage);
        initTitle();
        init();
        setListener();
    }

    @Override
    public void init() {
        // The lookup needs R.id.listview in pos_card_manage; otherwise the field stays null.
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void setListener() {
        super.setListener();

    }

}
