/*
 * Management menu that shows the merchant name, merchant number, terminal id and a version string
 * from ParamsSettingConfig and PdaHelper. It routes each menu button to an abstract action that a
 * subclass supplies. onCreate calls init before setListener. Every id used in setListener must
 * exist in manage_menu, or findViewById returns null and registration throws.
 */
package com.selderix.pos.view.activity.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.view.activity.BaseActivity;

public abstract class BaseManageMenuActivity extends BaseActivity implements View.OnClickListener {

	//商户名称
    private TextView merchantNameTV;
    //商户代码
    private TextView merchantNoTV;
    //终端号
    private TextView terminalNoTV;
    //登录时间
    private TextView loginTimeTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_menu);
        initTitle("管理");
        init();
        setListener();
    }


    @Override
    public void init() {
    	merchantNameTV=(TextView) findViewById(R.id.merchantName);
    	merchantNoTV=(TextView) findViewById(R.id.merchantNo);
    	terminalNoTV=(TextView) findViewById(R.id.terminalNo);
    	loginTimeTV=(TextView) findViewById(R.id.loginTime);
		// A failure reading any value is caught and printed. That field and all fields after it
		// keep their layout text.
		try {
			merchantNameTV.setText(ParamsSettingConfig.getsUnitChnName(this));
			merchantNoTV.setText(ParamsSettingConfig.getsUnitNum(this));
			terminalNoTV.setText(ParamsSettingConfig.getsTermId(this));
			// The field held in loginTimeTV displays the value of PdaHelper.getVersion.
			loginTimeTV.setText(PdaHelper.getVersion(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    @Override
    public void setListener() {
        super.setListener();
        // layout_info gets this listener but matches no branch in onClick, so tapping it does
        // nothing here.
        findViewById(R.id.layout_info).setOnClickListener(this);
        findViewById(R.id.query).setOnClickListener(this);
        findViewById(R.id.loginout).setOnClickListener(this);
        findViewById(R.id.loginIn).setOnClickListener(this);
        findViewById(R.id.settle).setOnClickListener(this);
        findViewById(R.id.quitLogin).setOnClickListener(this);
        findViewById(R.id.print).setOnClickListener(this);
    }

    /**
     * Each matching branch calls exactly one abstract action. Unlisted ids, including layout_info,
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.query){
            query();
        }else if(v.getId()==R.id.loginout){
            loginout();
        }else if(v.getId()==R.id.loginIn){
            loginIn();
        }else if(v.getId()==R.id.settle){
            settle();
        }else if(v.getId()==R.id.print){
            printMenu();
        }else if(v.getId()==R.id.quitLogin){
            quitLogin();
        }
    }
    
    /**
    	 * 功能：退出登陆
    	 */
    protected abstract void quitLogin();

    /**
     * 功能：打印菜单
     */
    protected abstract void printMenu();

    /**
     * 功能：结算
     */
    protected abstract void settle();
    /**
     * 功能：登陆
     */
    protected abstract void loginIn();
    /**
     * 功能：退出登陆
     */
    protected abstract void loginout();

    /**
     * 功能：查询
     */
    protected abstract void query();
}
