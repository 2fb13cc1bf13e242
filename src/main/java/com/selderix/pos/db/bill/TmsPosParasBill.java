/*
 * Static helper that initialises POS parameters through the TmsPosParas singleton obtained for the
 * given context.
 */
package com.selderix.pos.db.bill;

import android.content.Context;

import com.selderix.pos.db.dao.TmsPosParas;

public class TmsPosParasBill {
	/**
	 * 初始化POS参数
	 * 
	 * @param context
	 */
	public static void initCapk(Context context) {
		TmsPosParas.getSingleton(context).InitSelderixParas();
	}
}
