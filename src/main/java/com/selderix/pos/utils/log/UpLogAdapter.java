/*
 * Shows the log files as check boxes labelled with the bare file name. Ticking a box writes the
 * state back into its LogFileModel, so the caller can read the choices from the list afterwards.
 */
package com.selderix.pos.utils.log;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cydezo.pos.view.utils.Adp;

import java.io.File;
import java.util.List;

/**
 * 日志文件列表：每项为文件名和勾选框，勾选结果记在 LogFileModel 中
 */
public class UpLogAdapter extends Adp<LogFileModel> {

    public UpLogAdapter(Context context, List<LogFileModel> data) {
        super(data, context);
    }

    public void setData(List<LogFileModel> data) {
        setList(data);
    }

    @Override
    protected View setView(int position, View view) {
        // Reuses the recycled CheckBox when there is one.
        CheckBox box = view instanceof CheckBox ? (CheckBox) view : new CheckBox(context);
        final LogFileModel model = list.get(position);
        // The old listener is removed before setChecked; otherwise a recycled box would write this
        // item's state into the model it showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(new File(model.getFile()).getName());
        box.setChecked(model.isChecked());
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                model.setChecked(isChecked);
            }
        });
        return box;
    }
}
