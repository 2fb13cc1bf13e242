/*
 * Edits IC-card parameters stored as TmsDealManage rows. Two on/off statuses (codes 37 and 38) are
 * bound to checkboxes, an offline-upload count (code 39) sits in a text field, and a two-way
 * preference (code 40) is shown as a label. Checkbox changes and preference toggles are saved at
 * once, but the count is validated and saved only when leaving through onback. init loads every
 * value before setListener attaches the checkbox listeners, so loading writes nothing back.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.custom.CustomSoftInputEditText;

public class ICParamSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox supportICCB, supportShootCB;
    private CustomSoftInputEditText numberED;
    private TextView tv_scanModel;
    private RelativeLayout re;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_ic_param);
        initTitle();
        init();
        setListener();
    }

    @Override
    public void init() {
        tv_scanModel = (TextView) findViewById(R.id.tv_scanModel);
        re = (RelativeLayout) findViewById(R.id.pos_re);
        re.setOnClickListener(this);
        supportICCB = (CheckBox) findViewById(R.id.ICSupport);
        supportShootCB = (CheckBox) findViewById(R.id.supportShoot);
        numberED = (CustomSoftInputEditText) findViewById(R.id.uploadNumber);
        // When code 39 has no value, the field shows "0", which onback rejects until the user
        // enters a count.
        String numberStr = TmsDealManage.selectValueByDealCode(39, this);
        if (numberStr == null) {
            numberStr = "0";
        }
        numberED.setText(numberStr);
        supportICCB.setChecked(TmsDealManage.selectStatusByDealCode(37, this) == 1);
        supportShootCB.setChecked(TmsDealManage.selectStatusByDealCode(38, this) == 1);
        // A code 40 value of "0", or no value, shows 优先走电子现金 (prefer e-cash); any other value
        // shows 优先走联机借贷记 (prefer online debit/credit).
        String typeStr = TmsDealManage.selectValueByDealCode(40, this);
        if (typeStr == null) {
            tv_scanModel.setText("优先走电子现金");
        } else {
            if (typeStr.equals("0")) {
                tv_scanModel.setText("优先走电子现金");
            } else {
                tv_scanModel.setText("优先走联机借贷记");
            }
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        numberED.setOnClickListener(this);
        supportICCB.setOnCheckedChangeListener(this);
        supportShootCB.setOnCheckedChangeListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.uploadNumber) {
            numberED.setSelectAllOnFocus(true);
        }
        // The label text decides the direction. Confirming a switch to online debit/credit writes
        // "1" to code 40, and confirming a switch to e-cash writes "0", with the label updated to
        // match.
        if (v.getId() == R.id.pos_re) {
            if (tv_scanModel.getText().toString().trim().equals("优先走电子现金")) {
                PopUtil.show("提示", "切换为优先走联机借贷记?", this, R.layout.pos_deal_fun_setting, new PopUtil.PopClickListener() {
                    @Override
                    public boolean onClick() {
                        tv_scanModel.setText("优先走联机借贷记");
                        TmsDealManage.updateValueByDealCode(40, "1", ICParamSettingActivity.this);
                        return false;
                    }
                }, null);
            } else {
                PopUtil.show("提示", "切换为优先走电子现金?", this, R.layout.pos_deal_fun_setting, new PopUtil.PopClickListener() {
                    @Override
                    public boolean onClick() {
                        tv_scanModel.setText("优先走电子现金");
                        TmsDealManage.updateValueByDealCode(40, "0", ICParamSettingActivity.this);
                        return false;
                    }
                }, null);
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes 1 or 0 to code 37 for ICSupport and to code 38 for supportShoot.
        int state = isChecked ? 1 : 0;
        if (buttonView.getId() == R.id.ICSupport) {
            TmsDealManage.updateByDealCode(37, state, this);
        } else if (buttonView.getId() == R.id.supportShoot) {
            TmsDealManage.updateByDealCode(38, state, this);
        }
    }

    @Override
    public boolean onback() {
        // When the count is empty, 0 or above 99, it shows the error and returns true without
        // calling super.onback(). For example, "100" is rejected, while "99" is saved to code 39
        // before normal back handling.
        boolean isSuc = true;
        String numberStr = numberED.getText().toString().trim();
        if (numberStr.length() == 0) {
            showErroMessage("请先输入离线上送笔数");
            return isSuc;
        }
        int numberInt = Integer.parseInt(numberStr);
        if (numberInt == 0 || numberInt > 99) {
            showErroMessage("离线上送笔数必须大于0张 " + " 小于" + 99);
            return isSuc;
        }
        TmsDealManage.updateValueByDealCode(39, numberStr, this);
        return super.onback();
    }
}
