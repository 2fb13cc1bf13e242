/*
 * Terminal settings menu that registers four entries from pos_terminal_param_setting. The merchant
 * entry opens MerchantSettingActivity through ToActivity. The sync entry calls
 * ApplicationParaTool.initParam with this activity as context.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.view.View;

import com.selderix.pos.R;
import com.selderix.pos.config.ApplicationParaTool;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.activity.BaseActivity;

/**
 * 页面功能:设备参数设置
 */
public class BaseTerminalParamSettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_terminal_param_setting);
        initTitle();
        init();
        setListener();
    }

    @Override
    public void init() {

    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.merchantSetting).setOnClickListener(this);
        findViewById(R.id.serverSetting).setOnClickListener(this);
        findViewById(R.id.sign).setOnClickListener(this);
        findViewById(R.id.syncParam).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.merchantSetting == v.getId()) {  //商户设置
            ToActivity.toActivity(this, MerchantSettingActivity.class);
        }
        else if(v.getId()==R.id.serverSetting){  //服务器设置
        }
        else if(v.getId()==R.id.sign){   //签到
        }
        else if(v.getId()==R.id.syncParam){  //同步参数
            // Called directly inside the click handler, so onClick returns only after initParam
            // returns.
            ApplicationParaTool.initParam(this);
        }
    }
}
