/*
 * Reads and writes the SettingDatas terminal-parameter table through the TmsSetting singleton.
 * Most writers build a complete update statement by joining column assignments, passing each value
 * through quote so it becomes an escaped SQL string literal, and then hand the whole statement to
 * the DAO's update. Overloads that take an int indexID append a where IndexID clause and so change
 * one row. The others have no where clause, so their statement covers every row in the table. No
 * state is kept here, and each call stands alone.
 */
package com.selderix.pos.db.bill;

import android.content.Context;
import android.database.DatabaseUtils;

import com.selderix.pos.db.dao.TmsSetting;
import com.selderix.pos.db.model.SettingDatasModel;

import java.util.List;

public class SettingDatasPPDBopr {
	/** 插入SettingDatas */
	public static boolean insertSettingDatas(Context mContext, SettingDatasModel setDatasModel) {
		boolean bresult = TmsSetting.getSingleton(mContext).insert(setDatasModel);
		return bresult;
	}
	
	/** 获取SettingDatas */
	public static List<SettingDatasModel> getSettingDatas(Context mContext){
		return TmsSetting.getSingleton(mContext).select("");
	}
	
	/** 获取指定序列号的SettingDatas  */
	public static List<SettingDatasModel> getSettingDatas(Context mContext,int indexiD){
		// indexiD is an int joined without quotes, so 2 gives where IndexID=2 and needs no
		// escaping.
		return TmsSetting.getSingleton(mContext).select(" where IndexID="+indexiD);
	}	
	/** 根据商户号和终端号获取SettingDatas */
	public static List<SettingDatasModel>  getSettingDatas(Context mContext,String sUnitNum,String sTermId){
		// Both values are quoted, so unit M1 and terminal T1 become where sUnitNum='M1' and
		// sTermId='T1'; a null argument becomes the literal 'null', not SQL NULL.
		return TmsSetting.getSingleton(mContext).select(" where sUnitNum="+quote(sUnitNum)+" and sTermId="+quote(sTermId));
	}

	/** 删除SettingDatas*/
	public static boolean delSettingDatas(Context mContext){ 
		boolean bresult= TmsSetting.getSingleton(mContext).delete("");
		return bresult; 
	}
	
	/** 更新SettingDatas*/
	public static boolean upSettingDatas(Context mContext,String sUnitChnName,String sUnitNum,String sTermId,String sTPDU,String iNowTraceNo,String iNowBatchNo,
			String sIPAddr,String sIPport,String iCommWaitTime,String iReReverseTimes){
		 // Sets ten columns at once; with no where clause every row receives the same values, so
		 // on a table holding several IndexID rows this overwrites all of them.
		 String sql ="update SettingDatas set sUnitChnName="+quote(sUnitChnName)+",sUnitNum="+quote(sUnitNum)+",sTermId="+quote(sTermId)+
					",sTPDU="+quote(sTPDU)+",iNowTraceNo="+quote(iNowTraceNo)+",iNowBatchNo="+quote(iNowBatchNo)+",sIPAddr="+quote(sIPAddr)+
					",sIPport="+quote(sIPport)+",iCommWaitTime="+quote(iCommWaitTime)+",iReReverseTimes="+quote(iReReverseTimes);
		 boolean bresult= TmsSetting.getSingleton(mContext).update(sql); 
		 return bresult;
	}
	
	/** 更新指定序列号的SettingDatas */
	public static boolean upSettingDatas(Context mContext,String sUnitChnName,String sUnitNum,String sTermId,String sTPDU,String iNowTraceNo,String iNowBatchNo,
			String sIPAddr,String sIPport,String iCommWaitTime,String iReReverseTimes,int indexID){
		 String sql ="update SettingDatas set sUnitChnName="+quote(sUnitChnName)+",sUnitNum="+quote(sUnitNum)+",sTermId="+quote(sTermId)+
					",sTPDU="+quote(sTPDU)+",iNowTraceNo="+quote(iNowTraceNo)+",iNowBatchNo="+quote(iNowBatchNo)+",sIPAddr="+quote(sIPAddr)+
					",sIPport="+quote(sIPport)+",iCommWaitTime="+quote(iCommWaitTime)+",iReReverseTimes="+quote(iReReverseTimes);
				// Adding the clause after the assignments limits the change to the row with that
				// IndexID; for example, 1 ends the statement with where IndexID=1.
				sql=sql+" where IndexID="+indexID;
		 boolean bresult= TmsSetting.getSingleton(mContext).update(sql); 
		 return bresult;
	}
	
	/** 初始化参数 */
	public static boolean initSettingDatas(Context mContext,String sUnitChnName,String sUnitNum,String sTPDU,String sIPAddr,String sIPport){
		// Writes only the name, unit number, TPDU, address and port columns; sTermId and the trace
		// and batch numbers keep their current values.
		String sql = "update SettingDatas set sUnitChnName="+quote(sUnitChnName)+",sUnitNum="+quote(sUnitNum)+",sTPDU="+quote(sTPDU)
				+",sIPAddr="+quote(sIPAddr)+",sIPport="+quote(sIPport);
		
		boolean bresult= TmsSetting.getSingleton(mContext).update(sql); 
		return bresult;
		
	}
	/** 更新TPDU IP IPPort */
	public static boolean upSettingDatas(Context mContext,String sTPDU,String sIPAddr,String sIPport,String iCommWaitTime,String iReReverseTimes,String indexID){
		 // Updates the TPDU, address, port, wait time and reversal count on all rows, and leaves
		 // the trace and batch numbers untouched.
		 String sql ="update SettingDatas set sTPDU="+quote(sTPDU)+",sIPAddr="+quote(sIPAddr)+
				",sIPport="+quote(sIPport)+",iCommWaitTime="+quote(iCommWaitTime)+",iReReverseTimes="+quote(iReReverseTimes);
		 boolean bresult= TmsSetting.getSingleton(mContext).update(sql); 
		 return bresult;
	}
	
	/** 更新商户号等信息 */
	public static boolean upSettingDatas(Context mContext,String sUnitChnName,String sUnitNum,String sTermId,String iNowTraceNo,String iNowBatchNo,int indexID){
		 String sql ="update SettingDatas set sUnitChnName="+quote(sUnitChnName)+",sUnitNum="+quote(sUnitNum)+",sTermId="+
				quote(sTermId)+",iNowTraceNo="+quote(iNowTraceNo)+",iNowBatchNo="+quote(iNowBatchNo);
			// Restricting by IndexID lets one row's merchant details and counters change while the
			// other rows keep theirs.
			sql=sql+" where IndexID="+indexID;
		 boolean bresult= TmsSetting.getSingleton(mContext).update(sql); 
		 return bresult;
	}
	
	/** 更新TPDU IP IPPort */	
	public static boolean upSettingDatas(Context mContext,String sTPDU,String iNowTraceNo,String iNowBatchNo,
			String sIPAddr,String sIPport,String iCommWaitTime,String iReReverseTimes){
		 // Adds iNowTraceNo and iNowBatchNo to the TPDU, address and timing set; the otherwise
		 // identical overload with a trailing int limits the same update to one IndexID.
		 String sql ="update SettingDatas set sTPDU="+quote(sTPDU)+",iNowTraceNo="+quote(iNowTraceNo)+",iNowBatchNo="+quote(iNowBatchNo)+",sIPAddr="+quote(sIPAddr)+
				",sIPport="+quote(sIPport)+",iCommWaitTime="+quote(iCommWaitTime)+",iReReverseTimes="+quote(iReReverseTimes);
		 boolean bresult= TmsSetting.getSingleton(mContext).update(sql); 
		 return bresult;
	}
	
	/** 更新TPDU IP IPPort */
	public static boolean upSettingDatas(Context mContext,String sTPDU,String iNowTraceNo,String iNowBatchNo,
			String sIPAddr,String sIPport,String iCommWaitTime,String iReReverseTimes,int indexID){
		 String sql ="update SettingDatas set sTPDU="+quote(sTPDU)+",iNowTraceNo="+quote(iNowTraceNo)+",iNowBatchNo="+quote(iNowBatchNo)+",sIPAddr="+quote(sIPAddr)+
				",sIPport="+quote(sIPport)+",iCommWaitTime="+quote(iCommWaitTime)+",iReReverseTimes="+quote(iReReverseTimes);
		 					sql=sql+" where IndexID="+indexID;
		 boolean bresult= TmsSetting.getSingleton(mContext).update(sql); 
		 return bresult;
	}
	
	/**
	 * Changes only the three identity columns, on every row.
	 */
	public static boolean upSettingDatas(Context mContext,String sUnitChnName,String sUnitNum,String sTermId){
		 String sql ="update SettingDatas set sUnitChnName="+quote(sUnitChnName)+",sUnitNum="+quote(sUnitNum)+",sTermId="+quote(sTermId);
		 boolean bresult= TmsSetting.getSingleton(mContext).update(sql); 
		 return bresult;
	}
	
	public static boolean upSettingDatas(Context mContext,String sUnitChnName,String sUnitNum,String sTermId,int indexID){
		 String sql ="update SettingDatas set sUnitChnName="+quote(sUnitChnName)+",sUnitNum="+quote(sUnitNum)+",sTermId="+quote(sTermId);
			sql=sql+" where IndexID="+indexID;
		 boolean bresult= TmsSetting.getSingleton(mContext).update(sql); 
		 return bresult;
	}

	/**
	 * Delegates to the DAO's initDatas and returns its boolean unchanged.
	 */
	public static boolean initDatas(Context mContext){		
		boolean bresult= TmsSetting.getSingleton(mContext).initDatas();
		return bresult;
	}
	

	/**
	 * The trace number is written as an escaped string literal on every row; for example, 000123
	 * becomes iNowTraceNo='000123'.
	 */
	public static boolean updateiNowTraceNo(Context mContext,String traceNo){
		String sql ="update SettingDatas set iNowTraceNo="+quote(traceNo);
		boolean bresult= TmsSetting.getSingleton(mContext).update(sql);
		return bresult;
	}
	
	public static boolean updateiNowTraceNo(Context mContext,String traceNo,int indexID){
		String sql ="update SettingDatas set iNowTraceNo="+quote(traceNo);
		sql=sql+" where IndexID="+indexID;
		boolean bresult= TmsSetting.getSingleton(mContext).update(sql);
		return bresult;
	}

	/**
	 * Works like updateiNowTraceNo but for iNowBatchNo; without indexID the new batch number
	 * reaches every row.
	 */
	public static boolean updateiNowBatchNo(Context mContext,String batchNo){
		String sql ="update SettingDatas set iNowBatchNo="+quote(batchNo);
		boolean bresult= TmsSetting.getSingleton(mContext).update(sql);
		return bresult;
	}
	
	public static boolean updateiNowBatchNo(Context mContext,String batchNo,int indexID){
		String sql ="update SettingDatas set iNowBatchNo="+quote(batchNo);
		sql=sql+" where IndexID="+indexID;
		boolean bresult= TmsSetting.getSingleton(mContext).update(sql);
		return bresult;
	}

	/**
	 * There is no IndexID overload, so the ticket number is always written to every row.
	 */
	public static boolean updateiTicketNum(Context mContext,String ticketNum){
		String sql ="update SettingDatas set iTicketNum="+quote(ticketNum);
		boolean bresult= TmsSetting.getSingleton(mContext).update(sql);
		return bresult; 
	}

	public static boolean updateReverFlag(Context mContext,String batchNo){
		// The batchNo argument is stored in STestReverse, not in iNowBatchNo.
		String sql ="update SettingDatas set STestReverse="+quote(batchNo);
		boolean bresult= TmsSetting.getSingleton(mContext).update(sql);
		return bresult;
	}

	public static boolean upSettingDatas(Context context, String sUnitChnName,
			String sUnitNum, String sTermId, String sIPAddr, String sIPport) {
		// Unlike the ten-value overload, this leaves the TPDU, counter and timing columns as they
		// are.
		String sql ="update SettingDatas set sUnitChnName="+quote(sUnitChnName)+",sUnitNum="+quote(sUnitNum)+",sTermId="+quote(sTermId)
				+ ",sIPAddr=" + quote(sIPAddr) + ",sIPport=" + quote(sIPport);
		boolean bresult= TmsSetting.getSingleton(context).update(sql);
		return bresult;
	}

	public static boolean upSecretKey(Context context,  String iMKGap,String iMKIndex, String iMACKIndex,
			String iEncryptIndex, String iPinKIndex) {
		// Writes the five key-index columns as quoted strings across all rows; the overload with
		// indexID below limits the same assignments to one row.
		String sql ="update SettingDatas set iMKGap="+quote(iMKGap)+",iMKIndex="+quote(iMKIndex)
				+ ",iMACKIndex=" + quote(iMACKIndex) + ",iEncryptIndex=" + quote(iEncryptIndex)+",iPinKIndex="+quote(iPinKIndex);
		boolean bresult= TmsSetting.getSingleton(context).update(sql);
		return bresult;
	}

	public static boolean upSecretKey(Context context,  String iMKGap,String iMKIndex, String iMACKIndex,
									  String iEncryptIndex, String iPinKIndex,int indexID) {
		String sql ="update SettingDatas set iMKGap="+quote(iMKGap)+",iMKIndex="+quote(iMKIndex)
				+ ",iMACKIndex=" + quote(iMACKIndex) + ",iEncryptIndex=" + quote(iEncryptIndex)+",iPinKIndex="+quote(iPinKIndex);
		sql=sql+" where IndexID="+indexID;
		boolean bresult= TmsSetting.getSingleton(context).update(sql);
		return bresult;
	}

	public static boolean upSecretKey(Context mContext,String iMKIndex ) {
		// This single-argument form changes only iMKIndex and leaves the other key indexes intact.
		String sql ="update SettingDatas set iMKIndex="+quote(iMKIndex);
		boolean bresult= TmsSetting.getSingleton(mContext).update(sql);
		return bresult;
	}

	/**
	 * String.valueOf maps null to the text null, so sqlEscapeString always gets a non-null string
	 * and returns it in single quotes with inner quotes doubled; for example, ab'c becomes
	 * 'ab''c'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
