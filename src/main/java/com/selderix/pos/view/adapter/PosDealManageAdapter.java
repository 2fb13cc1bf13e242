/*
 * Lists each transaction type as a check box that is ticked when its stored status is on. Toggling
 * a box writes the new status to the transaction switch table through
 * TmsDealManage.updateByDealCode. The model is updated only after the write succeeds.
 */
package com.selderix.pos.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cydezo.pos.view.utils.Adp;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.db.model.DealManageModel;

import java.util.ArrayList;

/**
 * 交易开关列表：每项为一个交易的开关，切换时写回 tmsDealManage 表
 */
public class PosDealManageAdapter extends Adp<DealManageModel> {

    public PosDealManageAdapter(Context context) {
        super(new ArrayList<DealManageModel>(), context);
    }

    @Override
    protected View setView(int position, View view) {
        CheckBox box = view instanceof CheckBox ? (CheckBox) view : new CheckBox(context);
        final DealManageModel model = list.get(position);
        // Removing the listener first stops setChecked from firing a database write while a
        // recycled box is rebound.
        box.setOnCheckedChangeListener(null);
        box.setText(model.getDealDesc());
        box.setChecked(model.getStatus() == TmsDealManage.on);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int status = isChecked ? TmsDealManage.on : TmsDealManage.off;
                if (TmsDealManage.updateByDealCode(model.getDealCode(), status, context)) {
                    // The model changes only after the table write succeeds, so the two stay in
                    // step.
                    model.setStatus(status);
                } else {
                    // The model still holds the old status, so the redraw puts the box back to its
                    // previous state.
                    notifyDataSetChanged(); // 写入失败，按表中状态重绘
                }
            }
        });
        return box;
    }
}
