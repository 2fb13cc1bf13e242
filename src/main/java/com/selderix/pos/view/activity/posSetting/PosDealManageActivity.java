/*
 * Lists deal-management records in a ListView, loaded once in init from
 * TmsDealManage.selectByDealCode with the arguments 1 and 11 and shown through
 * PosDealManageAdapter.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.widget.ListView;

import com.selderix.pos.R;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.db.model.DealManageModel;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.adapter.PosDealManageAdapter;

import java.util.List;

public class PosDealManageActivity extends BaseActivity {
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_deal_manage);
        initTitle();
        init();
        setListener();
    }

    @Override
    public void init() {
        listview = (ListView) findViewById(R.id.listview);
        PosDealManageAdapter adapter = new PosDealManageAdapter(this);
        // The list is read only here, so changes made elsewhere appear only when the screen is
        // created again.
        List<DealManageModel> list  = TmsDealManage.selectByDealCode(1, 11, this);
        adapter.setList(list );
        listview.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

}
