/*
 * Deletes an operator record after checking a three-character code and its password against
 * TmsManageUserInfo with type 2. A SoftInputPop keypad drives input, and initPop must run before
 * initView because initView binds each edit text to pop. Pressing Enter in the code field moves
 * focus and the keypad to the password field, and cancelling the keypad closes the screen. The
 * delete button checks for empty input, then length, existence and password, in that order. It
 * shows a message for each failed check and on success.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.db.dao.TmsManageUserInfo;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.custom.CustomSoftInputEditText;
import com.selderix.pos.view.custom.SoftInputPop;

public class DeleteOperaterActivity extends BaseActivity implements View.OnClickListener {

    private CustomSoftInputEditText ed_delete_user,ed_delete_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_operater);
        initPop();
        initView();
        initTitle();
    }

    private void initView() {
        ed_delete_user = (CustomSoftInputEditText) findViewById(R.id.ed_delete_user);
        ed_delete_user.initEditText(pop);
        ed_delete_pass = (CustomSoftInputEditText) findViewById(R.id.ed_delete_pass);
        ed_delete_pass.initEditText(pop);
        findViewById(R.id.btn_delete_opera).setOnClickListener(this);
    }

    private void initPop(){
        pop = new SoftInputPop(this, R.layout.activity_delete_operater, new SoftInputPop.onEnterKeyPressListener() {
            @Override
            public void onPress() {
                // Only the code field advances on Enter; Enter in the password field does nothing.
                if(ed_delete_user.isFocused()){
                    ed_delete_pass.setFocusableInTouchMode(true);
                    ed_delete_pass.requestFocus();
                    pop.showWindow(ed_delete_pass);
                }else if(ed_delete_pass.isFocused()){
                }
            }


            @Override
            public boolean onCancel() {
              // Cancelling the keypad finishes the whole activity rather than only hiding the
              // keypad.
              finish();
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
    public void onClick(View v) {
        String yhuse = ed_delete_user.getText().toString().trim();
        String yhpass = ed_delete_pass.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_delete_opera:
                // Checks stop at the first failure: an empty field, a code not exactly 3
                // characters long, no record for that code with type 2, or a password mismatch.
                // The record is looked up a second time to read its password.
                if (!"".equals(yhuse) && !"".equals(yhpass)) {
                    if (yhuse.length() != 3) {
                        showMessage("编号长度应为3位！");
                    } else if (TmsManageUserInfo.selectByCode(yhuse, 2, DeleteOperaterActivity.this) == null) {
                        showMessage("此编号不存在！");
                    } else if (!yhpass.equals(TmsManageUserInfo.selectByCode(yhuse, 2, DeleteOperaterActivity.this).getPassword())) {
                        showMessage("密码不对！");
                    } else if (TmsManageUserInfo.deleteUse(yhuse, 2, DeleteOperaterActivity.this)) {
                        showMessage("删除成功！");
                    }
                } else {
                    showMessage("不能有空值！");
                }
                break;
        }

    }


    @Override
    public void initTitle() {
        super.initTitle();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("删除操作员");
    }

}
