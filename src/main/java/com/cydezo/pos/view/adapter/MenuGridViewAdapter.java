/*
 * Builds the main function menu as seven grid entries and routes a tapped position either to an
 * Actions transaction call or to another screen. Positions come from the add order in the
 * constructor, so inserting or reordering entries shifts the meaning of every case in
 * jumpActivity. The Activity given to the constructor is kept here for those calls.
 */
package com.cydezo.pos.view.adapter;

import android.app.Activity;
import android.content.Context;

import com.cydezo.pos.util.Actions;
import com.cydezo.pos.view.activity.AuthMenuActivity;
import com.cydezo.pos.view.activity.MainActivity;
import com.cydezo.pos.view.activity.ManageMenuActivity;
import com.selderix.pos.R;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.adapter.BaseMenuGridViewAdapter;

/**
 * 功能菜单适配器
 */
public class MenuGridViewAdapter extends BaseMenuGridViewAdapter {

    /**
     * Same Activity that is handed to the base class; jumpActivity uses it to start transactions
     * and open screens.
     */
    private Context context;

    public MenuGridViewAdapter(Activity context) {
        super(context);
        this.context = context;
         // The first three entries name MainActivity, but the switch in jumpActivity decides what
         // a tap on them does.
         list.add(new ActivityModel(MainActivity.class, R.drawable.cardpay, "消费"));
         list.add(new ActivityModel(MainActivity.class, R.drawable.menu_chexiao, "撤销"));
         list.add(new ActivityModel(MainActivity.class, R.drawable.menu_tuihuo, "退货"));
         // Position 3 has no case in jumpActivity and reaches the default branch.
         list.add(new ActivityModel(null, R.drawable.menu_jiaoyijilu, "订单消费"));
         list.add(new ActivityModel(null, R.drawable.auth_, "预授权"));

         list.add(new ActivityModel(null, R.drawable.menu_zijinguiji, "余额查询"));

         list.add(new ActivityModel(null, R.drawable.menu_guanli, "管理"));


    }


    @Override
    protected void jumpActivity(int position) {
        switch (position) {
            case 0:
                Actions.sale(context, "");
                break;
            case 1:
                Actions.saleVoid(context, "");
                break;
            case 2:
                Actions.refund(context);
                break;
            case 4:
                // Opens a further menu screen instead of starting a transaction directly.
                ToActivity.toActivity(context, AuthMenuActivity.class);
                  break;
            case 5:
                Actions.blance(context);

                break;
            case 6:
                ToActivity.toActivity(context, ManageMenuActivity.class);
                break;
            default:
                break;
        }
    }
}
