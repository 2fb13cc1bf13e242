/*
 * Settings screen with a hand-signature checkbox, a clear-records button and a card-key download
 * button. The checkbox mirrors the status stored for deal code 23 in TmsDealManage and writes 1 or
 * 0 back when toggled. The clear button asks for confirmation in a popup and then deletes the
 * transaction log. The class is abstract, so a subclass supplies downloadCapk.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selderix.pos.R;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.view.activity.BaseActivity;

/**
 * @description: 其他功能设置界面
 */

public abstract class OtherDealParamSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox handSignCB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_deal_para_setting);
        initTitle("其他功能设置");
        init();
        setListener();
    }

    @Override
    public void init() {
        handSignCB = (CheckBox) findViewById(R.id.handSign);
        // Shown as checked only when the stored status is exactly 1; any other value shows it
        // unchecked.
        handSignCB.setChecked(TmsDealManage.selectStatusByDealCode(23, this) == 1);
    }

    @Override
    public void setListener() {
        super.setListener();
        // The change listener is attached after init has set the initial state, so loading the
        // stored value does not write it back.
        handSignCB.setOnCheckedChangeListener(this);
        findViewById(R.id.clearTans).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PopUtil.show("提示", "确定清除消费记录?", OtherDealParamSettingActivity.this, R.layout.pos_deal_fun_setting, new PopUtil.PopClickListener() {

                    @Override
                    public boolean onClick() {
                        // The delete result picks the message: true shows success, false shows the
                        // failure message.
                        if (TranslogPPDBopr.delTransLog(OtherDealParamSettingActivity.this)) {
                            showMessage("清除消费记录成功");
                        } else {
                            showErroMessage("清除消费记录失败");
                        }
                        return false;
                    }
                }, null);
            }
        });
        findViewById(R.id.ICCAPK).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                downloadCapk();

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both save paths share this mapping, where checked stores 1 and unchecked stores 0.
        int status = isChecked ? 1 : 0;
        if (buttonView.getId() == R.id.handSign) {
            TmsDealManage.updateByDealCode(23, status, this);
        }
    }

    public abstract void  downloadCapk();

    @Override
    public boolean onback() {
        return super.onback();
    }
}
