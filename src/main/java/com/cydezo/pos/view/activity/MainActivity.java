/*
 * Login screen that checks credentials against a locally stored user record. A type 0 user opens
 * parameter settings, while a type 1 user starts a sign-in request through PosManager. The reply
 * to that request sets the device clock and the batch number before the main menu opens. Pressing
 * back asks before exiting the whole application, unless the screen was started with the "loginIn"
 * extra.
 */
package com.cydezo.pos.view.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.cydezo.pos.service.PosManager;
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
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.utils.common.MyApplication;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.activity.BaseMainActivity;
import com.selderix.pos.view.activity.posSetting.PosParamSettingMenuActivity;

import java.util.Date;

public class MainActivity extends BaseMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PdaHelper.switchHomeKey(this, true);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 登陆
	 */
	@Override
	protected void login(String username, String password) {
		ManageUser manageUer = TmsManageUserInfoPPDBoper.selectByCode(username,this);
		// The record is looked up by code, yet code and password are compared again here.
		// TextUtils.equals treats two nulls as equal and one null as unequal.
		if (manageUer != null&& TextUtils.equals(username, manageUer.getCode())&& TextUtils.equals(password,manageUer.getPassword())) {
			// Users whose type is neither 0 nor 1 pass the check but nothing happens.
			if (manageUer.getType() == 0) { // 参数设置
				ToActivity.toActivity(this,PosParamSettingMenuActivity.class);
			} else if (manageUer.getType() == 1) { // 签到
				loginIn(username);
			}
		} else {
			showErroMessage("请输入正确的用户名和密码");
		}
	}
	
	/**
	 * 按返回键，退出软件
	 */
	@Override
	public boolean onback() {
		// When started with extra "str" set to "loginIn", the base back handling runs instead of
		// the exit prompt.
		if (getIntent().getStringExtra("str") != null&& getIntent().getStringExtra("str").equals("loginIn")) {
			return super.onback();
		}
		// The first listener exits the whole application through MyApplication, and the second
		// only dismisses the prompt.
		PopUtil.show("提示", "是否退出汇安宝程序！", MainActivity.this,
				R.layout.activity_main, new PopUtil.PopClickListener() {

					@Override
					public boolean onClick() {
						MyApplication.getInstance().exit();
						return false;
					}
				}, new PopUtil.PopClickListener() {

					@Override
					public boolean onClick() {
						return false;
					}
				});
		return false;
	}
	
	/**
	 * 签到
	 */
	private void loginIn(String username) {
		PosInputDatas posInputDatas = new PosInputDatas();
		posInputDatas.setUserNo(username);
		PosManager.signTask(this, new PosEveCallBack() {
			@Override
			public void onEventComplete(StIOS8583 stIOS8583) {
				try {
					// The current year is prefixed to the reply's local date and time, and the
					// joined string is converted to a long time for the device clock.
					String date = DateUtil.getYear(new Date())	+ stIOS8583.szLocalDate + stIOS8583.szLocalTime;
					Long datalong = DateUtil.getLongTime(date);
					PdaHelper.setCurrentTime(datalong);
					Integer.parseInt(DateUtil.format(
							new Date(), "yyyyMMdd"));
					// Characters 2 to 7 of field 60 (six characters) become the new batch number.
					// A field shorter than eight characters throws and falls into the failure
					// branch.
					ConfigUtil.upDataBatchNo(MainActivity.this, stIOS8583.szField60.substring(2, 8));
					ToActivity.toActivity(MainActivity.this,MainMenuActivity.class);
					finish();
					msg.ss("签到成功");
				} catch (Exception e) {
					msg.ss("签到失败");
					Log.printLog("签到失败");
				}
			}
		}, posInputDatas);
	}
	
}
