/*
 * Runs the card side of a sale reversal. It receives the original sale's PosInputDatas and shows
 * its amount read-only. It then collects a swiped card and an optional six-digit PIN, and sends a
 * reversal request. On response code "00" it sends a follow-up confirm request. The first response
 * is kept as JSON between the two calls and printed after the confirm returns. The outcome goes
 * back to the caller through Bintent.backResult: "-1" with a BackResult JSON on success, or "0"
 * with the response code on failure.
 */
package com.cydezo.pos.view.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cydezo.pos.app.App;
import com.cydezo.pos.printUtil.PrintUtils_DH;
import com.cydezo.pos.service.PosManager;
import com.cydezo.pos.view.ClearEditText;
import com.cydezo.pos.view.PwdView;
import com.cydezo.pos.view.model.BackResult;
import com.cydezo.pos.view.utils.Bintent;
import com.cydezo.pos.view.utils.msg;
import com.google.gson.Gson;
import com.selderix.dahuapos.R;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.activity.BaseCardActivity;

public class SaleCancelAty extends BaseCardActivity implements View.OnClickListener {

	private ClearEditText orderTV, cardTV, moneyTV;
	private PwdView passwordTV;
	/**
	 * Replaced in onCreate by the "posInputDatas" intent extra, which initViews immediately reads
	 * the amount from, so the extra must be present.
	 */
	PosInputDatas posInputDatas = new PosInputDatas();
	boolean isStartFromOutside = false;
	boolean isExiting = false;
	/**
	 * Gates the hardware back key in onKeyDown; it changes only through setEnable, which submit
	 * calls with false before sending the reversal.
	 */
	boolean buttonsEnabled = false;
	/**
	 * Time of the last first back press, used by onBackClick for its two-press exit window.
	 */
	long exitTime = 0;
	TextView textTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		posInputDatas = (PosInputDatas) getIntent().getSerializableExtra("posInputDatas");
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.aty_sale);
		findViewById(R.id.layout_order).setVisibility(View.GONE);
		App.addAty(this);
		orderTV = (ClearEditText) findViewById(R.id.ctxt_order);
		cardTV = (ClearEditText) findViewById(R.id.ctxt_card);
		moneyTV = (ClearEditText) findViewById(R.id.ctxt_money);
		passwordTV = (PwdView) findViewById(R.id.pwdView_sale);
		textTitleView = (TextView) findViewById(R.id.txt_title);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		cardTV.setClear(false);
		// Input type 0 keeps the keyboard from editing the card number; the field is filled by
		// showCardValues after a card read.
		cardTV.setInputType(0);
		moneyTV.setText(posInputDatas.getAmt() + "");
		moneyTV.setEnabled(false);
		((TextView) findViewById(R.id.txt_title)).setText(getTitle());
	}

	private void setEnable(boolean enable) {
		findViewById(R.id.btn_cancel).setEnabled(enable);
		findViewById(R.id.btn_submit).setEnabled(enable);
		buttonsEnabled = enable;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:// 确认
			submit();
			break;
		case R.id.btn_cancel:// 取消
			onBackClick();
			break;
		default:
			break;
		}
	}

	private void submit() {
		if (cardTV.getText().length() == 0) {
			msg.ss("请先刷卡");
			return;
		}
		// Accepts an empty PIN or exactly six characters; lengths 1 to 5 and above 6 are rejected.
		if (passwordTV.getText().length() != 6 && passwordTV.getText().length() != 0) {
			msg.ss("请先输入6位密码");
			return;
		}
		// Buttons are disabled before the request so a second tap cannot send another reversal
		// while this one is pending.
		setEnable(false);
		posInputDatas.setSzPINData(passwordTV.getBuffer().toString().trim());
		PosManager.saleReturnTask(this, new PosEveCallBack() {
			@Override
			public void onEventComplete(StIOS8583 iso8583) {
				// Any code other than "00" ends the flow here with status "0" and the code as the
				// message, and no confirm is sent.
				if (!"00".equals(iso8583.szRspCode)) {
					msg.ss("" + iso8583.szRspCode);
					Log.printLog("[消费撤销失败]" + iso8583.szRspCode);
					Bintent.backResult(SaleCancelAty.this, "0", iso8583.szRspCode, 3);
				} else {
					// Kept as JSON because doSaleReturnConfirm both sends it as NodeID and
					// rebuilds it for printing.
					SaleCancleback8583 = new Gson().toJson(iso8583);
					doSaleReturnConfirm();
				}
			};
		}, posInputDatas);

	}

	/**
	 * Reversal response JSON shared by submit's callback and the confirm and print steps; null
	 * until a "00" response arrives.
	 */
	private String SaleCancleback8583;

	protected void doSaleReturnConfirm() {
		// A fresh object carries only these six fields, so track data, PAN and PIN are not sent
		// with the confirm.
		PosInputDatas posInputStr = new PosInputDatas();
		posInputStr.setsWayNumber(posInputDatas.getsWayNumber());
		posInputStr.setUserNo(posInputDatas.getUserNo());
		posInputStr.setAmt(posInputDatas.getAmt());
		posInputStr.setYhTransNo(posInputDatas.getYhTransNo());
		posInputStr.setOilMass(posInputDatas.getOilMass());
		posInputStr.setNodeID(SaleCancleback8583);
		PosManager.saleReturnConfirmTask(this, new PosEveCallBack() {
			@Override
			public void onEventComplete(final StIOS8583 confirm) {
				StIOS8583 ios8583 = new Gson().fromJson(SaleCancleback8583, StIOS8583.class);
				PrintUtils_DH printer = new PrintUtils_DH();
				// Printing runs before the confirm code is checked, so the reversal receipt prints
				// whether or not the confirm succeeds.
				printer.print(ios8583, SaleCancelAty.this, 6, null,
						new PrintUtils_DH.AfterPrintListener() {

							@Override
							public void onAfterPrint(StIOS8583 iso8583) {
								if (!"00".equals(confirm.szRspCode)) {
									msg.ss("" + confirm.szRspCode);
									Log.printLog("[消费撤销确认失败]" + confirm.szRspCode);
									Bintent.backResult(SaleCancelAty.this, "0", confirm.szRspCode, 3);
									return;
								}
								BackResult result = new BackResult();
								// Fields come from the message the printer listener hands back; if
								// it is null, an empty BackResult is still reported as success.
								if (iso8583 != null) {
									result.terminalId = iso8583.szTermID;
									result.merchantId = iso8583.szMerchantID;
									result.cardNo = iso8583.szPan;
									result.amount = iso8583.szTranAmt;
									result.traceNo = iso8583.szSTAN;
									result.referenceNo = iso8583.szRRN;
									result.authorizationCode = iso8583.szAuthCode;
									result.date = iso8583.szLocalDate;
									result.time = iso8583.szLocalTime;
								}
								msg.ss("消费撤销成功");
								Log.printLog("[消费撤销成功]");
								String backresult = new Gson().toJson(result);
								Bintent.backResult(SaleCancelAty.this, "-1", backresult, 3);
							}
						});
			}
		}, posInputStr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is always consumed, so the system never finishes the activity. The
			// two-press exit starts only while buttonsEnabled is true.
			if (buttonsEnabled) {
				onBackClick();
			}
			consumed = true;
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	private void onBackClick() {
		// Two presses within 2000 ms cancel. A press at 10000 ms with exitTime 0 only shows the
		// prompt and sets exitTime. A press at 11500 ms (1500 ms later) returns "0" with the
		// cancel message.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			msg.ss("再按一次退出!");
			exitTime = System.currentTimeMillis();
		} else {
			Bintent.backResult(this, "0", "撤销操作取消", 0);
		}
	}

	@Override
	protected void showCardValues(String track1, String track2, String track3, String carNumber, int cardType,
			String file55) {
		try {
			msg.ss("读卡成功");
			posInputDatas.setTrack2(track2);
			posInputDatas.setTrack3(track3);
			posInputDatas.setPan(carNumber);
			posInputDatas.setSwipedMode((byte) cardType);
			// Track 2 holds YYMM right after '=', and the two pairs are swapped to MMYY, so
			// "=2512" gives "1225". A null or short track2 throws, and the empty catch then skips
			// filling the card field and the PIN prompt.
			int index = track2.indexOf("=");
			if (index != -1) {
				// 获取有效期
				String expDate = track2.substring(index + 3, index + 5) + track2.substring(index + 1, index + 3);
				posInputDatas.setSzExpDate(expDate);
			}
			cardTV.setText(carNumber);
			passwordTV.requestFocus();
			msg.ss("请输入密码!");
		} catch (Exception e) {
		}
	}
}
