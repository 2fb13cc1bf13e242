/*
 * Base adapter for icon menus. Each ActivityModel is drawn as a centred TextView with its icon
 * above its name. A click passes the item position to jumpActivity, which subclasses implement.
 * The list starts empty and is filled through Adp.
 */
package com.selderix.pos.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cydezo.pos.view.adapter.ActivityModel;
import com.cydezo.pos.view.utils.Adp;

import java.util.ArrayList;

/**
 * 功能菜单适配器基类：每项显示图标和名称，点击时调用 jumpActivity(位置)
 */
public abstract class BaseMenuGridViewAdapter extends Adp<ActivityModel> {

    public BaseMenuGridViewAdapter(Context context) {
        super(new ArrayList<ActivityModel>(), context);
    }

    @Override
    protected View setView(final int position, View view) {
        // Reuses the recycled TextView so scrolling does not allocate a new one per row.
        TextView item = view instanceof TextView ? (TextView) view : new TextView(context);
        ActivityModel model = list.get(position);
        item.setGravity(Gravity.CENTER);
        item.setText(model.name);
        // The icon goes in the top slot; the zeros mean no drawable on the other sides.
        item.setCompoundDrawablesWithIntrinsicBounds(0, model.imageId, 0, 0);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(position);
            }
        });
        return item;
    }

    protected abstract void jumpActivity(int position);
}
