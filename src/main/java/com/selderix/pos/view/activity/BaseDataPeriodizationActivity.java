/*
 * Lets the user pick a month and a day from two picker wheels and shows the choice as "MM-DD" text
 * in an edit field. When the confirm button is pressed, the two values are joined and passed to
 * the subclass's confirm. Both pickers start on today's values, and their listeners keep the
 * shared datetring and timeString fields current.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selderix.pos.R;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.view.custom.PickerView;

import java.util.Date;

public abstract class BaseDataPeriodizationActivity extends BaseActivity {

	protected EditText periodEd;
	protected PickerView datePV, timePV;
	protected String datetring, timeString;
	protected PosInputDatas posInputDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_periodization);
		posInputDatas = (PosInputDatas) getIntent().getSerializableExtra("posInputDatas");
		initTitle(posInputDatas.getiTransNo());
		init();
	}

	@Override
	public void init() {
		// 时间选择初始化
		datetring = DateUtil.getMonth(new Date()) + "";
		timeString = DateUtil.getDay(new Date()) + "";
		int index = 0;
		int index2 = 0;
		// 月份初始化
		periodEd = (EditText) findViewById(R.id.period);
		datePV = (PickerView) findViewById(R.id.date);
		String[] list = new String[12];
		for (int i = 0; i < 12; i++) {
			if (i < 9) {
				list[i] = "0" + (i + 1);
			} else {
				list[i] = (i + 1) + "";
			}
			// Today's month is matched against the unpadded number, so "3" selects entry index 2;
			// if nothing matches, index stays 0 and the first entry is selected.
			if (TextUtils.equals((i + 1) + "", datetring)) {
				index = i;
			}
		}
		periodEd.setText(datetring);
		datePV.setData(list);
		datePV.setSelected(index);
		// Replaces the raw value with the zero-padded picker entry, e.g. "3" becomes "03", so the
		// later text and confirm use two digits.
		datetring = list[index];
		datePV.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				datetring = text;
				periodEd.setText(datetring + "-" + timeString);
			}
		});

		// 日初始化
		periodEd = (EditText) findViewById(R.id.period);
		timePV = (PickerView) findViewById(R.id.time);
		// All 31 days are offered whichever month is chosen.
		String[] list2 = new String[31];
		for (int i = 0; i < 31; i++) {
			if (i < 9) {
				list2[i] = "0" + (i + 1);
			} else {
				list2[i] = (i + 1) + "";
			}
			if (TextUtils.equals((i + 1) + "", timeString)) {
				index2 = i;
			}
		}
		periodEd.setText(datetring + "-" + timeString);
		timePV.setData(list2);
		timePV.setSelected(index2);
		timeString = list2[index2];
		timePV.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				timeString = text;
				periodEd.setText(datetring + "-" + timeString);

			}
		});
	}

	@Override
	public void buttonClick(View view) {
		if (view.getId() == R.id.confirm) {
			// Passes month and day with no separator, e.g. "0305" for month 03, day 05.
			confirm(datetring + timeString);
		}
	}

	protected abstract void confirm(String dateTime);
}
