/*
 * Adapter for a paged list of card transactions. addList appends each page and clear empties the
 * list; both refresh the view. Each row uses the two-line platform layout: trace number and amount
 * on the first line, the date on the second.
 */
package com.selderix.pos.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydezo.pos.view.utils.Adp;
import com.selderix.pos.db.model.TranslogModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡交易流水列表：每项显示凭证号、金额和日期
 */
public class CardDealListAdapter extends Adp<TranslogModel> {

    public CardDealListAdapter(Context context) {
        super(new ArrayList<TranslogModel>(), context);
    }

    /**
     * 追加一页流水
     */
    public void addList(List<TranslogModel> models) {
        // A null page adds nothing but still refreshes the view.
        if (models != null) {
            list.addAll(models);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public TranslogModel getItem(int position) {
        // Typed override, so callers get a TranslogModel without casting.
        return list.get(position);
    }

    @Override
    protected View setView(int position, View view) {
        if (view == null) {
            // Inflates the layout only when no row is recycled.
            view = load(android.R.layout.simple_list_item_2);
        }
        TranslogModel model = list.get(position);
        st(view, android.R.id.text1, "凭证号: " + model.getTraceNo() + "    金额: " + model.getAmt());
        st(view, android.R.id.text2, model.getDate());
        return view;
    }
}
