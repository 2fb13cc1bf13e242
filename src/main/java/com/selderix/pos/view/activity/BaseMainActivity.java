/*
 * Runs an account login screen whose subclass supplies login. Credentials reach login three ways:
 * the login button, the popup keypad's enter key, or a hardware Enter pressed while the password
 * field has focus. init must run before initPop and initEditText because they use the fields it
 * looks up. The password field is cleared on every resume.
 */
package com.selderix.pos.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.view.custom.CustomSoftInputEditText;
import com.selderix.pos.view.custom.SoftInputPop;

/**
 * 登录的界面
 */
public abstract class BaseMainActivity extends BaseActivity {
	private CheckBox isKeepMerchantIdCB;
	private CustomSoftInputEditText merchantIdEd,passwordEd;
	Long exitTime = 0L;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		PdaHelper.switchHomeKey(this, true);
		initTitle();
		init();
		initPop();
		merchantIdEd.initEditText(pop);
		passwordEd.initEditText(pop);
	}
	
	@Override
	public void initTitle() {
		// Hides the back button and turns the phone view into a shortcut that opens the system
		// settings screen, before the base title setup runs.
		setTitle("账号登录");
		findViewById(R.id.back).setVisibility(View.INVISIBLE);
		TextView phoneTV = (TextView)findViewById(R.id.phone);
		phoneTV.setVisibility(View.VISIBLE);
		phoneTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting, 0);
		phoneTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});
		super.initTitle();
	}
	

	@Override
	public void init() {
		merchantIdEd = (CustomSoftInputEditText)findViewById(R.id.merchantId);
		passwordEd = (CustomSoftInputEditText)findViewById(R.id.password);
		isKeepMerchantIdCB = (CheckBox)findViewById(R.id.recordAccount);
	}


	@Override
	protected void onResume() {
		super.onResume();
		passwordEd.setText("");
	}

	@Override
	public void buttonClick(View view) {
		super.buttonClick(view);
		if(view.getId() == R.id.login){
			// The merchant id is trimmed but the password is passed exactly as typed, so spaces in
			// it are kept.
			login(merchantIdEd.getText().toString().trim(), passwordEd.getText().toString());
		}
	}
	
	protected void initPop(){
		pop = new SoftInputPop(this, R.layout.activity_consumption,new SoftInputPop.onEnterKeyPressListener() {
			@Override
			public boolean onDismiss() {
				return false;
			}
			
			@Override
			public void onPress() {
				login(merchantIdEd.getText().toString().trim(), passwordEd.getText().toString());
			}
			
			@Override
			public boolean onCancel() {
				// Cancel only hides the keypad and leaves the login screen open.
				pop.dismissPop();
				return true;
			}
			
			@Override
			public boolean onBackspace() {
				return false;
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// boo stays true for both Enter key-down and key-up, so both are consumed here without
		// reaching the default handling; any other key goes to the base dispatcher.
		boolean boo = true;
		// Enter on key-down moves focus from the merchant id field to the password field, or
		// submits when the password field already has focus.
		if((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			if(merchantIdEd.isFocused()){
				passwordEd.setFocusableInTouchMode(true);
				passwordEd.requestFocus();
			}else if(passwordEd.isFocused()){
				login(merchantIdEd.getText().toString().trim(), passwordEd.getText().toString());
			}
		}else if((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)){
		}else{
			boo = super.dispatchKeyEvent(event);
		}
		return boo;
	}
	
	protected abstract void login(String username,String password);
	
	/**
	 * Changes the whole window's alpha, e.g. 0.5f dims it to half opacity; the value is applied as
	 * given with no range check.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0 完全透明,1.0完全不透明
		getWindow().setAttributes(lp);
	}
}
