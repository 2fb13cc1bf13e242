/*
 * Shares one Android Context app-wide through a public static field.
 */
package com.meldavo.smartpos.porting;

import android.content.Context;

/**
 * 应用的Context, 由PosApplication启动时设置
 */
public class AppContextHolder {
	public static Context context;
}
