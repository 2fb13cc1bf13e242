/*
 * Admin password screen that later screens extend. onCreate sets the layout, builds the soft input
 * popup, and then runs init, which attaches that popup to the password field and reads
 * posInputDatas from the intent. Each resume opens input on the secure field. The popup's enter
 * key goes through deal to toSetParam, which checks the entry and calls the subclass's
 * jumpActivity on a match. Cancel closes the screen.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;

import com.selderix.pos.R;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.custom.SecurityPasswordEditText;
import com.selderix.pos.view.custom.SoftInputPop;

/*
 * 功能：管理员密码基础类
 */
public abstract class BaseAdminPasActivity extends BaseActivity {

    protected SecurityPasswordEditText passwordEd;

    //参数设置
    public final static int type_paramSetting = 1;

    protected int type;//界面类型

    protected PosInputDatas posInputDatas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_activity);
        // Must come before init, because init hands pop to the password field; with the order
        // reversed the field would get null.
        initPop();
        init();
        Log.printLog("进入管理员密码界面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.printLog("退出管理员密码界面");
    }

    @Override
    public void init() {
        passwordEd = (SecurityPasswordEditText) findViewById(R.id.password);
        passwordEd.setPop(pop);
        // getSerializableExtra returns null when the intent has no "posInputDatas" extra, so
        // subclasses must allow for a null value.
        posInputDatas = (PosInputDatas) this.getIntent().getSerializableExtra("posInputDatas");
    }

    protected void initPop(){
        pop = new SoftInputPop(this,R.layout.activity_main,new SoftInputPop.onEnterKeyPressListener() {
            @Override
            public void onPress() {
                // Passes the current type field. The base deal ignores it and always validates the
                // password.
                deal(type);
            }

            @Override
            public boolean onCancel() {
                BaseAdminPasActivity.this.finish();
                return true;
            }

            @Override
            public boolean onBackspace() {
                // Backspace on the popup removes input from the secure field itself.
                passwordEd.delTextValue();
                return false;
            }

            @Override
            public boolean onDismiss() {
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so input opens again after the screen returns from another one.
        showSoftInput(passwordEd.getSecurityEdit());
    }
    protected void deal(int type){
        toSetParam();
    }

    /**
     * 校验管理员密码，正确则跳转
     */
    protected void toSetParam(){
        String passwordStr = passwordEd.getText().toString().trim();
        // The text is trimmed before the length check, so leading or trailing spaces do not count
        // toward the six characters.
        if (passwordStr.length() != 6) {
            showErroMessage("请输入6位密码");
            return;
        }
        // Compared with a fixed six-character literal. On a mismatch the field is cleared for a
        // retry, and the screen stays open.
        if(!passwordStr.equals("112233")){
            showErroMessage("请输入正确密码");
            passwordEd.clearSecurityEdit();
        }else {
            jumpActivity();
        }
    }
    /**
     * Called only after a correct password. Each subclass decides where to go next.
     */
    protected abstract void jumpActivity();

}
