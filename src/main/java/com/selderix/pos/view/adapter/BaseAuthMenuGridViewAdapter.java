/*
 * Keeps the icon grid behaviour of BaseMenuGridViewAdapter and sends every item click to
 * actionToYushouquanPos, which subclasses implement.
 */
package com.selderix.pos.view.adapter;

import android.content.Context;

/**
 * 预授权菜单适配器基类：点击时调用 actionToYushouquanPos(位置)
 */
public abstract class BaseAuthMenuGridViewAdapter extends BaseMenuGridViewAdapter {

    public BaseAuthMenuGridViewAdapter(Context context) {
        super(context);
    }

    @Override
    protected void jumpActivity(int position) {
        actionToYushouquanPos(position);
    }

    protected abstract void actionToYushouquanPos(int position);
}
