/*
 * Shows the amount and card number from the passed PosInputDatas and collects a PIN through a
 * pop-up keypad. The keypad's enter key and the confirm button both run excuel, which stores the
 * PIN on the input object when checkPass accepts it. Cancel on the keypad closes the screen.
 * initPop must run before init, because init binds the PIN field to posPop.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.view.custom.PassEditText;
import com.selderix.pos.view.custom.PosSoftInputPop;

/**
 * 页面功能: 消费页面
 */
public class SaleActivity extends BaseActivity {
    //金额
    private TextView amtTextView;
    //卡号
    private TextView cardTextView;
    //电子密码键盘
    protected PassEditText passEditText;
    //输入信息
    protected PosInputDatas posInputDatas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption);
        initPop();
        init();
        initTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the keypad on every resume so PIN entry continues after returning to the screen.
        showSoftInput(passEditText);
    }

    private void initPop() {
        posPop = new PosSoftInputPop(this, R.layout.activity_consumption, new PosSoftInputPop.onEnterKeyPressListener() {

            @Override
            public void onPress() {
                excuel();
            }

            @Override
            public boolean onCancel() {
                SaleActivity.this.finish();
                return true;
            }
        });
    }

    public void on_sale_click(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn_pos:
                excuel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The PIN is written only when checkPass returns true. Otherwise posInputDatas keeps its
     * earlier PIN and nothing else happens here. Subclasses can override this protected step.
     */
    protected void excuel() {
        if (checkPass(passEditText.getText().toString().trim())) {
            posInputDatas.setSzPINData(passEditText.getText().toString().trim());
        }
    }
    @Override
    public void init() {
        // A posInputDatas extra is required; without it getSerializableExtra returns null and
        // getAmt below throws.
        posInputDatas= (PosInputDatas)getIntent().getSerializableExtra("posInputDatas");
        amtTextView= (TextView) findViewById(R.id.consumption_amt);
        amtTextView.setText(posInputDatas.getAmt());
        cardTextView= (TextView) findViewById(R.id.consumption_card);
        cardTextView.setText(posInputDatas.getPan());
        passEditText = (PassEditText) findViewById(R.id.pass_num_edt);
        passEditText.initEditText(posPop);
    }
}
