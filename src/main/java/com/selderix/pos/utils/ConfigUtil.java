/*
 * Reads and writes string settings in the private MyVals preference file, and keeps the server
 * host and port in a separate file. Writes use commit, so they finish before returning. Each
 * method catches and prints its own exceptions, so callers get false, an empty string or a default
 * instead of an error.
 */
package com.selderix.pos.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对配置的读取写入操作
 */

public class ConfigUtil {
	
	/**
	 * 写入
	 * @param context
	 * @param key_vals key:value=key_vals:key_vals,可以写入多项，两两配对
	 * @return
	 */
	public static boolean WriteString(Context context, String... key_vals) {
		boolean flag=false;
		try {
			SharedPreferences settings = context.getSharedPreferences("MyVals", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Values come in key, value pairs. {"a","1","b","2"} stores a=1 and b=2, while an odd
			// count such as three returns false and saves nothing.
			if(key_vals.length%2!=0){
				return flag;
			}
			for (int i = 0; i < key_vals.length; i = i + 2) 
				editor.putString(key_vals[i], key_vals[i + 1]);
			flag=editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 读数据
	 * @param context
	 * @param key 可以读取多项
	 * @return
	 */
	public static String[] ReadString(Context context, String... key) {
		// A missing key gives "" in its slot. If reading fails partway, the slots not yet filled
		// stay null.
		String[] vals=new String[key.length];
		try {
			SharedPreferences settings = context.getSharedPreferences("MyVals", Context.MODE_PRIVATE);
			for (int i = 0; i < key.length; i++) 
				vals[i] = settings.getString(key[i], "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return vals;
	}
	
	public static String ReadString(Context context, String key, String defVal) {
		String val = "";
		try {
			SharedPreferences settings = context.getSharedPreferences("MyVals", Context.MODE_PRIVATE);
			// defVal covers only a missing key; if the read throws, "" is returned instead.
			val = settings.getString(key, defVal);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return val;
	}
	
	public static String ReadString(Context context, String key) {
		String val = "";
		try {
			SharedPreferences settings = context.getSharedPreferences("MyVals", Context.MODE_PRIVATE);
			val = settings.getString(key, "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return val;
	}
	
	/**
	 * 服务器地址端口配置
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static Boolean SetServerHost(Context context,String... ServerUrl_Port) throws Exception {
		// Index 0 is saved as ServerUrl and index 1 as ServerPort in the ServerUrl_Setting file.
		// With fewer than two arguments the array access throws, is caught, and false is returned.
		try {
			Boolean flag=false;
			SharedPreferences settings = context.getSharedPreferences("ServerUrl_Setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("ServerUrl", ServerUrl_Port[0]);
			editor.putString("ServerPort", ServerUrl_Port[1]);
			flag=editor.commit();
			return flag;
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		return false;
	}
	
}
