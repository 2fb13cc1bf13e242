/*
 * Provides an authorization-code entry screen for a transaction that subclasses complete through
 * jumpActivity. onCreate builds the input popup, binds the reference field to it, and then reads
 * the PosInputDatas passed by the caller, whose transaction number picks the title. On enter, a
 * non-empty code is formatted with Funs.FormatWithZero against a six-zero pattern before it is
 * handed on.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selderix.pos.R;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.view.custom.CustomSoftInputEditText;
import com.selderix.pos.view.custom.SoftInputPop;

public abstract class BaseSQMActivity extends BaseActivity {

    protected CustomSoftInputEditText referenceEd;
    protected PosInputDatas posInputDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        initPop();
        // init needs pop to exist already, because it binds the reference field to the popup.
        init();
        // The caller must put a PosInputDatas under the "posInputDatas" extra; the next line reads
        // its transaction number at once.
        posInputDatas = (PosInputDatas) getIntent().getSerializableExtra("posInputDatas");
        initTitle(posInputDatas.getiTransNo());

    }

    private void initPop() {
        pop = new SoftInputPop(this, R.layout.activity_consumption, new SoftInputPop.onEnterKeyPressListener() {

            @Override
            public boolean onDismiss() {
                return false;
            }

            @Override
            public boolean onCancel() {
                // Cancel closes the screen, and returning true marks the key as handled.
                finish();
                return true;
            }

            @Override
            public boolean onBackspace() {
                return false;
            }

            @Override
            public void onPress() {
                // The text is trimmed before the emptiness test, so input made only of spaces
                // counts as empty.
                if (!TextUtils.isEmpty(referenceEd.getText().toString().trim())) {
                    jumpActivity(Funs.FormatWithZero(referenceEd.getText().toString().trim(), "000000"));
                } else {
                    // The message reads "authorization code cannot be empty". The screen stays
                    // open so the user can type again.
                    showErroMessage("授权码不能为空");
                }
            }
        });
    }

    public void on_sale_click(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn_pos:
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is shown again on each resume so the reference field can take input
        // straight away.
        showSoftInput(referenceEd);
    }

    @Override
    public void init() {
        referenceEd = (CustomSoftInputEditText) findViewById(R.id.referenceId);
        referenceEd.initEditText(pop);
    }

    protected abstract void jumpActivity(String content);

}
