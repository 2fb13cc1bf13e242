package com.cydezo.pos.view.aty.manage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.cydezo.pos.view.CheckSwitchButton;
import com.cydezo.pos.view.base.BaseAty;
import com.cydezo.pos.view.model.TradesItem;
import com.cydezo.pos.view.utils.Adp;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.cydezo.pos.view.utils.TimeUtil;
import com.cydezo.pos.view.utils.msg;
import com.selderix.dahuapos.R;
import com.selderix.pos.db.model.TranslogModel;

import java.util.ArrayList;
import java.util.List;

public class TradesAty extends BaseAty implements RadioGroup.OnCheckedChangeListener {

	RadioGroup group;
	ListView listView;
	Adp<TradesItem> adp;
	ArrayList<TradesItem> items;
	/**
	 * Cleared after the first focus callback whatever its value, so the automatic initial load
	 * runs at most once.
	 */
	boolean isOpen = true;
	boolean isPayMent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_trades);
		group = (RadioGroup) findViewById(R.id.radioGroup1);
		group.setOnCheckedChangeListener(this);
		listView = (ListView) findViewById(R.id.listview);
		items = new ArrayList<TradesItem>();
		// Rows are built from the orderno, amt, date and time fields of each TradesItem, in that
		// order.
		adp = new Adp<TradesItem>(items, this) {
			@Override
			protected View setView(int i, View view) {
				view = load(R.layout.aty_trades_lvitem);
				st(view, R.id.item0, list.get(i).orderno);
				st(view, R.id.item1, list.get(i).amt);
				st(view, R.id.item2, list.get(i).date);
				st(view, R.id.item3, list.get(i).time);
				return view;
			}
		};
		listView.setAdapter(adp);
		
		CheckSwitchButton button = (CheckSwitchButton) findViewById(R.id.chb_payment);
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only flips the query filter; nothing is reloaded here, so the shown list stays
				// until a radio button starts a new query.
				isPayMent = isChecked;
				msg.ss((isChecked?"切换需上送缴费通知记录!":"切换交易完成记录")
						+ "\n请重新选择页卡!");
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isOpen) {
			new MyAsyc().execute(TimeUtil.getDateNow());
		}
		isOpen = false;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each choice starts a new task; the third passes two dates, a boundary from
		// getDateCut1(-7) and today, while the others pass one.
		switch (checkedId) {
		case R.id.radio0:
			new MyAsyc().execute(TimeUtil.getDateNow());
			break;
		case R.id.radio1:
			new MyAsyc().execute(TimeUtil.getDateCut1());
			break;
		case R.id.radio2:
			new MyAsyc().execute(TimeUtil.getDateCut1(-7),TimeUtil.getDateNow());
			break;
		default:
			break;
		}
	}

	class MyAsyc extends AsyncTask<String, String, String> {
		/**
		 * Each task has its own buffer, filled on the background thread and read only in
		 * onPostExecute on the UI thread.
		 */
		ArrayList<TradesItem> loaded = new ArrayList<TradesItem>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			msg.ss("读取中");
		}

		@Override
		protected String doInBackground(final String... params) {
			// The isPayMent value is read when the task runs, so it follows the switch state at
			// that moment.
			List<TranslogModel> list = DHPOSUtil.geTranslogModels(TradesAty.this, isPayMent, params);
			String orderno = "", amt = "", date = "", time = "";
			for (TranslogModel t : list) {
				try {
					amt = t.getAmt();
					// The stored date string is split by position: for "12250930", date becomes
					// "1225" and time "09:30"; a shorter string throws, and the catch skips that
					// record.
					time = t.getDate().substring(4, 6) + ":"
							+ t.getDate().substring(6, 8);
					orderno = t.getRemark3();
					date = t.getDate().substring(0, 4);
					loaded.add(new TradesItem("", orderno, amt, date, time));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		};

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The previous list is emptied before the freshly loaded one replaces it and is handed
			// to the adapter.
			if (items != null) items.clear();
			items = loaded;
			adp.setList(items);
			if (items.size() > 0) {
				msg.ss("读取完成!");
			} else {
				msg.ss("无数据");
			}
		}
	}

	@Override
	public void onFinish() {
		finish();
	}
}
