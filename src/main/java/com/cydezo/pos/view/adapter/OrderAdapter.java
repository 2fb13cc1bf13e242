/*
 * Shows a list of string maps as rows of two text fields, one row per map. The count and items
 * come straight from the list given to the constructor, and the row position serves as the id.
 * getView reuses recycled rows through a holder stored in the view tag, then fills both fields
 * from the keys text1 and text2.
 */
package com.cydezo.pos.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selderix.dahuapos.R;

import java.util.List;
import java.util.Map;

public class OrderAdapter extends BaseAdapter {

    /**
     * Kept as passed in; getCount calls size on it, so it must not be null.
     */
    private List<Map<String, String>> list;
    private Context context;

    public OrderAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the id is the position, an id refers to a different row once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder;
        // Inflate and look up the two text views only for a new row; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_pos_deal_order, null);
            viewHoder.textView = (TextView) convertView.findViewById(R.id.item_1);
            viewHoder.textView2 = (TextView) convertView.findViewById(R.id.item_2);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();

        }

        Map<String, String> map = list.get(position);
        // A map without the key gives null, which is passed to setText as it is.
        viewHoder.textView.setText(map.get("text1"));
        viewHoder.textView2.setText(map.get("text2"));

        return convertView;
    }

    class ViewHoder {
        TextView textView;
        TextView textView2;
    }

}
