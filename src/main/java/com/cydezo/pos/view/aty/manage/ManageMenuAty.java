/*
 * Shows the management menu as a numbered grid of four entries and routes each tap by its
 * position. Sign-off returns to MainAty and closes this screen, and transaction details and
 * version info open their own screens. Settlement runs a host exchange through PosManager, and on
 * an accepted reply it resets the trace number and the local transaction log, reporting the result
 * in a toast.
 */
package com.cydezo.pos.view.aty.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cydezo.pos.model.MenuItem;
import com.cydezo.pos.service.PosManager;
import com.cydezo.pos.view.aty.MainAty;
import com.cydezo.pos.view.base.BaseAty;
import com.cydezo.pos.view.utils.Adp;
import com.cydezo.pos.view.utils.msg;
import com.selderix.dahuapos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.OldTranslogPPDBopr;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.utils.funs.Funs;

import java.util.ArrayList;
import java.util.List;

public class ManageMenuAty extends BaseAty implements AdapterView.OnItemClickListener {

	GridView gv_val;
	List<MenuItem> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_main_menu);
		initViews();
	}

	private void initViews() {
		gv_val = (GridView) find(R.id.gv_main_menu);

		((TextView) findViewById(R.id.txt_title)).setText("管理");
		// The order of this list fixes the grid positions that onItemClick switches on, so adding
		// or reordering entries needs the same change in the switch.
		items = new ArrayList<MenuItem>();
		items.add(new MenuItem("签退"));
		items.add(new MenuItem("结算"));
		items.add(new MenuItem("交易明细"));
		items.add(new MenuItem("版本信息"));

		adp = new Adp<MenuItem>(items, this) {
			@Override
			protected View setView(int i, View view) {
				// Reuses the recycled cell when the grid passes one, but the label is rebuilt
				// every time: position 0 shows "1 . " beside its name.
				if (view == null) {
					view = load(R.layout.menu_gv_item1);
				}
				view.setBackgroundResource(R.drawable.btn_blue);
				view.getBackground().setAlpha(200);
				st(view, R.id.txt_num, (i + 1) + " . ");
				st(view, R.id.txt_msg, list.get(i).Name);

				return view;
			}
		};

		gv_val.setAdapter(adp);
		gv_val.setOnItemClickListener(this);
	}

	Adp<MenuItem> adp;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			ToActivity.toActivity(this, MainAty.class);
			onFinish();
			break;
		case 1:
			settle();
			break;
		case 2:
			ToActivity.toActivity(this, TradesAty.class);
			break;
		case 3:
			ToActivity.toActivity(this, VersionInfoAty.class);
			break;
		default:
			break;
		}
	}
	
	

	/**
	 * 结算
	 */
	private void settle() {
		PosInputDatas posInputDatas = new PosInputDatas();
		// Local settlement runs when the callback receives no message or one whose response code
		// is "00"; any other code only shows a failure toast.
		PosManager.settleTaskTask(this, new PosEveCallBack() {
			@Override
			public void onEventComplete(StIOS8583 stIOS8583) {
				if (stIOS8583 == null || "00".equals(stIOS8583.szRspCode)) {
					settlement();
				} else {
					msg.ss("结算失败");
				}
			}
		}, posInputDatas);
	}
	private void settlement() {
		// Steps run in order: the trace number is rewritten, the old-log records are deleted,
		// insertAtoB runs, and the current log is deleted last; an exception stops the remaining
		// steps and shows the failure toast.
		try {
			ParamsSettingConfig.upDataNowTraceNo(ManageMenuAty.this,
					Funs.FormatWithZero("000001", "000000"));
			OldTranslogPPDBopr.delTransLog(ManageMenuAty.this);
			TranslogPPDBopr.insertAtoB(ManageMenuAty.this);
			TranslogPPDBopr.delTransLog(ManageMenuAty.this);
			msg.ss("结算成功");
		} catch (Exception e) {
			e.printStackTrace();
			msg.ss("结算失败");
		}
	}

	@Override
	public void onFinish() {
		finish();
	}

}
