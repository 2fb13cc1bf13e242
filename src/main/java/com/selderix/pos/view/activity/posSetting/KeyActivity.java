/*
 * Writes master keys to the PIN pad through Ped. If the entered value is longer than 32
 * characters, it writes ten 32-character system keys, cut from a fixed string, to indices 1 to 10
 * and stops at the first nonzero result. Otherwise, provided a key index is entered, it writes the
 * entered key through WriteMastKey, or a fixed key when the key field is empty. onResume refreshes
 * the index field from ParamsSettingConfig.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selderix.pos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.view.activity.BaseActivity;

public class KeyActivity extends BaseActivity {

    private EditText mKeyIndex;
    private EditText mKeyValue;
    private Ped POSation = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key);

        POSation = new Ped();
        mKeyIndex = (EditText) findViewById(R.id.KeyIndex);
        mKeyValue = (EditText) findViewById(R.id.KeyValue);

        initTitle();
    }

    public void buttonOnclick(View v) {
        // super.buttonClick(v) runs first on every click, and only the save id starts a key write.
        super.buttonClick(v);

        if (v.getId() == R.id.save) {
            DownLoad();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            mKeyIndex.setText(ParamsSettingConfig.getiMKIndex(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void DownLoad() {
        if (mKeyValue.getText().toString().length() > 32) { //写入十组系统密钥，每组32个字符
            int ret = -1;
            try {
                String keysString = "REPLACE_WITH_TEN_32_CHAR_SYSTEM_KEYS";

                byte[] ASC = keysString.getBytes();
                byte[] kasc = new byte[32];
                for (int i = 1; i <= 10; i++) {
                    // Key i is the 32-byte slice starting at (i - 1) * 32; for example, i = 3
                    // copies bytes 64 to 95 into kasc.
                    System.arraycopy(ASC, (i - 1) * 32, kasc, 0, 32);
                    ret = Ped.writeSystemKey(i, new String(kasc),this);
                    if (ret != 0) {
                        break;
                    }
                }

                // Success is reported only when all ten writes return 0. A nonzero result returns
                // without any message, and an exception shows the failure message.
                if (ret == 0) {
                    showMessage("写入主密钥成功!");
                }
                return ;
            } catch (Exception e) {
                showMessage("写入主密钥失败!");
            }
        } else {
            // Writing needs a non-empty index field, but WriteMastKey receives only the key text
            // and the context.
            String strKeyIndex = mKeyIndex.getText().toString();
            String strKeyValue = mKeyValue.getText().toString();
            if (strKeyIndex.equals("")) {
                showMessage("请输入密钥索引！");
            } else {
                int ret ;
                if (TextUtils.isEmpty(strKeyValue)) {
                    ret =  POSation.WriteMastKey( "REPLACE_WITH_DEFAULT_MASTER_KEY", this);
                } else {
                    ret = POSation.WriteMastKey(strKeyValue, this);
                }
                // A return of 0 means success here, as in the system-key loop.
                if (ret == 0) {
                    showMessage("写入主密钥成功!");
                } else {
                    showMessage("写入主密钥失败!");
                }
            }
        }
    }
}
