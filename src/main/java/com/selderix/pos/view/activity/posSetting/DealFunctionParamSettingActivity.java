/*
 * Edits transaction-function parameters stored as TmsDealManage rows keyed by deal code. Three
 * numeric values (codes 30–32) sit in text fields, three on/off statuses (codes 20–22) in
 * checkboxes, and a two-state mode (code 33) is shown as a label. Checkbox changes and mode
 * toggles are written at once, but the numeric fields are validated and written only when the user
 * leaves through onback. init loads the stored values before setListener attaches the listeners,
 * so the initial setChecked calls write nothing back. onResume refreshes the mode label each time
 * the screen returns, and three rows open other settings screens.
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
import com.selderix.pos.db.model.DealManageModel;
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.custom.CustomSoftInputEditText;

public class DealFunctionParamSettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private CustomSoftInputEditText printNumberED,dealNumberED,returnMoneyED;
    private CheckBox inputCardNoCB,cvv2CB,shieldCardNoCB;
    private TextView tv_scanModel;
    private RelativeLayout re;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_deal_fun_setting);
        initTitle("交易功能设置");
        init();
        setListener();
    }

    @Override
    public void init() {
        printNumberED = (CustomSoftInputEditText) findViewById(R.id.printNumber);
        dealNumberED = (CustomSoftInputEditText) findViewById(R.id.maxDealNumber);
        returnMoneyED = (CustomSoftInputEditText) findViewById(R.id.maxReturnMoney);
        inputCardNoCB = (CheckBox) findViewById(R.id.inputCardNo);
        tv_scanModel = (TextView) findViewById(R.id.tv_scanModel);
        re = (RelativeLayout) findViewById(R.id.pos_re);
        re.setOnClickListener(this);
        cvv2CB = (CheckBox) findViewById(R.id.cvv2);
        shieldCardNoCB = (CheckBox) findViewById(R.id.shieldCardNo);
        // Each numeric field is filled only when a row for its code exists; otherwise it keeps
        // whatever text the layout gives it.
        DealManageModel dealItem = TmsDealManage.selectByDealCode(30,this);
        if(dealItem != null){
            printNumberED.setText(dealItem.getValue());
        }
        dealItem = TmsDealManage.selectByDealCode(31,this);
        if(dealItem != null){
            dealNumberED.setText(dealItem.getValue());
        }
        dealItem = TmsDealManage.selectByDealCode(32,this);
        if(dealItem != null){
            returnMoneyED.setText(dealItem.getValue());
        }
        // A status of exactly 1 checks the box; any other value leaves it unchecked.
        inputCardNoCB.setChecked(TmsDealManage.selectStatusByDealCode(20, this) == 1);
        cvv2CB.setChecked(TmsDealManage.selectStatusByDealCode(21, this) == 1);
        shieldCardNoCB.setChecked(TmsDealManage.selectStatusByDealCode(22, this) == 1);


    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.cardDealSetting).setOnClickListener(this);
        findViewById(R.id.passwordManage).setOnClickListener(this);
        findViewById(R.id.cardManage).setOnClickListener(this);
        printNumberED.setOnClickListener(this);
        dealNumberED.setOnClickListener(this);
        returnMoneyED.setOnClickListener(this);
        inputCardNoCB.setOnCheckedChangeListener(this);
        cvv2CB.setOnCheckedChangeListener(this);
        shieldCardNoCB.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cardDealSetting){
            ToActivity.toActivity(this, PosDealManageActivity.class);
        }else if(v.getId() == R.id.passwordManage){
            ToActivity.toActivity(this, PosPasswordManageActivity.class);
        }else if(v.getId() == R.id.cardManage){
            ToActivity.toActivity(this, CardManageActivity.class);
        }else if(v.getId() == R.id.printNumber){
            // This only turns on select-all-on-focus, so the whole current value is selected when
            // the field next gains focus.
            printNumberED.setSelectAllOnFocus(true);
        }else if(v.getId() == R.id.maxDealNumber){
            dealNumberED.setSelectAllOnFocus(true);
        }else if(v.getId() == R.id.maxReturnMoney){
            returnMoneyED.setSelectAllOnFocus(true);
        }else if(v.getId() == R.id.pos_re){
            // The toggle direction comes from the label text, not the stored value; onResume keeps
            // the two in step. Confirming 冲正→查询 writes "0" to code 33, and 查询→冲正 writes "1",
            // updating the label to match.
            if(tv_scanModel.getText().toString().trim().equals("冲正")){
                PopUtil.show("提示", "是否冲正转查询?", this, R.layout.pos_deal_fun_setting, new PopUtil.PopClickListener() {
                    @Override
                    public boolean onClick() {
                        tv_scanModel.setText("查询");
                        TmsDealManage.updateValueByDealCode(33, "0", DealFunctionParamSettingActivity.this);
                        return false;
                    }
                }, null);
            }else{
                PopUtil.show("提示", "是否查询转冲正?", this, R.layout.pos_deal_fun_setting, new PopUtil.PopClickListener() {
                    @Override
                    public boolean onClick() {
                        tv_scanModel.setText("冲正");
                        TmsDealManage.updateValueByDealCode(33, "1", DealFunctionParamSettingActivity.this);
                        return false;
                    }
                }, null);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any stored value other than "0" shows 冲正.
        if((TmsDealManage.selectValueByDealCode(33, this)).equals("0")){
            tv_scanModel.setText("查询");
        }else{
            tv_scanModel.setText("冲正");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the checkbox state to 1 or 0 and writes it at once: inputCardNo to code 20, cvv2 to
        // 21, shieldCardNo to 22.
        int state = isChecked ? 1 : 0;
        if(buttonView.getId() == R.id.inputCardNo){
            TmsDealManage.updateByDealCode(20,state,this);
        }else if(buttonView.getId() == R.id.cvv2){
            TmsDealManage.updateByDealCode(21,state,this);
        }else if(buttonView.getId() == R.id.shieldCardNo){
            TmsDealManage.updateByDealCode(22,state,this);
        }
    }

    @Override
    public boolean onback() {
        // Validates and saves the three fields in order, writing each field before checking the
        // next. On the first failure it shows the message and returns true without calling
        // super.onback(), so fields already checked stay saved. For example, a print count of 2
        // and a deal count of 0 saves code 30 as "2", then stops at the deal-count check.
        boolean isSuc = true;
        String printNumber = printNumberED.getText().toString().trim();
        if(printNumber.length() == 0){
            showErroMessage("请先输入打印数量");
            return isSuc;
        }
        int printNumberInt = Integer.parseInt(printNumber);
        // Rejects 0 and anything above 3, so a count of 4 shows the error and nothing is written
        // for codes 30–32.
        if(printNumberInt == 0 || printNumberInt > 3){
            showErroMessage("打印小票数量必须大于0张  小于4张");
            return isSuc;
        }
        TmsDealManage.updateValueByDealCode(30,printNumberED.getText().toString().trim(),this);
        String dealNumber = dealNumberED.getText().toString().trim();
        if(dealNumber.length() == 0){
            showErroMessage("请先输入最大交易笔数");
            return isSuc;
        }
        int dealNumberInt = Integer.parseInt(dealNumber);
        if(dealNumberInt <= 0){
            showErroMessage("最大交易笔数要大于0");
            return isSuc;
        }
        TmsDealManage.updateValueByDealCode(31,dealNumberED.getText().toString().trim(),this);
        String returnMoney = returnMoneyED.getText().toString().trim();
        if(returnMoney.length() == 0){
            showErroMessage("请先输入最大退货金额");
            return isSuc;
        }
        // The return amount is parsed as a long, so values beyond int range are accepted as long
        // as they are positive.
        long returnMoneyInt = Long.parseLong(returnMoney);
        if(returnMoneyInt <= 0){
            showErroMessage("最大退货金额要大于0");
            return isSuc;
        }
        TmsDealManage.updateValueByDealCode(32,returnMoneyED.getText().toString().trim(),this);
        return super.onback();
    }
}
