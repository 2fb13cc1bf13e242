/*
 * Static helpers for the AmtTotal print-statistics table. Each method fetches the TmsAmtTotal
 * singleton for the given Context, forwards the call and returns the DAO's boolean or list
 * unchanged.
 */
package com.selderix.pos.db.bill;

import android.content.Context;

import com.selderix.pos.db.dao.TmsAmtTotal;
import com.selderix.pos.db.model.AmtTotalModel;

import java.util.List;

/**
 * 打印统计数据
 */

public class AmtTotalPPDBopr {
	/** 插入AmtTotal */
	public static boolean insertAmtTotal(Context mContext, AmtTotalModel amtTotalModel) {
		boolean bresult = TmsAmtTotal.getSingleton(mContext).insert(amtTotalModel);
		return bresult;
	}
	
	/** 更新AmtTotal */
	public static boolean upAmtTotal(Context mContext,String sWhere) {
		// sWhere is handed to the DAO exactly as given, so the caller builds its whole content.
		boolean bresult = TmsAmtTotal.getSingleton(mContext).update(sWhere);
		return bresult;
	}
	
	/** 删除AmtTotal */
	public static boolean delAmtTotal(Context mContext){
		boolean bresult= TmsAmtTotal.getSingleton(mContext).delete("");
		return bresult; 
	}
	
	/** 获取AmtTotal */
	public static List<AmtTotalModel> getAmtTotal(Context mContext){
		return TmsAmtTotal.getSingleton(mContext).select("");
	}

}
