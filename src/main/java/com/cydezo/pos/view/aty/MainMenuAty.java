/*
 * Operator main menu shown after a successful sign-in. Its grid has two entries: position 0
 * repeats the sign-in exchange and position 1 opens ManageMenuAty. The login id passed by MainAty
 * in the "loginId" extra is sent as the user number with each repeated sign-in. On approval the
 * callback sets the device clock and stores the batch number and sign-in time as MainAty does, but
 * stays on this screen.
 */
package com.cydezo.pos.view.aty;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cydezo.pos.model.MenuItem;
import com.cydezo.pos.service.PosManager;
import com.cydezo.pos.view.aty.manage.ManageMenuAty;
import com.cydezo.pos.view.base.BaseAty;
import com.cydezo.pos.view.utils.Adp;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.msg;
import com.selderix.dahuapos.R;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.utils.log.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainMenuAty extends BaseAty implements AdapterView.OnItemClickListener{
    GridView gv_val;
    Adp<MenuItem> adp;
    private TextView tv_count;
    List<MenuItem> items;
    /**
     * Taken from the launching intent; it is null when the intent has no "loginId" extra.
     */
    private String loginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_main_menu);
        initViews();
        // Read after initViews, which is fine because it is only used on a later click.
        loginId = this.getIntent().getStringExtra("loginId");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews(){
        gv_val=(GridView)find(R.id.gv_main_menu);
        ((TextView)findViewById(R.id.txt_title)).setText("主菜单");
        items=new ArrayList<MenuItem>();
        items.add(new MenuItem("签到"));
        items.add(new MenuItem("管理"));
        // The adapter inflates menu_gv_item1 only when there is no view to reuse, but restyles and
        // relabels every view, since reused views may hold another item's text.
        adp = new Adp<MenuItem>(items, this) {
            @Override
            protected View setView(int i, View view) {
                if (view == null) {
                    view = load(R.layout.menu_gv_item1);
                }
                view.setBackgroundResource(R.drawable.btn_blue);
                view.getBackground().setAlpha(200);
                // Labels are 1-based, so index 0 shows "1 . ".
                st(view, R.id.txt_num, (i + 1) + " . ");
                st(view, R.id.txt_msg, list.get(i).Name);
                return view;
            }
        };
        gv_val.setAdapter(adp);
        gv_val.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions follow the order of items in initViews; adding a menu entry needs a matching
        // case here.
        switch (i) {
            case 0:
            sign();
            break;
            case 1:
                ToActivity.toActivity(this,ManageMenuAty.class);
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Repeats the sign-in with the stored login id. On success it updates clock, batch number and
     * sign-in time without leaving the menu; any failure or exception only shows a message.
     */
    private void sign(){
        PosInputDatas posInputDatas = new PosInputDatas();
        posInputDatas.setUserNo(loginId);
        PosManager.signTask(this, new PosEveCallBack() {
            @Override
            public void onEventComplete(StIOS8583 batchData) {

                try {
                    if (batchData != null && batchData.szRspCode.equals("00")) {
                        int year = DateUtil.getYear(new Date());
                        String szDateTime = year + batchData.szLocalDate + batchData.szLocalTime;
                        Long longDate = DateUtil.getLongTime(szDateTime);
                        PdaHelper.setCurrentTime(longDate);
                        // Six characters from index 2 of field 60, as in MainAty; a shorter field
                        // throws into the catch.
                        ConfigUtil.upDataBatchNo(MainMenuAty.this, batchData.szField60.substring(2, 8));
                        msg.ss("签到成功");
                        ConfigUtil.UpdateSignInTime(MainMenuAty.this);
                    }
                    else {
                        msg.ss("签到失败!");
                    }
                } catch (Exception e) {
                    msg.ss("签到失败");
                    Log.printLog("签到失败");
                }
            }
        }, posInputDatas);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFinish() {
        // Finishes only this activity, unlike MainAty, which exits the app.
        finish();
    }


}
