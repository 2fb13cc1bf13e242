/*
 * Print menu screen that inflates print_setting_menu and keeps the four print option views in
 * fields. It then registers itself as click listener for four other view ids. onCreate runs init
 * before setListener.
 */
package com.selderix.pos.view.activity.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.view.activity.BaseActivity;

public abstract class PrintMenuActivity extends BaseActivity implements View.OnClickListener {
    private TextView printlastone;
    private TextView printany; 
    private TextView printdetail;
    private TextView printsummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_setting_menu);
        initTitle();
        init();
        setListener();
    }


    @Override
    public void init() {
    	// These four views are only stored; no listener is attached to them in this class.
    	printlastone=(TextView) findViewById(R.id.printlastone);
    	printany=(TextView) findViewById(R.id.printany);
    	printdetail=(TextView) findViewById(R.id.printdetail);
    	printsummary=(TextView) findViewById(R.id.printsummary);

    }

    /**
     * Requires layout_info, query, loginout and loginIn to exist in print_setting_menu; a missing
     * id makes findViewById return null and the call throw.
     */
    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.layout_info).setOnClickListener(this);
        findViewById(R.id.query).setOnClickListener(this);
        findViewById(R.id.loginout).setOnClickListener(this);
        findViewById(R.id.loginIn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.query){
        }else if(v.getId()==R.id.loginout){
        }else if(v.getId()==R.id.loginIn){
        }else if(v.getId()==R.id.settle){
        }
    }
}
