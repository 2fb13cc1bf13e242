/*
 * Collects a transaction amount on a shared amount-entry screen and hands it to a subclass through
 * jumpActivity. The transaction data comes from one of two places: a serialized PosInputDatas
 * extra, or, when the launching intent carries an action, the intent's AMOUNT and type extras. The
 * popup keypad's enter key checks the typed amount before the subclass is called.
 */
package com.selderix.pos.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selderix.pos.R;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.Action;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.custom.CustomSoftInputEditText;
import com.selderix.pos.view.custom.MyEditChangeListener;
import com.selderix.pos.view.custom.SoftInputPop;

public abstract class BaseAmtActivity extends BaseActivity {
	protected CustomSoftInputEditText customSoftInputEditText;
	protected PosInputDatas posInputDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amt);
		customSoftInputEditText = (CustomSoftInputEditText)findViewById(R.id.money);
		Intent intent = getIntent();
		// An intent with an action is treated as a launch from outside this screen flow; e.g.
		// AMOUNT 12.5f becomes the string "12.5", and a missing AMOUNT becomes "0.0".
		if(TextUtils.isEmpty(intent.getAction())){
			posInputDatas = (PosInputDatas)intent.getSerializableExtra("posInputDatas");
		}else{
			String amt = String.valueOf(intent.getFloatExtra("AMOUNT",0));
			int type = intent.getIntExtra("type",0);
			posInputDatas = Action.setPosInputDatas(type, amt);
		}
		// The pop must exist before initEditText receives it, and posInputDatas must be set before
		// its transaction number goes into the title.
		initPop();
		initTitle(posInputDatas.getiTransNo());
		customSoftInputEditText.initEditText(pop);
		customSoftInputEditText.addTextChangedListener(new MyEditChangeListener(customSoftInputEditText));
		Log.printLog("进入输入金额界面");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.printLog("离开输入金额界面,金额为"+customSoftInputEditText.getText().toString().trim());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showSoftInput(customSoftInputEditText);
	}
	
	protected void initPop(){
		pop = new SoftInputPop(this, R.layout.activity_main,1,new SoftInputPop.onEnterKeyPressListener() {
			@Override
			public boolean onDismiss() {
				return false;
			}
			
			@Override
			public void onPress() {
				String amt = customSoftInputEditText.getText().toString().trim();
				if(checkAmt(amt)){
					jumpActivity(amt);
				}
			}
			
			// Cancel on the keypad closes the screen without passing an amount on.
			@Override
			public boolean onCancel() {
				finish();
				return true;
			}
			
			@Override
			public boolean onBackspace() {
				return false;
			}
		});
	}
	
	/**
	 * Only the exact strings "0.00" and "" are rejected with an error message; any other text
	 * passes.
	 */
	protected boolean checkAmt(String amt){
		if (amt.equals("0.00")||amt.equals("")) {
			showErroMessage("交易金额不能为0");
			return false;
		}
		return true;
	}

	protected abstract void jumpActivity(String amt);
}
