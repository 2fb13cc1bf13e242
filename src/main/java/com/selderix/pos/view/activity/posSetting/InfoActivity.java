/*
 * Shows and saves the merchant name, merchant number and terminal id held by ParamsSettingConfig.
 * initData fills the three fields after init has bound them, and a ClientException while reading
 * becomes a message looked up from its error code. On save, beforeTask first sets the two length
 * flags. Saving goes ahead only when the merchant number has 15 characters and the terminal id has
 * 8, and the trimmed values are passed to ParamsSettingConfig.upDataParams.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.view.View;

import com.selderix.pos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.exception.KQException;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.custom.CustomSoftInputEditText;

public class InfoActivity extends BaseActivity implements View.OnClickListener {

    private CustomSoftInputEditText merNameEd, merNumberEd, terminalEd;
    /**
     * Both flags start true and are recomputed by beforeTask on each save click.
     */
    private boolean isMerNoLen = true;
    private boolean isTerNoLen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        initTitle();
        init();
        initData();
        setListener();
    }

    private void initData() {
        try{
            merNameEd.setText(ParamsSettingConfig.getsUnitChnName(this));
            merNumberEd.setText(ParamsSettingConfig.getsUnitNum(this));
            terminalEd.setText(ParamsSettingConfig.getsTermId(this));
        } catch (ClientException e) {
            String errMsg = KQException.getErrMsg(e.getErrorCode());
            showMessage(errMsg);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        merNameEd = (CustomSoftInputEditText) findViewById(R.id.merName);
        merNumberEd = (CustomSoftInputEditText) findViewById(R.id.merNumber);
        terminalEd = (CustomSoftInputEditText) findViewById(R.id.terminalNumber);
    }

    @Override
    public void initTitle() {
        setTitle("商户信息");
        super.initTitle();
    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.saveInfo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveInfo) {
            beforeTask();
            if (!isMerNoLen) {
                showErroMessage("商户号长度必须为15！");
                return;
            }
            if (!isTerNoLen) {
                showErroMessage("终端号长度必须为8！");
                return;
            }
         try{
             // Any failure while saving is only printed with printStackTrace, and no message is
             // shown.
             ParamsSettingConfig.upDataParams(this, merNameEd.getText().toString().trim(),
                     merNumberEd.getText().toString().trim(), terminalEd.getText().toString().trim());

        }  catch (Exception e) {
            e.printStackTrace();
             }
        }
    }

    private void beforeTask() {
        // The terminal length is checked only when the merchant number has 15 characters.
        // Otherwise isTerNoLen keeps its previous value, which onClick never reads in that case
        // because it returns on the merchant check first.
        if (merNumberEd.getText().toString().trim().length() != 15) {
            isMerNoLen = false;
        } else {
            isMerNoLen = true;
            if (terminalEd.getText().toString().trim().length() != 8) {
                isTerNoLen = false;
            } else {
                isTerNoLen = true;
            }
        }
    }
}
