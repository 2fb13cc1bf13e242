/*
 * Creates a user whose type comes from the intent's type extra, which defaults to 10. Input comes
 * from three soft-keypad fields: code, password and password repeat. The enter key on the shared
 * keypad moves focus from code to password to repeat. The add button validates the input before
 * TmsManageUserInfo.insert stores a ManageUser. initPop must run before initView, because each
 * field is bound to the pop created there.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.db.dao.TmsManageUserInfo;
import com.selderix.pos.db.model.ManageUser;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.custom.CustomSoftInputEditText;
import com.selderix.pos.view.custom.SoftInputPop;

/**
 * 页面功能: 增加用户
 */
public class AddUserInfoActivity extends BaseActivity implements View.OnClickListener{
    private int type;
    private CustomSoftInputEditText ed_add_user;
    private CustomSoftInputEditText ed_add_pass;
    private CustomSoftInputEditText ed_add_twopass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adduser_main);
        // type also picks the title. Values 0, 1 and 2 get their own title; 10 or any other value
        // keeps the default from the base initTitle.
        type = getIntent().getIntExtra("type", 10);
        //初始化键盘
        initPop();
        //初始化view
        initView();
        //初始化标题
        initTitle(type);
    }

    @Override
    public void onClick(View v) {
        String yhuse=ed_add_user.getText().toString().trim();
        // yhpassTwo reads the first password field and yhpass reads the repeat field. They are
        // only compared for equality, so the stored yhpass always equals the first entry.
        String yhpassTwo=ed_add_pass.getText().toString().trim();
        String yhpass=ed_add_twopass.getText().toString().trim();

        // Checks run in order and stop at the first failure: an empty field, then a code length
        // other than 3, then an existing code, then mismatched passwords. For example, code '01'
        // fails on length even when the passwords also differ.
        if(v.getId() == R.id.btn_add_opera){
            if(!"".equals(yhuse) && !"".equals(yhpass) && !"".equals(yhpassTwo)){
                if(yhuse.length()!=3){
                	showMessage("编号长度应为3位！");
                }else{
                    // A non-null result from selectByCodea means the code is taken, so duplicates
                    // are refused before insert.
                    if(TmsManageUserInfo.selectByCodea(yhuse,AddUserInfoActivity.this)!=null){
                        showMessage("此编号已经存在！");
                    }else{
                        if(yhpass.equals(yhpassTwo)){
                            //组成对象
                            ManageUser user=new ManageUser();
                            user.setCode(yhuse);
                            user.setName("");
                            user.setType(type);
                            user.setPassword(yhpass);
                            user.setMemo1("");
                            user.setMemo2("");

                            // Only a true result from insert shows a message. A false result shows
                            // nothing, and the fields keep their text in both cases.
                            if(TmsManageUserInfo.insert(user,AddUserInfoActivity.this)){
                            	showMessage("创建成功！");
                            	} }else{
                                showMessage("2次输入密码不一样");
                            }
                    }
                }
            }else{
            	showMessage("不能有空值！");
            }
        }
    }



    private void initView() {
        ed_add_user= (CustomSoftInputEditText) findViewById(R.id.ed_add_user);
        ed_add_user.initEditText(pop);
        ed_add_pass= (CustomSoftInputEditText) findViewById(R.id.ed_add_pass);
        ed_add_pass.initEditText(pop);
        ed_add_twopass= (CustomSoftInputEditText) findViewById(R.id.ed_add_twopass);
        ed_add_twopass.initEditText(pop);
        findViewById(R.id.btn_add_opera).setOnClickListener(this);
    }


    private void initPop() {
        pop = new SoftInputPop(this, R.layout.activity_adduser_main, new SoftInputPop.onEnterKeyPressListener() {

            @Override
            public void onPress() {
                // Enter moves focus one field forward and reopens the keypad there. On the repeat
                // field enter does nothing, so saving needs the add button.
                if(ed_add_user.isFocused()){
                    ed_add_pass.setFocusableInTouchMode(true);
                    ed_add_pass.requestFocus();
                    pop.showWindow(ed_add_pass);
                }else if(ed_add_pass.isFocused()){
                    ed_add_twopass.setFocusableInTouchMode(true);
                    ed_add_twopass.requestFocus();
                    pop.showWindow(ed_add_twopass);
                }

            }

            @Override
            public boolean onDismiss() {
                return false;
            }

            // Cancel on the keypad closes the screen without saving anything typed.
            @Override
            public boolean onCancel() {
                AddUserInfoActivity.this.finish();
                return true;
            }

            @Override
            public boolean onBackspace() {
                return false;
            }
        });
    }

    /**
     * Calls the base initTitle first, then overwrites the title text only for types 0, 1 and 2.
     */
    @Override
    public void initTitle(int type) {
        super.initTitle();
        if(type == 0){
            ((TextView)findViewById(R.id.title)).setText("增加管理员");
        }else if(type == 1){
            ((TextView)findViewById(R.id.title)).setText("增加主管员");
        }else if(type == 2){
            ((TextView)findViewById(R.id.title)).setText("增加操作员");
        }
    }
}
