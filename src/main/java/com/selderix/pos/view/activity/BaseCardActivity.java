/*
 * Drives a card read for a payment screen. onCreate takes the amount and the PosInputDatas from
 * the launching intent. Each onResume passes the amount and mBankHandler to the shared
 * BankCardManager, and onPause releases the manager. The manager reports back through mBankHandler
 * by message code. Card data arrives as JSON, parseJsonData splits it, and showCardValues hands it
 * to the subclass. Most error codes show a message, release the manager and start a new read with
 * the same transInfo.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.MySound;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.view.BankCardManager;
import com.selderix.pos.view.TransInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCardActivity extends BaseActivity {

	public BankCardManager mBankCardManager = null;
	protected PosInputDatas posInputDatas = new PosInputDatas();
	String amt = "0.00";
	private int transType = 0;
	public TransInfo transInfo = new TransInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		amt = getIntent().getStringExtra("str");
		// With no "str" extra, the amount comes from a serialized PosInputDatas. Otherwise a new
		// PosInputDatas is built from "str" and the "type" extra, which defaults to 1.
		if ((amt == null || amt.equals(""))) {
			posInputDatas = (PosInputDatas) getIntent().getSerializableExtra("posInputDatas");
			if(posInputDatas!=null){
				amt = posInputDatas.getAmt();
			}
		}else{
			posInputDatas = new PosInputDatas();
			posInputDatas.setiTransNo(getIntent().getIntExtra("type", 1));
			posInputDatas.setAmt(amt+"");
		}
		mBankCardManager = BankCardManager.getInstance();
		// For example, "12.5" becomes 12.5 * 100 = 1250. Rounding absorbs floating-point results
		// such as 1249.9999. A missing amount becomes "0".
		if (!TextUtils.isEmpty(amt)) {
			// amount in cents
			amt = (int) Math.round(Double.parseDouble(amt) * 100) + "";
		} else {
			amt = "0";
		}
	}

	/**
	 * Stores the amount exactly as given, without the cents conversion, and fetches the manager
	 * without starting a read.
	 */
	public void init(String amt) {
		this.amt = amt;
		mBankCardManager = BankCardManager.getInstance();
	}

	/**
	 * Always passes an empty track1. If any of the four keys is missing, the JSONException is
	 * printed and showCardValues is not called.
	 */
	public void parseJsonData(JSONObject json, int patternType) {
		try {
			showCardValues("", json.getString("track2"), json.getString("track3"), json.getString("cardNo"),
					patternType, json.getString("field55"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	protected abstract void showCardValues(String track1, String track2, String track3, String cardno, int patternType,
			String field55);

	/**
	 * Copies only field55 into posInputDatas. If the key is missing, posInputDatas is left
	 * unchanged.
	 */
	public void parse55FieldData(JSONObject json) {
		try {
			posInputDatas.setFile55(json.getString("field55"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Message 514 sets mode 2, so after that result the manager stays alive while the activity
		// is paused.
		if(posInputDatas.getSwipedMode() != 2){
			mBankCardManager.fini();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onCardResume();
	}

	/**
	 * Runs on every resume, so each return to the screen starts a new read with the current amount
	 * in cents.
	 */
	public void onCardResume() {
		/* 使用读卡模块 */
		transInfo.setCardType(1792);
		transInfo.setTimeOut(3000000L);
		transInfo.setAmount(amt);
		mBankCardManager.init(mBankHandler, this, transInfo);
	}

	/**
	 * Runs on the thread whose Looper the handler was bound to when it was constructed. For the
	 * data codes, msg.obj is cast to JSONObject.
	 */
	public Handler mBankHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("BankCardManager", "handleMessage: " + msg.what);
			switch (msg.what) {
			// Card data parsed with pattern 1, after which the manager is released.
			case 256:
				JSONObject jsonObj = (JSONObject) msg.obj;
				try {
					parseJsonData(jsonObj, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mBankCardManager.fini();
				break;
			// Starts a kernel trade with its own TransInfo, so transInfo keeps the settings from
			// onCardResume for later restarts.
			case 512:
				ViewUtil.showProgress(BaseCardActivity.this, "", "正在读卡，请稍后");
				TransInfo transInfo1 = new TransInfo();
				transInfo1.setCardType(512);
				transInfo1.setTimeOut(1200000L);
				transInfo1.setAmount(amt);
				transInfo1.setTransType(16);
				mBankCardManager.startKernelTrade(transInfo1);
				break;
			// Sets swiped mode 2 before parsing, and onPause checks that mode. The manager is not
			// released here.
			case 514:
				ViewUtil.dismissProgress();
				JSONObject jsonObj2 = (JSONObject) msg.obj;
				posInputDatas.setSwipedMode((byte)2);
				try {
					parseJsonData(jsonObj2, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Here and in the cases below, "this" is the handler itself, so the restarted read
			// reports back to mBankHandler.
			case 749:
				showErroMessage("IC卡已拔出");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);

				break;
			case 738:
				ViewUtil.dismissProgress();
				showErroMessage("应用初始化步骤出错，请重新插卡");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			case 737:
				ViewUtil.dismissProgress();
				showErroMessage("应用选择步骤出错，请重新插卡");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			case 739:
				ViewUtil.dismissProgress();
				showErroMessage("读取应用数据步骤出错，请重新插卡");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			case 740:
				ViewUtil.dismissProgress();
				showErroMessage("脱机数据认证步骤出错");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			case 741:
				ViewUtil.dismissProgress();
				showErroMessage("处理限制步骤出错");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			case 743:
				ViewUtil.dismissProgress();
				showErroMessage("终端风险管理步骤出错");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			case 742:
				ViewUtil.dismissProgress();
				showErroMessage("持卡人认证步骤出错");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			case 744:
				ViewUtil.dismissProgress();
				showErroMessage("终端行为分析步骤出错");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			case 1249:
				showErroMessage("交易预处理时错误");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			case 1250:
				showErroMessage("交易处理时错误");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			// The JSON is cast but not read, and the manager is released without a restart.
			case 1027:
				showErroMessage("获取到非接交易数据");
				JSONObject json = (JSONObject) msg.obj;
				mBankCardManager.fini();
				break;
			// Parsed with pattern 16 after a sound, and the manager is left running.
			case 1026:
				MySound.getMySound(BaseCardActivity.this).scanSound();
				jsonObj = (JSONObject) msg.obj;
				try {
					parseJsonData(jsonObj, 16);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1028:
				JSONObject jsonError = (JSONObject) msg.obj;
				try {
					showErroMessage(jsonError.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				mBankCardManager.fini();
				break;
			case 1029:
				showErroMessage("离线电子现金消费成功");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			// Finishes the activity before releasing the manager, with no restart.
			case 65518:
				showErroMessage("读卡超时");
				finish();
				mBankCardManager.fini();
				break;
			// Sleeps 40 ms on the handler's thread before starting the trade, which holds back
			// other messages for that time.
			case 1024:
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				TransInfo transInfo2 = new TransInfo();
				transInfo2.setCardType(1024);
				transInfo2.setTimeOut(1200000L);
				transInfo2.setAmount(amt);
				transInfo2.setTransType(128);
				mBankCardManager.startKernelTrade(transInfo2);
				break;
			case 1263:
				showErroMessage("RFID已拔出");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			case 1261:
				showErroMessage("中途离卡错误");
				mBankCardManager.fini();
				mBankCardManager.init(this, BaseCardActivity.this, transInfo);
				break;
			default:
				break;
			}
		}
	};

}
