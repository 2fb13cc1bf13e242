/*
 * Shows the stored management users in a ListView, read once through TmsManageUserInfo.selectBy
 * with an empty string and displayed by UserAdapter.
 */
package com.selderix.pos.view.activity.posSetting;

import android.os.Bundle;
import android.widget.ListView;

import com.selderix.pos.R;
import com.selderix.pos.db.dao.TmsManageUserInfo;
import com.selderix.pos.db.model.ManageUser;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.adapter.UserAdapter;

import java.util.List;

public class QuaryUserActivity extends BaseActivity {
    private ListView list_alluse;
    private List<ManageUser> list_users;
    private UserAdapter ua;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quary_user);
        initView();
        initTitle("查看所有账户");
    }
    private void initView() {
        list_alluse = (ListView) findViewById(R.id.listview_alluse);
        // The list is loaded only when the screen is created, so users added or removed later
        // appear only after it is opened again.
        list_users= TmsManageUserInfo.selectBy("",this);
        ua = new UserAdapter(this,list_users);
        list_alluse.setAdapter(ua);
    }
}
