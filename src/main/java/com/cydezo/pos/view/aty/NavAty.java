/*
 * Fragment host for the operator and manager screens. It reads the "isInUse" and "userType"
 * extras. When not in use it shows MainMenuFrag for operators or KeySettingFrag for managers in
 * R.id.layout_val, and finishes for any other type. showingFragment tracks the visible fragment,
 * and onBackPressed uses it to decide between a two-press exit, a two-press finish or a FragUtil
 * back step.
 */
package com.cydezo.pos.view.aty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cydezo.pos.app.App;
import com.cydezo.pos.view.base.BaseFragAty;
import com.cydezo.pos.view.frag.KeySettingFrag;
import com.cydezo.pos.view.frag.MainMenuFrag;
import com.cydezo.pos.view.utils.FragUtil;
import com.cydezo.pos.view.utils.msg;
import com.selderix.dahuapos.R;
import com.selderix.pos.utils.log.Log;

public class NavAty extends BaseFragAty{
    /**
     * Updated by every fragment switch; back handling compares its class name.
     */
    public Fragment showingFragment;
    private boolean isInUse;
    /**
     * Accepted values of the "userType" extra; MainAty sends userType_manager.
     */
    public static String userType_oper="userType_oper";
    public static String userType_manager="userType_manager";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_nav);
        isInUse = this.getIntent().getBooleanExtra("isInUse", false);
        // The intent must carry extras, and a "userType" string whenever isInUse is false, because
        // equals is called on it.
        String userType = getIntent().getExtras().getString("userType");
        // When isInUse is true no fragment is shown at creation.
        if (!isInUse) {
            if (userType.equals(userType_oper)) {
                showingFragment=FragUtil.showFragment(null, new MainMenuFrag(), R.id.layout_val, this);
            }
            else if (userType.equals(userType_manager)) {
                showingFragment=FragUtil.showFragment(null, new KeySettingFrag(), R.id.layout_val, this);
            }
            else {
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    //fragment切换顺序
    public void SwitchFrag(Fragment cur, Fragment aft) {
        // Stores the fragment FragUtil returns so that back handling sees the one now showing.
        showingFragment=FragUtil.showFragment(cur, aft, R.id.layout_val, this);
    }

    @Override
    public void onBackPressed() {
        // An empty name means no fragment is tracked, which leads to the default back handling.
        String ShowingFrag = showingFragment == null ? "" : showingFragment.getClass().getName();
        String MainFrag = MainMenuFrag.class.getName();
        String SysFrag=KeySettingFrag.class.getName();
        Log.printLog("ShowingFrag:" + ShowingFrag);
        //外部调用
        if (isInUse) {
            // exitTime comes from the base class. The first press records it and shows a hint; a
            // second press within 2000 ms acts. Presses at 0 and 1500 ms exit, while presses at 0
            // and 2500 ms only restart the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                msg.ss("再按一次退出程序!");
                exitTime = System.currentTimeMillis();
                Log.printLog("外部调用");
            } else {
                App.EXIT();
                Log.printLog("外部调用EXIT");
            }
        } else if (ShowingFrag.equals(MainFrag)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                msg.ss("再按一次退出!");
                exitTime = System.currentTimeMillis();
                Log.printLog("主页面");
            } else {
                App.EXIT();
                Log.printLog("主页面EXIT");
            }
        } else if( ShowingFrag.equals(SysFrag) ){
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                msg.ss("再按一次退出!");
                exitTime = System.currentTimeMillis();
                Log.printLog("参数设置");
            } else {
                Log.printLog("参数设置finish");
                finish();
            }
        }
        else if( (!ShowingFrag.equals("")) && (ShowingFrag.length() > 0)  ){
            FragUtil.back(this);
            Log.printLog("FragUtil.back");
        }
        else {
            super.onBackPressed();
            Log.printLog("super.onBackPressed");
        }
    }

    @Override
    protected void onDestroy() {
        // FragUtil state for this activity is cleared before the base teardown.
        FragUtil.clear(this);
        super.onDestroy();
    }

    @Override
    public void onFinish() {

    }




    //设置界面标题
    public void setTitle(String msg) {
        // Writes the title into the txt_title view rather than the window title.
        FindTitleSetText(R.id.txt_title, msg);
    }
}
