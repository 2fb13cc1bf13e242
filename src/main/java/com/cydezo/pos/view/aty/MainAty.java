/*
 * Login screen for the terminal. It checks an account and password from two fields against a
 * locally stored user record, then routes by user type. Types 0 and 2 open NavAty in manager mode.
 * Type 1 runs a sign-in exchange through PosManager.signTask; on response code "00" it sets the
 * device clock, stores the batch number and opens MainMenuAty with the login id. The Enter key
 * drives the same flow as the button, and both fields are wiped whenever the screen resumes or
 * regains window focus.
 */
package com.cydezo.pos.view.aty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydezo.pos.app.App;
import com.cydezo.pos.service.PosManager;
import com.cydezo.pos.view.PwdView;
import com.cydezo.pos.view.base.BaseAty;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.msg;
import com.selderix.dahuapos.R;
import com.selderix.pos.db.bill.TmsManageUserInfoPPDBoper;
import com.selderix.pos.db.model.ManageUser;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.utils.log.Log;

import java.util.Date;

public class MainAty extends BaseAty {
    /**
     * Set while a sign-in request is outstanding and reset in its callback; Login and loginIn both
     * return early while it is true, so a second request cannot start.
     */
    boolean isRunning = false;
    boolean isEnter = false;
    /**
     * Index 0 is the account field and index 1 the password field; index 1 must be a PwdView
     * because Login and clearInput cast it.
     */
    EditText[] editTexts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_main);
        find(R.id.layout_login).getBackground().setAlpha(190);
        ((TextView)find(R.id.txt_version)).setText(App.getVersion());
        editTexts=new EditText[]{(EditText) find(R.id.ctxt_account),(EditText) find(R.id.pwdView_login)};
        find(R.id.btn_login).getBackground().setAlpha(190);
        find(R.id.btn_login).setOnClickListener(this);
        PdaHelper.switchHomeKey(this, true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter down on the account field moves focus to the password field, and on the password
        // field it submits. If neither is focused, the event is still consumed with no action.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (editTexts[0].isFocused()) {
                // Making the field focusable in touch mode first lets requestFocus succeed while
                // the device is in touch mode.
                editTexts[1].setFocusableInTouchMode(true);
                editTexts[1].requestFocus();

            } else if (editTexts[1].isFocused()) {
                Login();
            }
        }
        else if(event.getAction()== KeyEvent.ACTION_UP&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
            // 回车抬起事件直接消费，不再分发
        }
        else{
            // Only non-Enter events get the default dispatch.
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        clearInput();
    }

    private void clearInput() {
        editTexts[0].setText("");
        // Focus returns to the account field so the next Enter press follows the
        // account-then-password path again.
        editTexts[0].requestFocus();
        // Login reads the password from the PwdView's own buffer, so Clear is needed as well as
        // setText to empty that buffer.
        editTexts[1].setText("");
        ((PwdView) editTexts[1]).Clear();
    }

    @Override
    public void onFinish() {
        // Closing this screen ends the whole app through App.EXIT rather than only finishing this
        // activity.
        App.EXIT();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            editTexts[0].setText("");
            editTexts[1].setText("");
            ((PwdView)editTexts[1]).Clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                Login();
                break;
        }
       }


    /**
     * Validates input, looks up the user by code and compares code and password exactly. A null
     * record or a mismatch shows an error and clears both fields. A matched user whose type is not
     * 0, 1 or 2 only has USERTYPE stored and stays on this screen.
     */
    private void Login() {
        if (isRunning)
            return;
        isEnter = true;
        String loginName = editTexts[0].getText().toString().trim();
        String loginPwd = ((PwdView)editTexts[1]).getBuffer().toString().trim();
        // Both values are trimmed first, so whitespace-only input counts as empty.
        if (loginName.length() < 1 || loginPwd.length() < 1) {
            msg.ss("您的输入有误,请重新输入");
            editTexts[1].setText("");
            editTexts[0].setText("");
            editTexts[0].requestFocus();
            ((PwdView)editTexts[1]).Clear();
            return;
        } else {
            ManageUser manageUer = TmsManageUserInfoPPDBoper.selectByCode(loginName, this);
            if (manageUer != null && TextUtils.equals(loginName, manageUer.getCode()) && TextUtils.equals(loginPwd, manageUer.getPassword())) {
                // USERTYPE is stored as the decimal string of the type before branching, so every
                // matched user records it.
                ConfigUtil.WriteString("USERTYPE", String.valueOf(manageUer.getType()));
                //管理员类型进参数设置
                if (manageUer.getType() == 0 || manageUer.getType() == 2) {
                    Intent intent = new Intent(this, NavAty.class);
                    intent.putExtra("userType", NavAty.userType_manager);
                    startActivity(intent);
                }
                //操作员签到后进主菜单
                else if (manageUer.getType() == 1) {
                    loginIn(loginName);
                }
            } else {
                msg.ss("请输入正确的用户名和密码");
                clearInput();
                ((PwdView)editTexts[1]).Clear();
            }
        }
    }

    /**
     * Sends the sign-in request with the login id as the user number; the callback does all
     * follow-up work.
     */
    private void loginIn(final String loginId) {
        if (isRunning)
            return;
        isRunning = true;
        try {
            // Wrapped in try so a failure while reading the merchant config for this log line
            // cannot stop the sign-in.
            Log.printLog("商户索引:" + ConfigUtil.ReadInt("INDEXID") + ",商户号:" + ConfigUtil.getsUnitNum(MainAty.this) + ",终端号:" + ConfigUtil.getsTermId(MainAty.this));
        } catch (Exception e1) {

            e1.printStackTrace();
        }
        PosInputDatas posInputDatas = new PosInputDatas();
        posInputDatas.setUserNo(loginId);
        PosManager.signTask(MainAty.this, new PosEveCallBack() {
            @Override
            public void onEventComplete(StIOS8583 batchData) {

                try {
                    isRunning = false;
                    // "00" is the approval code; a null response or any other code takes the
                    // failure branch.
                    if (batchData != null && batchData.szRspCode.equals("00")) {
                        int year = DateUtil.getYear(new Date());
                        // The current year is put in front of the response's local date and time
                        // to build the string that DateUtil.getLongTime parses for the clock
                        // update.
                        String szDateTime = year + batchData.szLocalDate + batchData.szLocalTime;
                        Long longDate = DateUtil.getLongTime(szDateTime);
                        PdaHelper.setCurrentTime(longDate);
                        // Characters 2 to 7 of field 60 become the batch number, e.g. "ab123456cd"
                        // gives "123456". A field shorter than eight characters throws and lands
                        // in the catch.
                        ConfigUtil.upDataBatchNo(MainAty.this, batchData.szField60.substring(2, 8));
                        msg.ss("签到成功");
                        ConfigUtil.UpdateSignInTime(MainAty.this);
                        Intent intent = new Intent(MainAty.this, MainMenuAty.class);
                        intent.putExtra("loginId", loginId);
                        startActivity(intent);
                        // Finishing here keeps back navigation from the main menu from returning
                        // to the login form.
                        finish();
                    }
                    else {
                        msg.ss("签到失败!");
                        clearInput();
                    }
                } catch (Exception e) {
                    msg.ss("签到失败");
                    Log.printLog("签到失败");
                } finally {
                    // Resets the guard again even when the success path throws.
                    isRunning = false;
                }
            }
        }, posInputDatas);
    }
}
