/*
 * An Application subclass whose onCreate creates internal storage files, turns on log output from
 * the native library and stores the application context in a shared holder.
 */
package com.meldavo.smartpos.porting;

import android.app.Application;

import com.jniexport.UROPElibJni;
import com.selderix.pos.utils.common.Files;

public class PosApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

        //创建内部存储文件
		Files.createFile(getApplicationContext());
		UROPElibJni.LogOutEnable(1);
		AppContextHolder.context = getApplicationContext();
	}

}
