/*
 * Edits the communication parameters: TPDU, current trace and batch numbers, server IP address and
 * port, wait time and retry count. onCreate builds the soft-input popup before init, because init
 * hands that popup to every field except the IP address, and then initData loads the stored
 * values. Saving happens from the popup's enter key, the save button or the back action. Each save
 * first runs beforeTask to set the two length flags, stops with an error if either is false, and
 * otherwise passes all seven trimmed strings to ParamsSettingConfig.updataParams.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.selderix.pos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.model.SettingDatasModel;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.exception.KQException;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.custom.CustomSoftInputEditText;
import com.selderix.pos.view.custom.SoftInputPop;

import java.util.List;

/**
 * @description: 参数设置界面
 */

public class ParamSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private SettingDatasModel model = new SettingDatasModel();
    private List<SettingDatasModel> mList;
    private CustomSoftInputEditText tpdu, pzNumber, pcNumber, IPadress, IPport, time, times;
    /**
     * Both flags start true and are refreshed by beforeTask at the start of every save, so they
     * reflect the field contents at that moment.
     */
    private boolean isPZNoLen = true;//true表示凭证号长度为6
    private boolean isPCNoLen = true;//true表示批次号长度为6

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.para_setting_pos);
        initTitle("通讯参数设置");
        // Must run before init, since init passes pop to the fields' initEditText.
        initPop();

        init();
        initData();
        setListener();
    }

    protected void initData() {
        // A ClientException is turned into a readable message through its error code, while other
        // exceptions are only printed. In both cases the fields after the one that failed stay
        // empty.
        try {
            tpdu.setText(ParamsSettingConfig.getsTPDU(this));
            pzNumber.setText(ParamsSettingConfig.getiNowTraceNo(this));
            pcNumber.setText(ParamsSettingConfig.getiNowBatchNo(this));
            IPadress.setText(ParamsSettingConfig.getsIPAddr(this));
            IPport.setText(ParamsSettingConfig.getsIPport(this));
            time.setText(ParamsSettingConfig.getiCommWaitTime(this));
            times.setText(ParamsSettingConfig.getiReReverseTimes(this));

        } catch (ClientException e) {
            String errMsg = KQException.getErrMsg(e.getErrorCode());
            showMessage(errMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void init() {
        tpdu = (CustomSoftInputEditText) findViewById(R.id.tpdu);
        pzNumber = (CustomSoftInputEditText) findViewById(R.id.pzNumber);
        pcNumber = (CustomSoftInputEditText) findViewById(R.id.pcNumber);
        IPadress = (CustomSoftInputEditText) findViewById(R.id.IPadress);
        IPport = (CustomSoftInputEditText) findViewById(R.id.IPport);
        time = (CustomSoftInputEditText) findViewById(R.id.time);
        times = (CustomSoftInputEditText) findViewById(R.id.times);
        tpdu.initEditText(pop);
        pzNumber.initEditText(pop);
        pcNumber.initEditText(pop);
        IPport.initEditText(pop);
        time.initEditText(pop);
        times.initEditText(pop);
        // The IP address field is not tied to the popup, so gaining focus hides the popup instead,
        // leaving the field to its normal input.
        IPadress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pop.dismissPop();
                }
            }
        });
    }

    @Override
    public void initTitle() {
        setTitle("参数设置");
        super.initTitle();
    }

    private void initPop() {
        pop = new SoftInputPop(this, R.layout.para_setting, new SoftInputPop.onEnterKeyPressListener() {

            @Override
            public void onPress() {
                // Enter from any field that uses the popup saves the whole form; there is no
                // moving on to the next field here.
                pop.dismissPop();
                save();
            }

            @Override
            public boolean onCancel() {
                // Cancel hides the popup and returns true, while backspace and dismiss return
                // false.
                pop.dismissPop();
                return true;
            }

            @Override
            public boolean onBackspace() {
                return false;
            }

            @Override
            public boolean onDismiss() {
                return false;
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    private void save() {
        // Example: a trace number of "12345" sets isPZNoLen false and gives the trace error. A
        // trace of "000123" with a batch of "0001" sets isPCNoLen false and gives the batch error.
        beforeTask();
        if (!isPZNoLen) {
            showErroMessage("凭证号长度必须为6！");
            return;
        }
        if (!isPCNoLen) {
            showErroMessage("批次号长度必须为6！");
            return;
        }
        try {
            // Values are saved as typed; only the lengths of the trace and batch numbers are
            // checked beforehand.
            ParamsSettingConfig.updataParams(this,
                    tpdu.getText().toString().trim(),
                    pzNumber.getText().toString().trim(),
                    pcNumber.getText().toString().trim(),
                    IPadress.getText().toString().trim(),
                    IPport.getText().toString().trim(),
                    time.getText().toString().trim(), times.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the exception text is shown and the screen stays open.
            showMessage("" + e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            save();
        }
    }

    @Override
    public boolean onback() {
        // Leaving by back always tries to save first, but since save returns nothing, a failed
        // check or save does not stop the screen from going back.
        save();
        return super.onback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 校验凭证号、批次号长度
     */
    private void beforeTask() {
        // The batch number is only checked once the trace number has 6 characters. Otherwise
        // isPCNoLen keeps its old value, which save never reads because it stops at the trace
        // error first.
        if (pzNumber.getText().toString().trim().length() != 6) {
            isPZNoLen = false;
        } else {
            isPZNoLen = true;
            if (pcNumber.getText().toString().trim().length() != 6) {
                isPCNoLen = false;
            } else {
                isPCNoLen = true;
            }
        }
    }
}
