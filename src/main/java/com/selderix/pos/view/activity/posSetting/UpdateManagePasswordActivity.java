/*
 * Lets a user change the password of an account whose role is chosen by an integer "type" extra in
 * the launching intent, where 0, 1 and 2 each give a different title. onCreate reads the type,
 * builds the shared soft-keyboard popup, binds the four input fields to it and sets the title.
 * Pressing Enter on the last field or tapping the update button runs updatePassword.
 * updatePassword checks the inputs against the stored record for that code and type, saves the new
 * password and closes the screen.
 */
package com.selderix.pos.view.activity.posSetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.db.dao.TmsManageUserInfo;
import com.selderix.pos.db.model.ManageUser;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.custom.CustomSoftInputEditText;
import com.selderix.pos.view.custom.SoftInputPop;

/**
 * 修改管理员、主管和操作员的密码界面
 */
public class UpdateManagePasswordActivity extends BaseActivity {


    private CustomSoftInputEditText guanliyuanhao;
    private CustomSoftInputEditText oldpassword;
    private CustomSoftInputEditText newpassword;
    private CustomSoftInputEditText newpassword1;

    /**
     * Record looked up for the entered code and type, fetched again on every attempt.
     */
    private ManageUser manageuser;
    /**
     * Role selector read from the intent; it picks both the title and which record is looked up
     * and saved.
     */
    private int type;
    private Button update;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_manage_password_activity);
        // The order matters: the type must be read before initTitle uses it, and the popup must
        // exist before initView hands it to each field.
        initIntent();
        initPop();
        initView();
        initTitle();

    }

    /**
     * 根据用户类型设置标题
     */
    @Override
    public void initTitle() {
        super.initTitle();
        // Any type other than 0, 1 or 2 leaves the title as the base class set it.
        if (type == 0) {
            ((TextView) findViewById(R.id.title)).setText("修改管理员密码");
        } else if (type == 1) {
            ((TextView) findViewById(R.id.title)).setText("修改主管密码");
        } else if (type == 2) {
            ((TextView) findViewById(R.id.title)).setText("修改操作员密码");
        }
    }

    private void initPop() {
        pop = new SoftInputPop(this, R.layout.update_manage_password_activity, new SoftInputPop.onEnterKeyPressListener() {
            @Override
            public void onPress() {
                // Enter moves focus down the fields in this order: code, old password, new
                // password, confirmation. Each move reopens the popup on the newly focused field,
                // and on the confirmation field Enter submits instead.
                if (guanliyuanhao.isFocused()) {
                    oldpassword.setFocusableInTouchMode(true);
                    oldpassword.requestFocus();
                    pop.showWindow(oldpassword);
                } else if (oldpassword.isFocused()) {
                    newpassword.setFocusableInTouchMode(true);
                    newpassword.requestFocus();
                    pop.showWindow(newpassword);
                } else if (newpassword.isFocused()) {
                    newpassword1.setFocusableInTouchMode(true);
                    newpassword1.requestFocus();
                    pop.showWindow(newpassword1);
                } else if (newpassword1.isFocused()) {
                    updatePassword();
                }
            }

            @Override
            public boolean onCancel() {
                // Cancelling the keyboard closes the whole screen without saving.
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

    /**
     * 更新密码
     */
    public void updatePassword() {
        // Inputs are trimmed, so a field holding only spaces counts as empty and leading or
        // trailing spaces never become part of a password.
        String guanliyuanhaoStr = guanliyuanhao.getText().toString().trim();
        String oldpasswordStr = oldpassword.getText().toString().trim();
        String newpasswordStr = newpassword.getText().toString().trim();
        String newpassword1Str = newpassword1.getText().toString().trim();
        if (guanliyuanhaoStr.equals("")) {
            showErroMessage("请输入管理员号！");
        } else {
            // The account is fetched before the old password is checked, so an unknown code is
            // reported even when the password fields are blank.
            manageuser = TmsManageUserInfo.selectByCode(guanliyuanhaoStr, type, UpdateManagePasswordActivity.this);
            if (manageuser == null) {
                showErroMessage("管理员不存在！");
            } else if (oldpasswordStr.equals("")) {
                showErroMessage("请输入密码！");
            } else if (!oldpasswordStr.equals(manageuser.getPassword())) {
                showErroMessage("输入密码错误！");
            } else if (newpasswordStr.equals("")) {
                showErroMessage("请输入新密码！");
            } else if (newpassword1Str.equals("")) {
                showErroMessage("请再次输入密码！");
            } else if (!newpasswordStr.equals(newpassword1Str)) {
                showErroMessage("两次输入密码不相等！");
            } else {
                // The save is keyed by code and type again rather than by the fetched record. The
                // screen closes only on this branch; every failed check leaves it open with a
                // message.
                TmsManageUserInfo.updatePassword(guanliyuanhaoStr, type, newpasswordStr, UpdateManagePasswordActivity.this);
                finish();
            }
        }

    }

    private void initView() {
        update = (Button) findViewById(R.id.update);
        guanliyuanhao = (CustomSoftInputEditText) findViewById(R.id.guanliyuanhao);
        guanliyuanhao.initEditText(pop);
        oldpassword = (CustomSoftInputEditText) findViewById(R.id.oldpassword);
        oldpassword.initEditText(pop);
        newpassword = (CustomSoftInputEditText) findViewById(R.id.newpassword);
        newpassword.initEditText(pop);
        newpassword1 = (CustomSoftInputEditText) findViewById(R.id.newpassword1);
        newpassword1.initEditText(pop);
        // The button runs the same checks as pressing Enter on the confirmation field.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
    }

    /**
     * 从Intent中读取用户类型
     */
    public void initIntent() {
        Intent intent = getIntent();
        // With no intent, no extras or no "type" key, type keeps its default of 0, since
        // Bundle.getInt also returns 0 for a missing key.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                type = bundle.getInt("type");

            }
        }
    }
}
