/*
 * Reads and deletes rows of the old transaction log through the TmsOldTranslog singleton. Each
 * method builds its filter as a SQL where-clause string and passes it to the DAO's select,
 * selectCount or delete. The methods keep no state, so they need no call order, and each returns
 * the DAO's result directly.
 */
package com.selderix.pos.db.bill;

import android.content.Context;
import android.database.DatabaseUtils;

import com.selderix.pos.db.dao.TmsOldTranslog;
import com.selderix.pos.db.model.TranslogModel;

import java.util.List;

public class OldTranslogPPDBopr {

	/** 获取所有交易 */
	public static List<TranslogModel> getTranslog(Context mContext) {
		return TmsOldTranslog.getSingleton(mContext).select("");
	}

	/** 清空所有交易 */
	public static boolean delTransLog(Context mContext) {
		boolean bresult = TmsOldTranslog.getSingleton(mContext).delete("");
		return bresult;
	}

	/** 清空指定index的交易 */
	public static boolean delTransLogForIndexId(Context mContext, String iNowTraceNo) {
		// String.valueOf turns a null id into the text null before escaping, so the literal is
		// always quoted; for example, 12 becomes where IndexId='12'.
		String sWhere = "where IndexId=" + DatabaseUtils.sqlEscapeString(String.valueOf(iNowTraceNo));
		boolean bresult = TmsOldTranslog.getSingleton(mContext).delete(sWhere);
		return bresult;
	}

	/** TransType=交易类型 获取对应交易类型记录数 */
	public static int selectCount(int iTransType, Context mContext) {
		// The int is placed inside quotes, so 3 yields where TransType='3'; no escaping is needed
		// because an int only produces digits and a minus sign.
		String sWhere = " where TransType='" + iTransType + "'";
		int iselect = TmsOldTranslog.getSingleton(mContext).selectCount(sWhere);
		return iselect;
	}

	/** 获取交易笔数 */
	public static int selectCount(Context mContext) {
		int iselect = TmsOldTranslog.getSingleton(mContext).selectCount("");
		return iselect;
	}

	public static List<TranslogModel> selectCountForJJDel(Context mContext) {
		String sWhere = "where TransType='1' or TransType='41' or TransType='0' "
				+ "or TransType='59' or TransType='1010' or TransType='3'";
		List<TranslogModel> models = TmsOldTranslog.getSingleton(mContext).select(sWhere);
		return models;
	}

	public static List<TranslogModel> selectTransLogs(Context mContext) {
		// Returns every row whose TransType is not 2003, compared as the quoted text '2003'.
		String sWhere = "where TransType<>'2003'";
		List<TranslogModel> models = TmsOldTranslog.getSingleton(mContext).select(sWhere);
		return models;
	}

	public static List<TranslogModel> selectCountForDJDel(Context mContext) {
		String sWhere = "where TransType='0' or TransType='1005' or TransType='6' " + "or TransType='5' or TransType='0' or TransType='7'";
		List<TranslogModel> models = TmsOldTranslog.getSingleton(mContext).select(sWhere);
		return models;
	}

	public static List<TranslogModel> selectQpbocSale(Context mContext) {
		String sWhere = "where UptoUMP = '06'";
		List<TranslogModel> models = TmsOldTranslog.getSingleton(mContext).select(sWhere);
		return models;
	}

}
