package com.selderix.pos.db.bill;

import android.content.Context;

import com.selderix.pos.db.dao.TmsTranslog;
import com.selderix.pos.db.model.TranslogModel;

import java.util.List;

public class TranslogPPDBopr {
	/**
	 * 写入交易记录
	 * 
	 * @param context
	 * @param translogModel
	 * @return
	 */
	public static boolean insertTransLog(final Context context, final TranslogModel translogModel) {
		return TmsTranslog.getSingleton(context).insert(translogModel);
	}

	/**
	 * 修改交易状态
	 * 
	 * @param context
	 * @param transNO
	 * @param transStatus
	 * @return
	 */
	public static boolean upTransLog(Context context, String transNO, String transStatus) {
		String string = "update TransLog set TransStatus = '" + escape(transStatus) + "' where TraceNo='" + escape(transNO) + "'";
		return TmsTranslog.getSingleton(context).update(string);
	}

	/**
	 * 更新Remark3
	 * 
	 * @param context
	 * @return
	 */
	public static boolean upTransLogForPic(Context context, String transNO, String iamgeFile) {
		String string = "update TransLog set remark3 = '" + escape(iamgeFile) + "' where TraceNo='" + escape(transNO) + "'";
		return TmsTranslog.getSingleton(context).update(string);
	}

	/**
	 * 获取整张表的所有记录
	 * 
	 * @param context
	 * @return
	 */
	public static List<TranslogModel> getTranslog(Context context) {
		String string = " order by IndexID Desc ";
		return TmsTranslog.getSingleton(context).select(string);
	}

	/**
	 * 分页查询指定日期之后的记录
	 * 
	 * @param context
	 * @param date
	 * @param pageSize
	 *            每页条数
	 * @param page
	 *            页码
	 * @return
	 */
	public static List<TranslogModel> getTranslog(Context context, String date, int pageSize, int page) {
		String string = " where date>'" + escape(date) + "' order by IndexID Desc limit " + pageSize + " offset " + pageSize * page;
		return TmsTranslog.getSingleton(context).select(string);
	}

	/**
	 * 交易金额合计
	 * 
	 * @param context
	 * @param date
	 * @param type
	 *            交易类型。
	 * @return
	 */
	public static double getTotalAmt(Context context, String date, int[] type) {
		return TmsTranslog.getSingleton(context).sumAmt(date, type);
	}

	/**
	 * Query the RefNo
	 * 
	 * @param context
	 * @param refNo
	 * @return
	 */
	public static List<TranslogModel> getTranslogforRefNO(Context context, String refNo) {
		String where = "where refNo='" + escape(refNo) + "'";
		return TmsTranslog.getSingleton(context).select(where);
	}

	/**
	 * Query the SQMNO
	 * 
	 * @param context
	 * @param sqmNo
	 * @return
	 */
	public static List<TranslogModel> getTranslogforSQM(Context context, String sqmNo) {
		String where = "where sqmNo='" + escape(sqmNo) + "'";
		return TmsTranslog.getSingleton(context).select(where);
	}

	/**
	 * Query the TranseLog
	 * 
	 * @param context
	 * @param traceNo
	 * @return
	 */
	public static List<TranslogModel> getTranslogforTrace(Context context, String traceNo) {
		String where = "where TraceNo='" + escape(traceNo) + "'";
		return TmsTranslog.getSingleton(context).select(where);
	}

	/**
	 * 清理交易记录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean delTransLog(Context context) {
		return TmsTranslog.getSingleton(context).delete("");
	}

	/**
	 * 按IndexId删除交易记录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean delTransLogForIndexId(Context context, String indexId) {
		String wherestring = "where IndexId='" + escape(indexId) + "'";
		return TmsTranslog.getSingleton(context).delete(wherestring);
	}

	/**
	 * 按交易类型统计记录数
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static int selectCount(int type, Context context) {
		String string = "where TransType='" + type + "'";
		return TmsTranslog.getSingleton(context).selectCount(string);
	}

	/**
	 * 统计记录数
	 * 
	 * @param context
	 * @return
	 */
	public static int selectCount(Context context) {
		return TmsTranslog.getSingleton(context).selectCount("");
	}

	/***
	 * 查询借记卡的流水
	 * 
	 * @param context
	 * @return
	 */
	public static List<TranslogModel> selectCountForJJDel(Context context) {
		String where = "where TransType='1' or TransType='41' or TransType='0' or TransType='59'"
				+ " or TransType='1010' or TransType='3'";
		return TmsTranslog.getSingleton(context).select(where);
	}

	/**
	 *
	 * 查询交易类型不为2003的所有交易
	 * 
	 * @return
	 */
	public static List<TranslogModel> selectTransLogs(Context context) {
		String where = "where TransType<>'2003'";
		return TmsTranslog.getSingleton(context).select(where);
	}

	/***
	 * 查询贷记卡的流水
	 * 
	 * @param context
	 * @return
	 */
	public static List<TranslogModel> selectCountForDJDel(Context context) {
		String where = "where TransType='0' or TransType='1005' or TransType='6' or TransType='5'"
				+ " or TransType='0' or TransType='7'";
		return TmsTranslog.getSingleton(context).select(where);
	}

	/**
	 * 查询交易类型为66的交易
	 * 
	 * @return
	 */
	public static List<TranslogModel> selectQpbocSale(Context context) {
		String where = "where TransType = '66'";
		return TmsTranslog.getSingleton(context).select(where);
	}

	/**
	 * 将主表的数据插入到中间表中
	 * 
	 * @param context
	 * @return
	 */
	public static boolean insertAtoB(Context context) {
		return TmsTranslog.getSingleton(context).insertAtoB("");
	}

	// 转义单引号，供拼接到SQL字符串字面量中
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
