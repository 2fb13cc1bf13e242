/*
 * Print menu that registers four print options in print_setting_menu. Each tap is forwarded to the
 * matching abstract print method in the subclass.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.view.View;

import com.selderix.pos.R;
import com.selderix.pos.view.activity.BaseActivity;

/**
 * 页面功能：打印菜单
 */
public abstract class BasePrintMenuActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_setting_menu);
        initTitle();
        // onCreate never calls init, so an override of init does not run from here.
        setListener();
    }


    @Override
    public void init() {

    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.printlastone).setOnClickListener(this);
        findViewById(R.id.printany).setOnClickListener(this);
        findViewById(R.id.printdetail).setOnClickListener(this);
        findViewById(R.id.printsummary).setOnClickListener(this);
    }

    /**
     * Each registered id maps to exactly one abstract method. Any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.printlastone){
            printLastone();
        }else if(v.getId()==R.id.printany){
            printany();
        }else if(v.getId()==R.id.printdetail){
            printdetail();
        }
        else if(v.getId()==R.id.printsummary){
            printsummary();
        }
    }
    /**
     * 功能：打印上一交易
     */
    public abstract void printLastone() ;
    /**
     * 打印任意交易
     */
    public abstract void printany() ;
    /**
     * 功能：明细查询
     */
    public abstract void printdetail() ;
    /**
     * 功能：汇总查询
     */
    public abstract void printsummary() ;
}
