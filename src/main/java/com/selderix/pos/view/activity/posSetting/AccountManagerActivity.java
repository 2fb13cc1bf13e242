/*
 * Account management menu with four buttons. Adding a supervisor and adding an operator both open
 * AddUserInfoActivity and are told apart by the "type" extra: 1 or 2. The other two buttons open
 * the delete-operator and all-accounts screens. The listeners are set in onCreate after the layout
 * is inflated.
 */
package com.selderix.pos.view.activity.posSetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selderix.pos.R;
import com.selderix.pos.view.activity.BaseActivity;

/**
 * @description: 账户管理: 添加主管、添加操作员、删除操作员、查看所有账户
 */
public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        initTitle("账户管理");
        // Must come after setContentView, because findViewById needs the inflated layout.
        setListener();
    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.add_director).setOnClickListener(this);
        findViewById(R.id.add_operater).setOnClickListener(this);
        findViewById(R.id.delete_operater).setOnClickListener(this);
        findViewById(R.id.look_allacount).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_director) {
            // "type" 1 asks AddUserInfoActivity for a supervisor; the operator branch passes 2.
            startActivity(new Intent(this, AddUserInfoActivity.class).putExtra("type", 1));
        } else if (v.getId() == R.id.add_operater) {
            startActivity(new Intent(this, AddUserInfoActivity.class).putExtra("type", 2));
        } else if (v.getId() == R.id.delete_operater) {
            // Deleting and listing need no extras.
            startActivity(new Intent(this, DeleteOperaterActivity.class));
        } else if (v.getId() == R.id.look_allacount) {
            startActivity(new Intent(this, QuaryUserActivity.class));
        }
    }
}
