/*
 * Builds the pre-authorization submenu as four grid entries and turns a tapped position into the
 * matching Actions call. The add order in the constructor sets the positions that
 * actionToYushouquanPos switches on, so the two must change together.
 */
package com.cydezo.pos.view.adapter;

import android.content.Context;

import com.cydezo.pos.util.Actions;
import com.selderix.pos.R;
import com.selderix.pos.view.adapter.BaseAuthMenuGridViewAdapter;

public class AuthMenuGridViewAdapter extends BaseAuthMenuGridViewAdapter {

    public AuthMenuGridViewAdapter(Context context) {
        super(context);
        // Entries carry no target activity class; what a tap does comes only from the position
        // switch below.
        list.add(new ActivityModel(null, R.drawable.auth_, "预授权"));
        list.add(new ActivityModel(null, R.drawable.auth_revoke, "预授权撤销"));
        list.add(new ActivityModel(null, R.drawable.auth_com, "预授权完成"));
        list.add(new ActivityModel(null, R.drawable.auth_com_revoke, "完成撤销"));
    }

    @Override
    protected void actionToYushouquanPos(int position) {
        // Positions outside 0 to 3 match no case and do nothing; every call passes an empty string
        // as its second argument.
        switch (position) {
            case 0:
                Actions.preAut(context, "");
                break;
            case 1:
                Actions.preAut_c(context, "");
                break;
            case 2:
                Actions.preAut_f(context, "");
                  break;
            case 3:
                Actions.preAut_f_c(context, "");
                  break;
        }
    }
}
