/*
 * Lets the operator view and edit the merchant number, terminal number and merchant name held by
 * ParamsSettingConfig. onCreate builds the soft-input popup and then fills the three fields from
 * the stored values. The popup's enter key moves focus from the merchant field to the terminal
 * field, and from the terminal field it runs confirm. The confirm button also runs confirm, which
 * checks the lengths, saves and closes the screen.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.view.View;

import com.selderix.pos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.custom.CustomSoftInputEditText;
import com.selderix.pos.view.custom.SoftInputPop;

/**
 * @description: 商户设置界面
 */

public class MerchantSettingActivity extends BaseActivity {
    private CustomSoftInputEditText merchantIdEd, terminalNoEd, merchantNameEd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_setting);
        initTitle("商户参数设置");
        initPop();
        init();
    }

    @Override
    public void init() {
        merchantIdEd = (CustomSoftInputEditText) findViewById(R.id.merchantId);
        terminalNoEd = (CustomSoftInputEditText) findViewById(R.id.terminalNo);
        merchantNameEd = (CustomSoftInputEditText) findViewById(R.id.merchantName);
        // Any failure while reading the stored values is only logged, so fields after the one that
        // failed stay empty and the screen still opens.
        try {
                merchantIdEd.setText(ParamsSettingConfig.getsUnitNum(this));
                terminalNoEd.setText(ParamsSettingConfig.getsTermId(this));
                merchantNameEd.setText(ParamsSettingConfig.getsUnitChnName(this));
        } catch (Exception e) {
            Log.printLog("" + e);
            e.printStackTrace();
        }
    }

    private void initPop() {
        pop = new SoftInputPop(this, R.layout.activity_main, new SoftInputPop.onEnterKeyPressListener() {
            @Override
            public void onPress() {
                // Enter only acts on the first two fields; pressing it while the merchant name
                // field has focus does nothing.
                if (merchantIdEd.isFocused()) {
                    terminalNoEd.setFocusableInTouchMode(true);
                    terminalNoEd.requestFocus();
                    pop.showWindow(terminalNoEd);
                } else if (terminalNoEd.isFocused()) {
                    pop.dismissPop();
                    confirm();
                }
            }

            @Override
            public boolean onCancel() {
                return false;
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
    public void buttonClick(View view) {
        super.buttonClick(view);
        if (view.getId() == R.id.confirm) {
            confirm();
        }
    }

    private void confirm() {
        // Lengths are counted after trimming, so " 123 " counts as 3 characters; only the length
        // is checked, not the characters.
        String merchantId = merchantIdEd.getText().toString().trim();
        if (merchantId.length() != 15) {
            showErroMessage("请输入正确商户号");
            return;
        }
        String terminalId = terminalNoEd.getText().toString().trim();
        if (terminalId.length() != 8) {
            showErroMessage("请输入正确终端号");
            return;
        }
        // The merchant name has no check, so an empty name is saved as is.
        String merchantName = merchantNameEd.getText().toString().trim();
        // A failed save is only printed, and finish below still runs, so the screen closes even
        // when nothing was stored.
        try {
            ParamsSettingConfig.upDataParams(this, merchantName, merchantId, terminalId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        finish();
    }
}
