/*
 * Has no UI of its own. It takes the "errMsg" extra, broadcasts it as a JSON PosResult with result
 * code 0 on the "com.selderix.pos.callback" action, and then finishes.
 */
package com.selderix.pos.view.activity.result;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selderix.pos.model.PosResult;
import com.selderix.pos.view.activity.BaseActivity;

public class FailureActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendBroadcase(getIntent().getStringExtra("errMsg"));
		finish();
	}

	protected void sendBroadcase(String errString) {

		try {

			/* 设置返回对象 */
			PosResult posResult = new PosResult();
			posResult.setResultCode(0);
			posResult.setResultMsg(errString);

			/* 将对象转换成为JSON数据 */
			Gson gson = new Gson();
			/* 获取包装数据 */
			Intent intent = new Intent("com.selderix.pos.callback");
			intent.putExtra("posResult", gson.toJson(posResult));
			/* 发送广播 */
			sendBroadcast(intent);

		} catch (Exception e) {
			// Any failure while building or sending the broadcast is only printed, and onCreate
			// still calls finish.
			e.printStackTrace();
		}

	}
}
