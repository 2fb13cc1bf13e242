/*
 * Base list adapter that keeps a List and a Context and sends each row to the subclass's setView.
 * setView receives the recycled view to fill or replace. Rows are indexed by position, which also
 * serves as the item id.
 */
package com.cydezo.pos.view.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 通用列表适配器：子类在 setView 中填充每一项
 */
public abstract class Adp<T> extends BaseAdapter {
    protected List<T> list;
    protected Context context;

    public Adp(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
        // Notifies the list view so it redraws with the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setView(position, convertView);
    }

    /**
     * 加载布局
     */
    protected View load(int layout) {
        // Inflated without a parent, so the view is not attached here.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    /**
     * 设置 view 中 id 对应 TextView 的文字
     */
    protected void st(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    protected abstract View setView(int position, View view);
}
