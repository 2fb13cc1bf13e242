/*
 * Handles the operator management menu: signing in and querying transactions open other screens,
 * and signing out checks the transaction log first. When the log is empty, a sign-out request is
 * sent, and once it completes the activity opens the main screen and finishes. A print chain
 * prints the summary ledger, asks whether to print details, and then signs out, offering a retry
 * after each failed print. A separate routine advances the batch number and rotates the
 * transaction logs.
 */
package com.cydezo.pos.view.activity;

import com.cydezo.pos.service.PosManager;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.selderix.dahuapos.R;
import com.selderix.pos.db.bill.OldTranslogPPDBopr;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.impl.PrintCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.print.task.PosPrintTask;
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.view.activity.manage.BaseManageMenuActivity;
import com.selderix.pos.view.activity.query.ListQueryActivity;

public class ManageMenuActivity extends BaseManageMenuActivity {

	/** 打印结算 */
	@Override
	protected void settle() {

	}

	/** 交易签到 */
	@Override
	protected void loginIn() {
		ToActivity.toActivity(this, MainActivity.class, "loginIn");
	}

	/** 操作员退出 */
	@Override
	protected void loginout() {
		// A non-zero count means the log still holds transactions, so settle() runs instead of
		// signing out; only an empty log goes straight to sign-out.
		if (TranslogPPDBopr.selectCount(this) != 0) {
			settle();
		} else {
			loginOutTask();
		}
	}

	protected void loginOutTask() {
		// A fresh, empty input object is sent with the sign-out request.
		PosInputDatas posInputDatas = new PosInputDatas();
		PosManager.signOutTask(this, new PosEveCallBack() {

			@Override
			public void onEventComplete(StIOS8583 stIOS8583) {
				// Runs only after the sign-out event completes; the main screen is opened before
				// finish() so the user lands there.
				showMessage("签退成功");
				ToActivity.toActivity(ManageMenuActivity.this,
						MainActivity.class);
				ManageMenuActivity.this.finish();
			}
		}, posInputDatas);
	}

	/** 交易查询 */
	@Override
	protected void query() {
		ToActivity.toActivity(this, ListQueryActivity.class);
	}

	/** 交易退出 */
	@Override
	protected void quitLogin() {

	}

	/** 打印 */
	@Override
	protected void printMenu() {

	}

	/**
	 * 打印总账
	 */
	private void print() {
		// The callback receives a result code where zero continues the chain and any other value
		// is treated as a print failure.
		PosPrintTask posPrintTask = new PosPrintTask(ManageMenuActivity.this, 15, null, new PrintCallBack() {
			@Override
			public void printCallBack(int result) {
				if (result != 0) {
					// Confirming calls print() again, so retries repeat until printing succeeds;
					// cancelling only closes the prompt and does not sign out.
					PopUtil.show("提示", "请检查纸仓是否有纸,确认后再次打印",ManageMenuActivity.this, R.layout.manage_menu,new PopUtil.PopClickListener() {
								@Override
								public boolean onClick() {
									print(); // 再次打印
									return false;
								}
							}, new PopUtil.PopClickListener() {
								@Override
								public boolean onClick() {
									return false;// 退出
								}
							});
				} else {
					// The user is asked about printing details only after a successful summary
					// print.
					checkPrintSaleDel();
				}
			}
		}, null, 0, "", 0);
		posPrintTask.execute("");
	}

	/**
	 * 询问是否打印明细
	 */
	private void checkPrintSaleDel() {
		PopUtil.show("结算", "是否打印明细?", ManageMenuActivity.this,R.layout.manage_menu, new PopUtil.PopClickListener() {
			@Override
			public boolean onClick() {
				printSaleDel(); // 打印明细
				return false;
			}
		}, new PopUtil.PopClickListener() {
			@Override
			public boolean onClick() {
				// Declining detail printing signs out directly.
				loginOutTask();// 退出
				return false;
			}
		});

	}

	/**
	 * 打印明细
	 */
	private void printSaleDel() {
		PosPrintTask posPrintTask = new PosPrintTask(ManageMenuActivity.this, 31, null, new PrintCallBack() {
			@Override
			public void printCallBack(int result) {
				// -100 is checked before the generic failure branch; this branch only shows a
				// message and does not sign out.
				if (result == -100) { // 没有打印记录
					showMessage("无交易记录,无法打印明细");
				} else if (result != 0) {
					PopUtil.show("提示", "请检查纸仓是否有纸,确认后再次打印",
							ManageMenuActivity.this, R.layout.manage_menu,new PopUtil.PopClickListener() {
								@Override
								public boolean onClick() {
									printSaleDel();// 再次打印
									return false;
								}
							}, new PopUtil.PopClickListener() {
								@Override
								public boolean onClick() {
									// Choosing exit after a failed detail print still signs out.
									loginOutTask();// 退出
									return false;
								}
							});
				} else {
					loginOutTask();
				}
			}
		}, null, 0, "", 0);
		posPrintTask.execute("");
	}

	/**
	 * 结算完成
	 */
	private void settlement() {
		try {
			// The stored batch number is parsed, incremented and padded back to six digits, e.g.
			// "000041" becomes 42 and is stored as "000042".
			int nowBatchNo = Integer.parseInt(ConfigUtil.getiNowBatchNo(this));
			nowBatchNo++;
			String newnowBatchNo = Funs.FormatWithZero(nowBatchNo + "", "000000");
			ConfigUtil.upDataBatchNo(this, newnowBatchNo);
			// The old log is cleared before insertAtoB runs, and the current log is cleared only
			// after it.
			OldTranslogPPDBopr.delTransLog(ManageMenuActivity.this);
			TranslogPPDBopr.insertAtoB(this);
			TranslogPPDBopr.delTransLog(ManageMenuActivity.this);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
