/*
 * Base screen for choosing a time of day on three wheels for hour, minute and second, each
 * starting at the current clock value. The three string fields hold the chosen parts and are
 * shared by the pickers' listeners, which rewrite the period text after every change. The confirm
 * button joins the parts without separators and passes them to the subclass's confirm. The
 * PosInputDatas extra must be present, since its transaction number titles the screen.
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

public abstract class BaseTimePeriodizationActivity extends BaseActivity {

    protected EditText periodEd;
    protected PickerView datePV, timePV, secondPV;
    protected PosInputDatas posInputDatas;
    /**
     * Despite its name, datetring holds the hour, timeString the minute and secondsString the
     * second.
     */
    protected String datetring, timeString, secondsString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_periodization);
        posInputDatas = (PosInputDatas) getIntent().getSerializableExtra("posInputDatas");
        initTitle(posInputDatas.getiTransNo());
        init();
    }

    @Override
    public void init() {
        // These start as unpadded numbers, so an hour of 7 is "7" until the loop below matches it.
        datetring = DateUtil.getHour(new Date()) + "";
        timeString = DateUtil.getMinute(new Date()) + "";
        secondsString = DateUtil.getSecond(new Date()) + "";
        periodEd = (EditText) findViewById(R.id.period);
        datePV = (PickerView) findViewById(R.id.date);
        String[] data = new String[24];
        int selectDate = 0;
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                data[i] = "0" + i;
            } else {
                data[i] = i + "";
            }
            // Matching compares unpadded strings. For hour 7, i=7 matches, and the assignment
            // after setSelected then replaces "7" with "07". If nothing matches, the selection
            // stays at index 0 and the part becomes "00".
            if (TextUtils.equals(i + "", datetring)) {
                selectDate = i;
            }
        }
        periodEd.setText(datetring + ":" + timeString + ":" + secondsString);
        datePV.setData(data);
        datePV.setSelected(selectDate);
        datetring = data[selectDate];
        datePV.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                datetring = text;
                periodEd.setText(datetring + ":" + timeString + ":" + secondsString);
            }
        });
        timePV = (PickerView) findViewById(R.id.time);
        String[] time = new String[60];
        int selectTime = 0;
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                time[i] = "0" + i;
            } else {
                time[i] = i + "";
            }
            // Uses the same matching and padding as the hour wheel, over 0 to 59.
            if (TextUtils.equals(i + "", timeString)) {
                selectTime = i;
            }
        }
        periodEd.setText(datetring + ":" + timeString + ":" + secondsString);
        timePV.setData(time);
        timePV.setSelected(selectTime);
        timeString = time[selectTime];
        timePV.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                timeString = text;
                periodEd.setText(datetring + ":" + timeString + ":" + secondsString);

            }
        });
        secondPV = (PickerView) findViewById(R.id.second);
        String[] secon = new String[60];
        int selectSecon = 0;
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                secon[i] = "0" + i;
            } else {
                secon[i] = i + "";
            }
            if (TextUtils.equals(i + "", secondsString)) {
                selectSecon = i;
            }
        }
        // At this point the hour and minute are already padded, but the second is not yet. For
        // 7:30:5 the text reads "07:30:5" until a wheel is moved.
        periodEd.setText(datetring + ":" + timeString + ":" + secondsString);
        secondPV.setData(secon);
        secondPV.setSelected(selectSecon);
        secondsString = secon[selectSecon];
        secondPV.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                secondsString = text;
                periodEd.setText(datetring + ":" + timeString + ":" + secondsString);
            }
        });
    }

    @Override
    public void buttonClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // After init every part holds two digits, so this passes six, for example hour 07,
                // minute 30 and second 05 give "073005".
                confirm(datetring + timeString + secondsString);
                break;

            default:
                break;
        }
    }

    protected abstract void confirm(String dateTime);

}
