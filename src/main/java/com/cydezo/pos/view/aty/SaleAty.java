/*
 * Drives one card payment for a waybill that another screen passes in by employee number, waybill
 * number and merchant index. onCreate reads those extras, selects the merchant, writes the waybill
 * host settings and signs in when ConfigUtil says it is due. It then checks the local log for an
 * earlier attempt on the same waybill. From there it settles, queries the waybill or resumes a
 * half-finished sale. A fresh sale goes query, card read, sale, SignatureAty, payment notice,
 * receipt print, result returned. The shared isRunning flag, through setRunning, blocks
 * overlapping network steps and keeps both buttons disabled while a callback is pending.
 */
package com.cydezo.pos.view.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydezo.pos.app.App;
import com.cydezo.pos.printUtil.PrintUtils_DH;
import com.cydezo.pos.service.PosManager;
import com.cydezo.pos.util.Iso8583Util;
import com.cydezo.pos.view.ClearEditText;
import com.cydezo.pos.view.PwdView;
import com.cydezo.pos.view.model.BackResult;
import com.cydezo.pos.view.model.WaybillModel;
import com.cydezo.pos.view.utils.Bintent;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.cydezo.pos.view.utils.StringUtil;
import com.cydezo.pos.view.utils.msg;
import com.cydezo.pos.view.utils.MyGlobalDefine;
import com.google.gson.Gson;
import com.selderix.dahuapos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.OldTranslogPPDBopr;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.custom.MyToast;

import java.util.Date;
import java.util.List;

/**
 * 消费Aty
 * 
 */
public class SaleAty extends BaseCardAty implements View.OnClickListener {

	/**
	 * Collects the card track data, PAN and swipe mode in showCardValues, then gets the PIN,
	 * amount, waybill number and waybill JSON in saleWithWaybill before being handed to
	 * PosManager.saleTask.
	 */
	PosInputDatas saledatas = new PosInputDatas();
	/** 是否已消费Datas */
	PosInputDatas isSaleddatas = new PosInputDatas();

	/**
	 * Index 0 is the cancel button and index 1 is submit, which is the order setRunning relies on.
	 */
	Button[] buttons;
	ClearEditText[] clearEditTexts;
	PwdView pwdView;
	TextView textTitleView;
	WaybillModel waybillModel;
	/**
	 * JSON of the sale reply, either fresh from saleTask or rebuilt from the stored log record. It
	 * goes to SignatureAty and the payment notice, and doPayMent parses it back to print the
	 * receipt.
	 */
	String Saleback8583;
	/**
	 * Set by initValues as {employee number, waybill number, merchant index}, so params[1] is used
	 * as the order number throughout.
	 */
	String[] params;

	/**
	 * 是否正在进行操作
	 */
	boolean isRunning = false;
	/**
	 * Time of the last back press that showed the exit hint. A second press within 2000 ms of it
	 * exits.
	 */
	long exitTime = 0;

	/** 是否是其他Aty跳进来 */
	boolean isStartFromOutside = false;
	/** 是否正在退出 */
	boolean isExiting = false;
	int selectedItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before initValues runs, because its failure path calls delayed_Exit,
		// which calls setRunning and disables the buttons.
		initViews();
		if (initValues()) {
			chooseMer();
		}
	}

	/**
	 * 本地交易笔数达到20笔时需要结算
	 */
	private boolean IsToSettle() {
		// The threshold counts every row in the current transaction log, not only rows for this
		// waybill. For example, 19 rows still goes straight to the waybill query, while 20
		// triggers settlement first.
		int count = TranslogPPDBopr.selectCount(SaleAty.this);
		if (count >= 20)
			return true;
		else
			return false;
	}

	private void toSettle() {
		if (isRunning) {
			msg.ss("正在进行上次操作,请稍候");
		} else {
			// The flag is cleared in the callback, so a second settle request while the first is
			// pending only shows the busy toast.
			setRunning(true);
			PosInputDatas posInputDatas = new PosInputDatas();
			PosManager.settleTaskTask(SaleAty.this, new PosEveCallBack() {
				@Override
				public void onEventComplete(StIOS8583 ios) {
					setRunning(false);
					// A null reply takes the same branch as response code "00", so the local log
					// is rolled over in both cases.
					if (ios == null || "00".equals(ios.szRspCode)) {
						settlement();
					} else {
						msg.ss("结算失败");
					}
					// The waybill query runs after settlement whether it succeeded or failed, so
					// the sale flow always continues.
					waybillQuery();
				}
			}, posInputDatas);
		}
	}

	private void settlement() {
		try {
			// The trace number is reset to the value FormatWithZero builds before the logs are
			// moved.
			ParamsSettingConfig.upDataNowTraceNo(SaleAty.this,
					Funs.FormatWithZero("000001", "000000"));
			// The order matters. The old-log table is emptied first, the current log is copied
			// with insertAtoB, and only after that is the current log deleted. If any of these
			// calls throws, the remaining steps are skipped and "结算失败" is shown.
			OldTranslogPPDBopr.delTransLog(SaleAty.this);
			TranslogPPDBopr.insertAtoB(SaleAty.this);
			TranslogPPDBopr.delTransLog(SaleAty.this);
			msg.ss("结算成功");
		} catch (Exception e) {
			e.printStackTrace();
			msg.ss("结算失败");
		}
	}

	private void chooseMer() {
		try {

			// 多商户支持
			if (!TextUtils.isEmpty(params[2])) {
				// The index arrives as a string. initValues only lets "1" or "2" through, and that
				// number is stored under INDEXID and used to reload that merchant's parameters.
				int mIndex = Integer.parseInt(params[2]);
				ConfigUtil.WriteInt("INDEXID", mIndex);
				ConfigUtil.readAllParas(SaleAty.this, mIndex);
			}
			Log.printLog("选择的商户索引:" + ConfigUtil.ReadInt("INDEXID")
					+ ",商户号:" + ConfigUtil.getsUnitNum(SaleAty.this) + ",终端号:"
					+ ConfigUtil.getsTermId(SaleAty.this));
			// 设置物流参数
			if (!ConfigUtil.ReadString(ConfigUtil.getsUnitNum(SaleAty.this)
					+ ConfigUtil.getsTermId(SaleAty.this) + "waybillip").equals(ConfigUtil
					.getsIPAddr(SaleAty.this))) {
				// The waybill host, port and TPDU are stored under keys prefixed with merchant
				// number plus terminal number, so each merchant/terminal pair has its own set.
				// Each value is written only when the stored one differs: the IP follows the main
				// host address, and port and TPDU are forced to the fixed values shown.
				ConfigUtil.WriteString(ConfigUtil.getsUnitNum(SaleAty.this)
						+ ConfigUtil.getsTermId(SaleAty.this)
						+ "waybillip", ConfigUtil
						.getsIPAddr(SaleAty.this));
			}
			if (!ConfigUtil.ReadString(ConfigUtil.getsUnitNum(SaleAty.this)
					+ ConfigUtil.getsTermId(SaleAty.this) + "waybillport").equals("25201")) {
				ConfigUtil.WriteString(ConfigUtil.getsUnitNum(SaleAty.this)
						+ ConfigUtil.getsTermId(SaleAty.this)
						+ "waybillport", "25201");
			}
			if (!ConfigUtil.ReadString(ConfigUtil.getsUnitNum(SaleAty.this)
					+ ConfigUtil.getsTermId(SaleAty.this) + "waybilltpdu").equals("6007770000")) {
				ConfigUtil.WriteString(ConfigUtil.getsUnitNum(SaleAty.this)
						+ ConfigUtil.getsTermId(SaleAty.this)
						+ "waybilltpdu", "6007770000");
			}
			Log.printLog("物流--IP:"
					+ ConfigUtil.ReadString(ConfigUtil
							.getsUnitNum(SaleAty.this)
							+ ConfigUtil.getsTermId(SaleAty.this)
							+ "waybillip")
					+ ",PORT:"
					+ ConfigUtil.ReadString(ConfigUtil
							.getsUnitNum(SaleAty.this)
							+ ConfigUtil.getsTermId(SaleAty.this)
							+ "waybillport")
					+ ",TPDU"
					+ ConfigUtil.ReadString(ConfigUtil
							.getsUnitNum(SaleAty.this)
							+ ConfigUtil.getsTermId(SaleAty.this)
							+ "waybilltpdu"));

			// If anything above throws, the exception is only printed, and sign-in and the rest of
			// the flow do not start.
			asyncLoginTask();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void asyncIsSaled() {
		String orderNo = "";
		// The waybill number is taken only when params has at least two entries. With an empty
		// number nothing happens, and the screen waits with no query.
		if (null != params && params.length >= 2 && null != params[1]) {
			orderNo = params[1];
		}
		if (!TextUtils.isEmpty(orderNo)) {
			List<TranslogModel> models = DHPOSUtil.getByOrderNo(this, orderNo);
			if (models != null && models.size() > 0) {
				// Only the newest record for this order decides the path, on the assumption that
				// records are returned oldest first.
				TranslogModel model = models.get(models.size() - 1);
				String orderStatus = model.getTransStatus();
				// Sale approved but not signed. The stored reply is unpacked to rebuild the pay
				// code and card number, and the user is sent back to SignatureAty with the stored
				// amount and consignee phone.
				if (orderStatus.equals(MyGlobalDefine._SALE_SUCCESS)) {// 已消费未签名
					setRunning(true);
					StIOS8583 iso = Iso8583Util.UnPack8583(model
							.getS8583Receive());
					waybillModel = new Gson().fromJson(model.getRemark1(),
							WaybillModel.class);
					String payCode = StringUtil.OnlyForTransCode(iso.szSettleDate
							+ iso.szRRN);
					Intent intent = new Intent(this, SignatureAty.class);
					intent.putExtra("payCode", payCode);
					intent.putExtra("Card", iso.szPan);
					intent.putExtra("orderNo", params[1]);
					intent.putExtra("mobile", waybillModel.ConsigneePhoneNum);
					intent.putExtra("Amt", model.getAmt());
					Saleback8583 = new Gson().toJson(iso);
					intent.putExtra("Saleback8583", Saleback8583);
					msg.ss("此单消费成功未签名!\n跳转签名中!");
					startActivityForResult(intent, 0);

				} else if (orderStatus.equals(MyGlobalDefine._SALE_SIGNED)) {// 已消费已签名未通知
					StIOS8583 iso = Iso8583Util.UnPack8583(model
							.getS8583Receive());
					Saleback8583 = new Gson().toJson(iso);
					// Already signed but the notice was not sent. The stored waybill JSON and the
					// value from getSqmNO go to doPayMent as the signature path, skipping card and
					// signature.
					doPayMent(model.getRemark1(), model.getSqmNO());
				} else if (orderStatus.equals(MyGlobalDefine._SALE_FINISH)) {// 此单已支付过
					delayed_Exit(6, "");
				} else {
					// Any other status, or no record at all, starts a new sale. The log is settled
					// first when it holds 20 or more rows.
					if (IsToSettle()) {
						toSettle();
					} else {
						waybillQuery();
					}
				}
			} else {
				if (IsToSettle()) {
					toSettle();
				} else {
					waybillQuery();
				}
			}
		}
	}

	/** 需要签到时先签到，否则直接查询订单状态 */
	private void asyncLoginTask() {
		// A due sign-in runs first, and its callback continues with asyncIsSaled on success.
		// Otherwise the order check runs right away.
		if (ConfigUtil.CheckSignInTime(SaleAty.this)) {
			doSign();
		} else {
			asyncIsSaled();
		}
	}

	/** 执行签到流程 */
	private void doSign() {
		PosInputDatas logindatas = new PosInputDatas();
		// When no employee number is available the sign-in uses the user number "001".
		logindatas.setUserNo(null != params && params.length >= 2 && !TextUtils.isEmpty(params[0]) ? params[0] : "001");
		setRunning(true);
		msg.ss("正在签到,请稍候!");
		PosManager.signTask(SaleAty.this, new PosEveCallBack() {
			@Override
			public void onEventComplete(StIOS8583 ios) {
				try {
					setRunning(false);
					if (ios != null) {
						int year = DateUtil.getYear(new Date());
						// The reply's local date and time are prefixed with the current year
						// before being parsed, and the device clock is set from the result. This
						// happens even when the response code is not "00".
						String date = year + ios.szLocalDate + ios.szLocalTime;
						Long dateLong = DateUtil.getLongTime(date);
						PdaHelper.setCurrentTime(dateLong);

						if (ios.szRspCode.equals("00")) {
							ConfigUtil.UpdateSignInTime(SaleAty.this);
							// Characters 2 to 7 of field 60, six characters, become the new batch
							// number. An exception here, such as a short field, lands in the catch
							// and exits with code 7.
							ConfigUtil.upDataBatchNo(SaleAty.this,
									ios.szField60.substring(2, 8));
							asyncIsSaled();
						} else {
							// A refused sign-in exits with code 4 and the response code, while a
							// missing reply exits with code 7.
							delayed_Exit(4, ios.szRspCode);
						}
					} else {
						delayed_Exit(7, "");
					}
				} catch (Exception e) {
					msg.ss("签到失败");
					Log.printLog("签到失败");
					delayed_Exit(7, "");
				}
			}
		}, logindatas);
	}

	/** 初始化传值 */
	private boolean initValues() {
		// This flag selects Bintent.backExit and App.EXIT over a plain finish in every exit path.
		isStartFromOutside = true;
		Intent intent = getIntent();
		String staffid = intent.getStringExtra("employeeNum");
		String orderid = intent.getStringExtra("waybillNum");
		String indexID = intent.getStringExtra("businessNo");

		// The merchant index must be exactly "1" or "2". Anything else, including a missing extra,
		// schedules an exit with code 8 and returns false, so chooseMer does not run.
		if (TextUtils.isEmpty(indexID)) {
			delayed_Exit(8, "");
		} else if (!indexID.equals("1") && !indexID.equals("2")) {
			delayed_Exit(8, "");
		} else {
			params = new String[] { staffid, orderid, indexID };
			Log.printLog("订单号:" + params[1] + " 员工号:" + params[0] + " 商户索引:"
					+ params[2]);
			// A missing employee or waybill number is caught here. It exits with code 9 and stops
			// the flow, because initValues then returns false.
			for (String string : params) {
				if (string == null) {
					msg.ss("传值有误");
					Log.printLog("传值有误");
					delayed_Exit(9, "");
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private void initViews() {
		setContentView(R.layout.aty_sale);
		App.addAty(this);
		clearEditTexts = new ClearEditText[] {
				(ClearEditText) findViewById(R.id.ctxt_order),
				(ClearEditText) findViewById(R.id.ctxt_card),
				(ClearEditText) findViewById(R.id.ctxt_money) };
		pwdView = (PwdView) findViewById(R.id.pwdView_sale);
		buttons = new Button[] { (Button) findViewById(R.id.btn_cancel),
				(Button) findViewById(R.id.btn_submit) };
		textTitleView = (TextView) findViewById(R.id.txt_title);

		buttons[0].setOnClickListener(this);
		buttons[1].setOnClickListener(this);
		clearEditTexts[1].setClear(false);
		// An input type of 0 stops the amount field from accepting typed text, so the amount comes
		// only from the waybill query.
		clearEditTexts[2].setInputType(0);
		((TextView) findViewById(R.id.txt_title)).setText("请刷银行卡");
	}

	/**
	 * Every step that starts a network call sets this to true, and its callback sets it back to
	 * false. lockSubmit and the exit paths also use it to keep the buttons disabled.
	 */
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
		buttons[0].setEnabled(!isRunning);
		buttons[1].setEnabled(!isRunning);
	}

	/** 查询运单 */
	private void waybillQuery() {
		if (isRunning) {
			msg.ss("正在进行上次操作,请稍候");
		} else {
			setRunning(true);
			// The waybill number is shown read-only so it cannot change between the query and the
			// sale.
			clearEditTexts[0].setText(params[1]);
			clearEditTexts[0].setClear(false);
			clearEditTexts[0].setEnabled(false);
			msg.ss("正在查询运单,请稍候...");
			PosInputDatas orderquerydatas = new PosInputDatas();
			orderquerydatas.setsWayNumber(params[1]);
			orderquerydatas.setUserNo(params[0]);
			PosManager.waybillTask(SaleAty.this, new PosEveCallBack() {
				@Override
				public void onEventComplete(StIOS8583 ios) {
					Log.printLog((ios != null) + "--[运单查询返回]");
					setRunning(false);
					if (ios != null) {
						String field59 = ios.sCurrencyPro;
						// The reply's field 59 is only accepted when it is exactly 1044 characters
						// and starts with "3030". Otherwise the screen exits with code 1 and the
						// response code.
						if (field59 == null || field59.equals("")
								|| field59.length() != 1044
								|| !field59.substring(0, 4).equals("3030")) {
							delayed_Exit(1, ios.szRspCode);
						} else {
							if (!isExiting)
								msg.ss("运单查询成功!");
							// The hex text is packed into half as many bytes, so 1044 characters
							// give a 522-byte buffer. The splitBytes offsets below index into that
							// buffer, and the store name from offset 457 takes the remaining 65
							// bytes.
							byte[] field59Bytes = field59.getBytes();
							byte[] field59BytesReal = new byte[field59Bytes.length / 2];
							Funs.AscToBcd(field59BytesReal, field59Bytes,
									field59Bytes.length);

							// Built fresh on each successful query. Its JSON later rides in the
							// sale request, is saved with the transaction and is sent back in the
							// payment notice.
							waybillModel = new WaybillModel();
							waybillModel.sWayNumber = params[1];
							waybillModel.UserNo = params[0];
							// 代理资金
							waybillModel.Agency_fund = StringUtil
									.splitBytes(field59BytesReal, 96, 10);
							// 运输费用
							waybillModel.Transportation_expenses = StringUtil
									.splitBytes(field59BytesReal, 106, 10);
							// 收货人姓名
							waybillModel.Consignee = StringUtil.splitBytes(
									field59BytesReal, 216, 20, true);
							// 收货人电话号码
							waybillModel.ConsigneePhoneNum = StringUtil
									.splitBytes(field59BytesReal, 236, 15);
							// 添加商户号
							waybillModel.CMerchantID = StringUtil.splitBytes(
									field59BytesReal, 254, 15);
							// 添加终端号
							waybillModel.CTermID = StringUtil.splitBytes(
									field59BytesReal, 269, 8);
							// 交易平台流水号
							waybillModel.Platform_serial_number = StringUtil
									.splitBytes(field59BytesReal, 277, 20);
							// 备注
							waybillModel.Notes = StringUtil.splitBytes(
									field59BytesReal, 297, 100);
							// 门店ID
							waybillModel.ShopID = StringUtil.splitBytes(
									field59BytesReal, 397, 10);
							// 门店名称
							waybillModel.ShopName = StringUtil.splitBytes(
									field59BytesReal, 407, 30, true);
							// 门店订单号
							waybillModel.ShopOrderNo = StringUtil.splitBytes(
									field59BytesReal, 437, 25);
							// 中文门店名称
							waybillModel.CShopName = StringUtil.splitBytes(
									field59BytesReal, 457, field59BytesReal.length-457);

							// 显示运单状态
							MyToast.showToast(SaleAty.this, "运单状态为:"+StringUtil.splitBytes(
									field59BytesReal, 251, 2),0);

							// When the reply leaves merchant or terminal number empty, both are
							// replaced with the locally configured values.
							if (waybillModel.CMerchantID.length() < 1
									|| waybillModel.CTermID.length() < 1) {
								try {
									waybillModel.CMerchantID = ConfigUtil
											.getsUnitNum(SaleAty.this);
									waybillModel.CTermID = ConfigUtil
											.getsTermId(SaleAty.this);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							clearEditTexts[2].setText(waybillModel.Agency_fund);
							clearEditTexts[2].setEnabled(false);
							clearEditTexts[2].setClear(false);

							if (!TextUtils
									.isEmpty(waybillModel.Agency_fund)) {
								// The amount in yuan is converted to cents for the card reader
								// base class. For example, "12.34" times 100 rounds to "1234".
								amt = Math.round(Double
										.parseDouble(waybillModel.Agency_fund) * 100)
										+ "";
							}

							MyToast.showToast(SaleAty.this, "请刷卡/插卡/非接", 0);
							// Card reading only starts after a good query, so a card cannot be
							// read before the amount is known.
							onCardResume();
						}
					} else {
						delayed_Exit(7, "");
					}
				}
			}, orderquerydatas);
		}
	}

	/** 采购消费 */
	private void saleWithWaybill() {
		if (waybillModel != null) {
			try {
				// Both the PAN and track 2 must be present. An error toast is followed by
				// lockSubmit, which re-enables the buttons after 3 seconds instead of at once.
				if (saledatas.getPan().length() == 0
						|| saledatas.getTrack2().length() == 0) {
					msg.ss("您未刷卡, 请插入IC卡或者刷磁条卡!");
					lockSubmit();
				} else {
					String password = pwdView.getBuffer().toString().trim();
					// An empty PIN is allowed and is sent as blank PIN data. Any other length than
					// 6 is rejected.
					if (password.length() != 0 && password.length() != 6) {
						msg.ss("密码长度不正确!");
						lockSubmit();
					} else {
						// The amount is read back from the field filled by the query. A
						// non-numeric value throws and lands in the catch, and zero or a negative
						// amount is refused.
						float finalAmt = Float.valueOf(clearEditTexts[2]
								.getText().toString().trim());
						if (finalAmt > 0) {
							setRunning(true);
							saledatas.setSzPINData(password);

							/** 金额值 */
							saledatas.setAmt(finalAmt + "");
							/** 设置运单号 */
							saledatas.setsWayNumber(params[1]);
							// 设置需要传递的参数
							saledatas.setYhTransNo(new Gson().toJson(waybillModel));
							// The callback dispatches on szRspCode, which holds either the code
							// "00" or error text. The password text exits with code 2, exchange or
							// retry text with 3, the CF code with 6, MAC errors trigger a new
							// sign-in and anything else exits with code 9.
							PosManager.saleTask(SaleAty.this,
									new PosEveCallBack() {
										@Override
										public void onEventComplete(StIOS8583 ios) {
											Log.printLog("[消费返回]");
											if (ios == null) {
												Log.printLog("[其他错误]");
												delayed_Exit(7, "");// 网络请求错误
											} else {
												String rspCode = ios.szRspCode;
												if (rspCode.equals("00")) {
													// An approval without both settlement date and
													// reference number does not open the signature
													// screen, and only clears the running flag below.
													if (ios.szSettleDate != null
															&& ios.szSettleDate
																	.length() > 0
															&& ios.szRRN != null
															&& ios.szRRN
																	.length() > 0) {
														String payCode = StringUtil
																.OnlyForTransCode(ios.szSettleDate
																		+ ios.szRRN);
														Intent intent = new Intent(
																SaleAty.this,
																SignatureAty.class);
														intent.putExtra(
																"payCode",
																payCode);
														intent.putExtra("Card",
																saledatas
																		.getPan());
														intent.putExtra("Amt",
																finalAmt + "");
														intent.putExtra(
																"orderNo",
																params[1]);
														intent.putExtra(
																"mobile",
																waybillModel.ConsigneePhoneNum);
														Saleback8583 = new Gson()
																.toJson(ios);
														intent.putExtra(
																"Saleback8583",
																Saleback8583);
														startActivityForResult(
																intent, 0);
														Log.printLog("Saleback8583:"
																+ ios.szRspCode);
														Log.printLog("[跳转签名]");
													}
												} else if (rspCode
														.equals("密码错误")) {
													// Matched on the full text, unlike the checks below,
													// which use contains.
													Log.printLog("[密码错误]");
													delayed_Exit(2,
															ios.szRspCode);// 密码错误
												} else if (ios.szRspCode
														.contains("交换中心异常")
														|| ios.szRspCode
																.contains("请稍后重试")) {
													// 网络异常
													Log.printLog("[交换中心异常]");
													delayed_Exit(3,
															ios.szRspCode);
												} else {
													if (rspCode
															.contains("MAC校验错")) {
														// MAC校验错需要重新签到
														Log.printLog("[MAC校验错]");
														// After a successful sign-in its callback calls
														// asyncIsSaled, which re-reads this order's log
														// status and decides the next step again.
														doSign();
													} else {
														if (rspCode
																.equals("错误码:CF")) {
															Log.printLog("[CF此单已经支付过]");
															delayed_Exit(6,
																	ios.szRspCode);
														} else {
															Log.printLog("[其他错误]"
																	+ rspCode);
															delayed_Exit(9,
																	ios.szRspCode);// 其他错误
														}
													}
												}
											}
											// Runs after every branch. Exit paths set the flag
											// again, but delayed_Exit has already disabled the
											// submit button directly.
											setRunning(false);
										}

									}, saledatas);
						} else {
							msg.ss("金额不正确!");
							lockSubmit();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.ss("消费失败,请重试!");
				lockSubmit();
			}

		}
	}

	private void lockSubmit() {
		// Keeps both buttons disabled for 3 seconds after a rejected submit so a toast can be read
		// before another attempt.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setRunning(false);
			}
		}, 3000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理签名完成后传递的值
		if (requestCode == 0) {
			// Request code 0 is used only for SignatureAty, both from a fresh sale and from a
			// resumed unsigned one.
			setRunning(false);
			if (resultCode == RESULT_OK) {
				if (null != waybillModel && null != Saleback8583) {
					msg.ss("签名成功,正在上送缴费通知\n请稍候");
					if (data != null) {
						sign_path = data.getStringExtra("sign_path");
					}
					doPayMent(new Gson().toJson(waybillModel), sign_path);
				}
			} else if (resultCode == 0) {
				// Result code 0 is RESULT_CANCELED, where field 39 and the signature path come
				// back in the extras if data is present.
				String err = data != null ? data.getStringExtra("file39") : null;
				// 保存签名路径
				sign_path = data != null ? data.getStringExtra("sign_path") : null;
				Log.printLog("39域返回:" + err);

				// A "94" code or a duplicate-transaction text means the signature is already on
				// the host, so the payment notice still goes out. Any other error exits through
				// backExit_fail with code 0.
				if ("94".equals(err) || "重复交易".equals(err)) {
					Log.printLog("[电子签名重复交易,继续缴费通知]");
					doPayMent(new Gson().toJson(waybillModel), sign_path);
				} else {
					msg.ss("签名上送失败!");
					Log.printLog("[签名上送失败]");
					backExit_fail(0, err);
				}
			} else if (resultCode == Integer.parseInt("1")) {
				// 签名上送超时
				msg.ss("签名上送超时!");
				// Result code 1 is RESULT_FIRST_USER, which this screen treats as a signature
				// upload timeout.
				backExit_fail(2, "");
			}
		}
	}

	/**
	 * 缴费通知
	 */
	private void doPayMent(String yhTransNo, String signPath) {
		PosInputDatas datas = new PosInputDatas();
		// The request carries the saved sale reply JSON in YhTransNo and the waybill JSON in
		// NodeID.
		datas.setsWayNumber(params[1]);
		datas.setUserNo(params[0]);
		datas.setYhTransNo(Saleback8583);// 本地保存的8583
		datas.setNodeID(yhTransNo);
		sign_path = signPath;

		setRunning(true);
		PosManager.payMentTask(SaleAty.this, new PosEveCallBack() {
			@Override
			public void onEventComplete(StIOS8583 ios) {
				setRunning(false);
				// The receipt is printed from the saved sale reply before the notice result is
				// checked, so it prints even when the notice fails or times out.
				StIOS8583 saledatIOS8583 = new Gson()
						.fromJson(Saleback8583, StIOS8583.class);

				PrintUtils_DH util = new PrintUtils_DH();
				// The notice outcome is only evaluated inside the after-print callback, so the
				// result is returned to the caller only after printing finishes.
				util.print(saledatIOS8583, SaleAty.this, 1,sign_path,
						new PrintUtils_DH.AfterPrintListener() {

							@Override
							public void onAfterPrint(StIOS8583 iso) {
								BackResult backResult = new BackResult();
								if (iso != null) {
									backResult.terminalId = iso.szTermID;
									backResult.merchantId = iso.szMerchantID;
									backResult.cardNo = iso.szPan;
									backResult.amount = iso.szTranAmt;
									backResult.traceNo = iso.szSTAN;
									backResult.referenceNo = iso.szRRN;
									backResult.authorizationCode = iso.szAuthCode;
									backResult.date = iso.szLocalDate;
									backResult.time = iso.szLocalTime;
								}
								String backresult = new Gson().toJson(backResult);

								if (ios != null) {
									if (ios.szRspCode.equals("00")) {
										// Success needs response code "00" and also "00" in the
										// first two characters of field 48. A different field-48
										// prefix exits with code 1 and that prefix.
										if (ios.szField48.substring(0, 2)
												.equals("00")) {
											msg.ss("缴费通知成功");
											Log.printLog("[缴费通知成功]");
											Log.printLog("返回:" + backresult);
											Bintent.backResult(SaleAty.this,
													"-1", backresult, 3);
										} else {
											backExit_fail(1,
													ios.szField48.substring(0,
															2));
										}
									} else {
										backExit_fail(1, ios.szRspCode);
									}
								} else {
									msg.ss("缴费确认上送超时!");
									backExit_fail(2, "");
								}
							}
						});
			}
		}, datas);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submit();// 提交采购
			break;

		case R.id.btn_cancel:
			onBackClick();// 取消
			break;
		}
	}

	private void submit() {
		if (waybillModel != null) {
			setRunning(true);
			saleWithWaybill();// 开始采购消费
		} else {
			msg.ss("运单查询有误!请退出!");
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
			onBackClick();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void onBackClick() {
		if (isRunning) {
			msg.ss("正在进行上次操作,请稍候");
		} else {
			// The first press only sets exitTime and shows a hint. A second press within 2000 ms
			// exits, returning code 3 to the caller when started from outside.
			if (System.currentTimeMillis() - exitTime > 2000) {
				msg.ss("再按一次退出!");
				exitTime = System.currentTimeMillis();
			} else {
				if (isStartFromOutside) {
					Bintent.backExit(SaleAty.this, 3, "");
					App.EXIT();
				} else {
					finish();
				}
			}
		}
	}

	/** 签名图片路径 */
	private String sign_path = null;

	/** 退出流程（code为退出类型，rspCode为返回码） */
	private void delayed_Exit(final int code, final String rspCode) {
		// Marking the screen as exiting stops the waybill success toast. Keeping the running flag
		// set blocks the buttons and any further step during the 3-second delay.
		isExiting = true;// 锁定正在退出
		setRunning(true);
		String msgStr = "";
		switch (code) {
		case 0:
			msgStr = "运单查询失败!";
			break;
		case 1:
			msgStr = "运单查询失败!";
			break;
		case 2:
			msgStr = "密码错误!请退出重试!";
			break;
		case 3:
			msgStr = "支付错误!";
			break;
		case 4:
			msgStr = "签到失败!";
			break;
		case 5:
			msgStr = "MAC校验错,请重新签到!";
			break;
		case 6:
			msgStr = "此单已经支付过!";
			break;
		case 7:
			msgStr = "网络请求错误!";
			break;
		case 8:
			msgStr = "未选择交易商户!";
			break;
		case 9:
			msgStr = "其他错误!";
			break;
		case 10:
			msgStr = "缴费确认失败!";
			break;
		}
		// 附加返回码
		msgStr = msgStr + "返回码:" + rspCode;
		// The response code is always appended, even when it is empty, so the message ends with
		// "返回码:".
		msg.ss(msgStr + "\n3秒后自动退出");
		findViewById(R.id.btn_submit).setEnabled(false);
		// After 3 seconds the exit code and response code go back to the caller through
		// Bintent.backExit before the app exits.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isStartFromOutside) {
					Bintent.backExit(SaleAty.this, code, rspCode);
					App.EXIT();
				} else {
					finish();
				}
			}
		}, 3000);
	}

	/** 退出流程（code为退出类型，值：0签名上送失败，1缴费确认上送失败，2网络错误） */
	private void backExit_fail(final int code, final String rspCode) {
		// Works like delayed_Exit but uses its own code table and reports through
		// Bintent.backExit_fail. Code 1 carries the notice's response code or field-48 prefix.
		isExiting = true;// 锁定正在退出
		setRunning(true);
		String msgStr = "";
		switch (code) {
		case 0:
			msgStr = "签名上送失败!";
			break;
		case 1:
			msgStr = "缴费确认上送失败!";
			break;
		case 2:
			msgStr = "网络请求错误!";
			break;
		}
		// 附加返回码
		msgStr = msgStr + "返回码:" + rspCode;
		msg.ss(msgStr + "\n3秒后自动退出");
		findViewById(R.id.btn_submit).setEnabled(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isStartFromOutside) {
					Bintent.backExit_fail(SaleAty.this, code, rspCode);
					App.EXIT();
				} else {
					finish();
				}
			}
		}, 3000);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Starting at true means every Enter and Back event is consumed here, and only other keys
		// reach the default handling.
		boolean flag = true;
		// 回车键
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
				&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// Enter submits only while the PIN view has focus. Enter on other views is swallowed.
			if (pwdView.isFocused())
				submit();// 开始采购消费
		} else if (keyEvent.getAction() == KeyEvent.ACTION_UP
				&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

		} else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
				&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackClick();
		} else if (keyEvent.getAction() == KeyEvent.ACTION_UP
				&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {

		} else {
			// Back is handled on key down through onBackClick, and its key-up event is swallowed
			// so the default back action never runs.
			flag = super.dispatchKeyEvent(keyEvent);
		}
		return flag;
	}

	/*
	 * ---------------------------------------------- 读卡数据回调
	 * ------------------------------------------------
	 */

	/**
	 * 展示卡片信息
	 * 
	 * @param track1
	 *            磁道信息1
	 * @param track2
	 *            磁道信息2
	 * @param track3
	 *            磁道信息3
	 * @param cardNum
	 *            卡号
	 * @param SwipedMode
	 *            刷卡方式
	 */
	@Override
	protected void showCardValues(String track1, String track2, String track3,
			String cardNum, int SwipedMode, String icData) {
		msg.ss("读卡成功");
		// Card data is only stored here. The sale starts only when the user submits from the PIN
		// view or the button.
		saledatas.setTrack2(track2);
		saledatas.setTrack3(track3);
		saledatas.setPan(cardNum);
		saledatas.setSwipedMode((byte) SwipedMode);
		clearEditTexts[1].setText(cardNum);
		// When started from outside, or once the amount is filled, focus jumps straight to the PIN
		// view. Otherwise the user is asked for an amount.
		if (isStartFromOutside
				|| clearEditTexts[2].getText().toString().length() != 0) {
			pwdView.requestFocus();
			msg.ss("请输入密码!");
		} else {
			clearEditTexts[2].requestFocus();
			msg.ss("请输入金额!");
		}
	}
}
