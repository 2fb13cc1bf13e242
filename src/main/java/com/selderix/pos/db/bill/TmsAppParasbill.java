/*
 * Thin static facade over the TmsAppParas singleton: delete with an empty condition, insert of one
 * string value, and a select that returns a String array, each passing the DAO's result back.
 */
package com.selderix.pos.db.bill;

import android.content.Context;

import com.selderix.pos.db.dao.TmsAppParas;

public class TmsAppParasbill {

	/** 删除appParas */
	public static boolean delete(Context mContext) {
		boolean bresult = TmsAppParas.getSingleton(mContext).delete("");
		return bresult;
	}	
	
	/** 插入appParas */
	public static boolean insert(String s,Context mContext) {
		boolean bresult = TmsAppParas.getSingleton(mContext).insert(s,mContext);
		return bresult;
	}
	
	/** 获取appParas */
	public static String[] select(Context mContext){
		return TmsAppParas.getSingleton(mContext).select("");
	}

}
