/*
 * Menu for changing passwords, where each of three entries opens UpdateManagePasswordActivity with
 * an integer "type" extra telling it which password to change.
 */
package com.selderix.pos.view.activity.posSetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selderix.pos.R;
import com.selderix.pos.view.activity.BaseActivity;

public class ModifyPasswordMenuActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_modify_manage_password);
        initTitle("修改管理员密码");
        init();
        setListener();
    }

    /**
     * Nothing to set up, because the layout's entries need only the click listeners added in
     * setListener.
     */
    @Override
    public void init() {

    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.modifyManagerPassword).setOnClickListener(this);
        findViewById(R.id.modifyMainManagePassword).setOnClickListener(this);
        findViewById(R.id.modifyOperPassword).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // modifyManagerPassword sends type 0, modifyMainManagePassword sends type 1 and
        // modifyOperPassword sends type 2, so this mapping must match what
        // UpdateManagePasswordActivity expects. The checks are separate ifs, but a view has a
        // single id, so at most one runs.
        if (v.getId() == R.id.modifyManagerPassword) {
            Intent intent = new Intent(this, UpdateManagePasswordActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        }
        if (v.getId() == R.id.modifyMainManagePassword) {
            Intent intent = new Intent(this, UpdateManagePasswordActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
        if (v.getId() == R.id.modifyOperPassword) {
            Intent intent = new Intent(this, UpdateManagePasswordActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }
}
