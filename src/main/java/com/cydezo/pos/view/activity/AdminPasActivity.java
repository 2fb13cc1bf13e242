/*
 * Routes the flow onward after the admin password screen. It picks the next screen from the
 * transaction number held in posInputDatas and hands the same object along.
 */
package com.cydezo.pos.view.activity;

import android.os.Bundle;

import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.view.activity.BaseAdminPasActivity;

public class AdminPasActivity extends BaseAdminPasActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void jumpActivity() {
		// Numbers 4 and 7 go to card entry, and 5 and 6 go to TranceActivity. Any other number
		// leaves this screen open, and each routed branch finishes it so Back does not return
		// here.
		switch (posInputDatas.getiTransNo()) {
		case 4:
			ToActivity.toActivity(this, CardActivity.class,posInputDatas);
			finish();
			break;
		case 5:
		case 6:
			ToActivity.toActivity(this, TranceActivity.class,posInputDatas);
			finish();
			break;
		case 7:
			ToActivity.toActivity(this, CardActivity.class,posInputDatas);
			finish();
			break;
		default:
			break;
		}

	}

}
