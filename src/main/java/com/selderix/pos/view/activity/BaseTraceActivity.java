/*
 * Provides a voucher-number (trace) lookup screen for reversal-type transactions, which subclasses
 * finish in jumpActivity. The number comes either from a certNum extra, which is looked up at
 * once, or from the soft-input field on enter. initIso8583 pads the number, finds the first
 * matching transaction-log row, converts the stored response from hex text to bytes, and unpacks
 * it as ISO 8583. The trance field decides whether the input UI is built and whether the keyboard
 * is shown on resume.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selderix.pos.R;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.ios8583.utils.kq.KqIOS8583SUtil;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.view.custom.CustomSoftInputEditText;
import com.selderix.pos.view.custom.SoftInputPop;

import java.util.List;

public abstract class BaseTraceActivity extends BaseActivity {
    protected CustomSoftInputEditText tranceEd;
    protected PosInputDatas posInputDatas;
    /**
     * Non-empty only when a voucher number arrived in the intent. It then suppresses building the
     * popup, the input field and the title, and stops the keyboard from showing on resume.
     */
    protected String trance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trance);
        // Under this action, type 1 sets transaction number 6 with the id as way number, and looks
        // up certNum right away. Type 2 sets transaction number 5 and waits for manual entry.
        if ("com.selderix.pos.activity.saleCancel.TranceActivity".equals(getIntent().getAction())) {
            int transType = getIntent().getIntExtra("transType", 0);
            switch (transType) {
                case 1:
                    posInputDatas = new PosInputDatas();
                    posInputDatas.setsWayNumber(getIntent().getStringExtra("id"));
                    posInputDatas.setiTransNo(6);
                    trance = getIntent().getStringExtra("certNum");
                    if (!TextUtils.isEmpty(trance)) {
                        StIOS8583 stIOS8583 = initIso8583(trance);
                        if (stIOS8583 != null) {
                            jumpActivity(trance, stIOS8583);
                        }
                    }
                    break;
                case 2:
                    posInputDatas = new PosInputDatas();
                    posInputDatas.setiTransNo(5);
                    break;
                default:
                    break;
            }
        } else {
            posInputDatas = (PosInputDatas) getIntent().getSerializableExtra("posInputDatas");
        }
        // The input screen is built only when no voucher number came in. A successful automatic
        // lookup therefore jumps on without ever showing the field.
        if (TextUtils.isEmpty(trance)) {
            initPop();
            init();
            initTitle(posInputDatas.getiTransNo());
        }

    }

    /**
     * Returns the unpacked response for a voucher number, or null after showing a message. The
     * message is "voucher number cannot be empty" for blank input and "no such voucher number
     * found" for any lookup failure.
     */
    protected StIOS8583 initIso8583(String trance) {
        StIOS8583 stIOS8583 = null;
        if (TextUtils.isEmpty(trance)) {
            showMessage("凭证号不能为空");
        } else {
            try {
                // The padded number is both stored on posInputDatas and used as the log lookup
                // key, so subclasses see the same value that was searched.
                posInputDatas.setPzNumber(Funs.FormatWithZero(trance, "000000"));
                List<TranslogModel> list = TranslogPPDBopr.getTranslogforTrace(this, posInputDatas.getPzNumber());
                if (list == null || list.size() == 0)
                    // 数据表为空
                    throw new ClientException("查无此凭证号");
                // When several log rows match, only the first one is used.
                TranslogModel translogModel = list.get(0);
                String sendPackString = translogModel.getS8583Send();
                if (sendPackString == null || sendPackString.trim().equals(""))
                    throw new ClientException("查无此凭证号");
                KqIOS8583SUtil ios8583sUtil = new KqIOS8583SUtil();
                String revString = translogModel.getS8583Receive();
                if (sendPackString == null || sendPackString.trim().equals(""))
                    throw new ClientException("查无此凭证号");

                // stored response is hex text; convert it back to BCD before unpacking
                byte[] ascBytes = revString.getBytes();
                // The output holds half as many bytes as the input characters, two hex characters
                // per byte; for example, 40 characters of stored text give 20 bytes.
                byte[] bcdBytes = new byte[ascBytes.length / 2];
                byte[] lenBytes = new byte[2];
                Funs.AscToBcd(bcdBytes, ascBytes, ascBytes.length);
                // A null result from unpacking is handled the same way as a missing log row.
                stIOS8583 = ios8583sUtil.UnPack8583(bcdBytes, lenBytes[0]);
                if (null == stIOS8583)
                    throw new ClientException("查无此凭证号");

            } catch (Exception e) {
                // tranceEd is null when the lookup came from the intent, because init was not run
                // in that case.
                if (tranceEd != null) {
                    tranceEd.setText("");
                }
                showMessage("查无此凭证号");
                // Every exception, including missing rows, empty packets and conversion errors,
                // produces a null result.
                stIOS8583 = null;
            }
        }
        return stIOS8583;
    }

    protected void initPop() {
        pop = new SoftInputPop(this, R.layout.activity_consumption, new SoftInputPop.onEnterKeyPressListener() {

            @Override
            public boolean onDismiss() {
                return false;
            }

            @Override
            public boolean onCancel() {
                finish();
                return true;
            }

            @Override
            public boolean onBackspace() {
                return false;
            }

            @Override
            public void onPress() {
                // Only a successful lookup moves on. On failure the field is cleared and the user
                // stays on this screen to try again.
                StIOS8583 stIOS8583 = initIso8583(tranceEd.getText().toString().trim());
                if (stIOS8583 != null) {
                    jumpActivity(tranceEd.getText().toString().trim(), stIOS8583);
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
        // The keyboard is skipped for an intent-supplied voucher number, because tranceEd was
        // never set up in that path.
        if (TextUtils.isEmpty(trance)) {
            showSoftInput(tranceEd);
        }
    }

    @Override
    public void init() {
        tranceEd = (CustomSoftInputEditText) findViewById(R.id.traceId);
        tranceEd.initEditText(pop);
    }

    /**
     * Receives the trimmed voucher text as given, not the zero-padded form, together with the
     * unpacked response; the padded form is on posInputDatas.
     */
    protected abstract void jumpActivity(String trance, StIOS8583 stIOS8583);

}
