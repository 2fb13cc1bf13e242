/*
 * Static wrappers over the TmsRever singleton for the reversal table. Insert, read, update and
 * delete forward to the DAO, and checkRever reduces a full select to a yes/no answer.
 */
package com.selderix.pos.db.bill;

import android.content.Context;

import com.selderix.pos.db.dao.TmsRever;
import com.selderix.pos.db.model.ReverModel;

import java.util.List;

/**
 * 冲正数据
 */

public class ReverPPDBopr {
	/** 插入Rever */
	public static boolean insertRever(Context mContext, ReverModel reverModel) {
		boolean bresult = TmsRever.getSingleton(mContext).insert(reverModel);
		return bresult;
	}
	
	/** 获取Rever */
	public static List<ReverModel> getRever(Context mContext) {
		return TmsRever.getSingleton(mContext).select("");
	}

	/** 检查是否有冲正 */
	public static boolean checkRever(Context mContext){
		boolean bresult = false;
		List<ReverModel> reverModels = TmsRever.getSingleton(mContext).select("");
		// A null list and an empty list both count as no pending reversal; one or more rows gives
		// true.
		bresult = reverModels != null && reverModels.size()>0 ;
		return bresult;
	}
	
	/** 更新Rever */
	public static boolean upRever(Context mContext,String sWhere) {
		// sWhere carries whatever text the caller builds for the DAO's update.
		boolean bresult = TmsRever.getSingleton(mContext).update(sWhere);
		return bresult;
	}
	
	/** 删除Rever */
	public static boolean delRever(Context mContext){
		boolean bresult= TmsRever.getSingleton(mContext).delete("");
		return bresult;
	}

}
