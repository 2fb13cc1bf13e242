/*
 * Main settings menu that opens each settings screen through ToActivity based on the tapped
 * entry's id. Back must be pressed twice within two seconds to leave: the first press shows a
 * toast and records the time, and a second press in time finishes the screen and ends the process.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selderix.pos.R;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.activity.BaseActivity;

/**
 * @description: 参数设置界面-主界面
 */

public class PosParamSettingMenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Time of the last back press that showed the toast, in milliseconds. It starts at 0, so the
     * first press always shows the toast.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_param_setting_menu);
        initTitle("设置菜单");
        init();
        setListener();
    }

    @Override
    public void init() {

    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.terminalParam).setOnClickListener(this);
        findViewById(R.id.communicationParam).setOnClickListener(this);
        findViewById(R.id.dealFun).setOnClickListener(this);
        findViewById(R.id.terminalPassword).setOnClickListener(this);
        findViewById(R.id.modifyPassword).setOnClickListener(this);
        findViewById(R.id.otherFun).setOnClickListener(this);
        findViewById(R.id.otherDealParam).setOnClickListener(this);
        findViewById(R.id.ICParam).setOnClickListener(this);
        findViewById(R.id.accountmanager).setOnClickListener(this);
        findViewById(R.id.dowanloadCapk).setOnClickListener(this);
        findViewById(R.id.downloadIcparam).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The checks form one else-if chain, so a tap opens at most one screen.
        if (v.getId() == R.id.terminalParam) {
            ToActivity.toActivity(this, MerchantSettingActivity.class);
        } else if (v.getId() == R.id.communicationParam) {
            ToActivity.toActivity(this, ParamSettingActivity.class);
        } else if (v.getId() == R.id.dealFun) {
            ToActivity.toActivity(this, DealFunctionParamSettingActivity.class);
        } else if (v.getId() == R.id.terminalPassword) {
            ToActivity.toActivity(this, KeySettingActivity.class);
        } else if (v.getId() == R.id.modifyPassword) {
            ToActivity.toActivity(this, ModifyPasswordMenuActivity.class);
        } else if (v.getId() == R.id.otherDealParam) {
            ToActivity.toActivity(this, com.cydezo.pos.view.activity.OtherDealParamSettingActivity.class);
        }
        else if (v.getId() == R.id.accountmanager) {
            ToActivity.toActivity(this, AccountManagerActivity.class);
        }
    }

    @Override
    public void onBackPressed() {
        //第一次按键，提示“再按一次返回键退出”
        //两次按下的间隔小于2秒则退出
        if (System.currentTimeMillis() - exitTime > 2000) {
            String string = "再按一次返回键退出";
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            //直接退出
            this.finish();
            // System.exit stops the whole app process, not just this screen.
            System.exit(0);
        }
    }
}
