/*
 * Static facade over the TmsCAPK singleton; insert and delete discard any DAO result, while select
 * returns the DAO's String array as is.
 */
package com.selderix.pos.db.bill;

import android.content.Context;

import com.selderix.pos.db.dao.TmsCAPK;

public class TmsCapkBill {

	
	/** 插入CAPK */
	public static void insert(String s,Context mContext) {
		TmsCAPK.getSingleton(mContext).insert(s,mContext);
	}
	
	/** 删除CAPK */
	public static void delete(Context mContext){
		TmsCAPK.getSingleton(mContext).delete("");
	}
	
	/** 获取CAPK */
	public static String[] select(Context mContext){
		return TmsCAPK.getSingleton(mContext).select("");
	}
	
}
