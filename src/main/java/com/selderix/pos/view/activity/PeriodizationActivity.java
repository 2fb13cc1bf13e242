/*
 * Screen for choosing an installment count. A picker offers fixed period values and copies each
 * selection into a text field. The confirm button passes that field's trimmed text to the subclass
 * through junmpActivity. The PosInputDatas received from the intent is stored but not read here.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selderix.pos.R;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.view.custom.PickerView;

/**
 * 页面功能：具体分期项目
 */
public abstract class PeriodizationActivity extends BaseActivity {
	//具体分期页面
	private PickerView pv;
	private EditText periodEd;
	private PosInputDatas posInputDatas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.periodization);
		initTitle();
		posInputDatas= (PosInputDatas)getIntent().getSerializableExtra("posInputDatas");
		init();
	}

	@Override
	public void init() {
		periodEd=((EditText) findViewById(R.id.period));
		pv = (PickerView) findViewById(R.id.pv);
		// The field starts at "3" to match selection index 0. Confirm sends whatever the field
		// holds, so the field and the picker must start in step.
		String[] data = {"3","6","9","12","18","24"};
		periodEd.setText("3");
		pv.setData(data);
		pv.setSelected(0);
		//监听选中事件
		pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				periodEd.setText(text);
			}
		});

	}

	@Override
	public void buttonClick(View view) {
		switch (view.getId()){
		case R.id.confirm:
			// Only the confirm id is handled; other views routed here do nothing.
			junmpActivity(periodEd.getText().toString().trim());
			break;
		}
	}
	protected abstract void junmpActivity(String fqCount);
}
