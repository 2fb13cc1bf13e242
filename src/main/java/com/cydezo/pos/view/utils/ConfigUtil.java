/*
 * Keeps one row of terminal settings from the SettingDatas table in static fields, and gives out
 * each field through a getter that loads it only when needed. It also has helpers that write that
 * row and store small values in the "MyVals" SharedPreferences file. A getter returns its cached
 * string if it is not empty. Otherwise it calls readAllParas for the row whose id ReadInt(INDEXID)
 * reads from preferences, and throws ClientException with its own code if the field is still
 * empty. Each update method writes through SettingDatasPPDBopr or TmsSetting and, when the write
 * reports success, calls readAllParas again so the cache matches the active row.
 */
package com.cydezo.pos.view.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydezo.pos.app.App;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.SettingDatasPPDBopr;
import com.selderix.pos.db.dao.TmsSetting;
import com.selderix.pos.db.model.SettingDatasModel;
import com.selderix.pos.utils.exception.ClientException;

import java.util.List;

public class ConfigUtil extends ParamsSettingConfig {
	/**
	 * Cached column values. An empty string means not loaded yet, which makes the matching getter
	 * call readAllParas; null counts as empty too, because TextUtils.isEmpty treats it that way.
	 */
	private static String iMKIndex ="";
	private static String iMACKIndex="";
	private static String iEncryptIndex="";
	private static String iPinKIndex="";
	private static String sIPAddr ="";
	private static String sIPport ="";
	private static String sTPDU ="";
	private static String sTermId ="";
	private static String sUnitNum ="";
	private static String fInputCarEnable ="";
	private static String fVoidByCard ="";
	private static String fVoidByPin ="";

	
	/**
	 * readAllParas never assigns these two private fields, so they keep the values given here and
	 * their getters return them without touching the database.
	 */
	private static String MACKIndexH = "5";
	private static String MACKIndexL = "6";
	
	/**
	 * Unlike the getters from getiMKGap on, this one and getMACKIndexL are not synchronized; the
	 * reload branch is reached only while the field is empty.
	 */
	public static String getMACKIndexH(Context context) throws Exception{
		if(TextUtils.isEmpty(MACKIndexH)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(MACKIndexH)){
				throw new ClientException("4000");
			}
		}
		return MACKIndexH;
	}
	public static String getMACKIndexL(Context context)throws Exception{
		if(TextUtils.isEmpty(MACKIndexL)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(MACKIndexL)){
				throw new ClientException("4001");
			}
		}
		return MACKIndexL;
	}
	
	private static String iMKGap ="";    
	/**
	 * Pattern shared by the getters down to getSTestReverse: they lock on the class, so the empty
	 * check and its reload run as one step. A field that is still empty after one reload (no row
	 * for the id, or an empty column) throws ClientException with a code string that belongs to
	 * that field alone.
	 */
	public static synchronized String getiMKGap(Context context) throws Exception {
		if(TextUtils.isEmpty(iMKGap)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iMKGap)){
				throw new ClientException("4002");
			}
		}
		return iMKGap;
	}
	public static synchronized String getiMKIndex(Context context) throws Exception{
		if(TextUtils.isEmpty(iMKIndex)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iMKIndex)){
				throw new ClientException("4003");
			}
		}
		return iMKIndex;
	}
	public static synchronized String getiMACKIndex(Context context) throws Exception{
		if(TextUtils.isEmpty(iMACKIndex)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iMACKIndex)){
				throw new ClientException("4004");
			}
		}
		return iMACKIndex;
	}
	public static synchronized String getiEncryptIndex(Context context) throws Exception {
		if(TextUtils.isEmpty(iEncryptIndex)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iEncryptIndex)){
				throw new ClientException("4005");
			}
		}
		return iEncryptIndex;
	}
	public static synchronized String getiPinKIndex(Context context)throws Exception {
		if(TextUtils.isEmpty(iPinKIndex)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iPinKIndex)){
				throw new ClientException("4006");
			}
		}
		return iPinKIndex;
	}
	private static String iNowTraceNo="";  
	public static synchronized String getiNowTraceNo(Context context)throws Exception {
		if(TextUtils.isEmpty(iNowTraceNo)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iNowTraceNo)){
				throw new ClientException("4007");
			}
		}
		// The value must parse as an int, or Integer.parseInt throws NumberFormatException to the
		// caller. Outside 0..999999, e.g. "1000000" or "-1", it is written back as "000001".
		// upDataNowTraceNo reloads the cache on success, so the return below gives the reset
		// value.
		if (Integer.parseInt(iNowTraceNo)<0 || Integer.parseInt(iNowTraceNo)>999999) {
			upDataNowTraceNo(context, "000001");
		}
		return iNowTraceNo;
	}
	private static String iNowBatchNo="";
	public static synchronized String getiNowBatchNo(Context context)throws Exception {
		if(TextUtils.isEmpty(iNowBatchNo)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iNowBatchNo)){
				throw new ClientException("4008");
			}
		}
		// Same six-digit rollover as the trace number, through upDataBatchNo, which throws
		// ClientException if the database write fails.
		if (Integer.parseInt(iNowBatchNo)<0 || Integer.parseInt(iNowBatchNo)>999999) {
			upDataBatchNo(context,"000001");
		}
		return iNowBatchNo;
	}
	private static String iCommWaitTime="";
	public static synchronized String getiCommWaitTime(Context context) throws Exception {
		if(TextUtils.isEmpty(iCommWaitTime)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iCommWaitTime)){
				throw new ClientException("4009");
			}
		}
		return iCommWaitTime;
	}
	private static String iSettlementNum="";        
	public static synchronized String getiSettlementNum(Context context)throws Exception {
		if(TextUtils.isEmpty(iSettlementNum)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iSettlementNum)){
				throw new ClientException("4010");
			}
		}
		return iSettlementNum;
	}
	private static String iCurrentTranPacktoDBsNum ="";        
	public static synchronized String getiCurrentTranPacktoDBsNum(Context context) throws Exception {
		if(TextUtils.isEmpty(iCurrentTranPacktoDBsNum)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iCurrentTranPacktoDBsNum)){
				throw new ClientException("4011");
			}
		}
		return iCurrentTranPacktoDBsNum;
	}
	private static String iReReverseTimes ="";    
	public static synchronized String getiReReverseTimes(Context context)throws Exception {
		if(TextUtils.isEmpty(iReReverseTimes)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iReReverseTimes)){
				throw new ClientException("4012");
			}
		}
		return iReReverseTimes;
	}
	public static synchronized String getsIPAddr(Context context)throws Exception{
		if(TextUtils.isEmpty(sIPAddr)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));  
			if(TextUtils.isEmpty(sIPAddr)){
				throw new ClientException("4013");
			}
		}
		return sIPAddr;
	}
	public static synchronized String getsIPport(Context context)throws Exception{
		if(TextUtils.isEmpty(sIPport)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(sIPport)){
				throw new ClientException("4014");
			}
		}
		return sIPport;
	}
	public static synchronized String getsTPDU(Context context) throws Exception {
		if(TextUtils.isEmpty(sTPDU)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(sTPDU)){
				throw new ClientException("4015");
			}
		}
		return sTPDU;
	}
	public static synchronized String getsTermId(Context context)  throws Exception{
		if(TextUtils.isEmpty(sTermId)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(sTermId)){
				throw new ClientException("4016");
			}
		}
		return sTermId;
	}
	public static synchronized String getsUnitNum(Context context) throws Exception {
		if(TextUtils.isEmpty(sUnitNum)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(sUnitNum)){
				throw new ClientException("4017");
			}
		}
		return sUnitNum;
	}
	private static String sUnitChnName="";
	public static synchronized String getsUnitChnName(Context context)  throws Exception{
		if(TextUtils.isEmpty(sUnitChnName)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(sUnitChnName)){
				throw new ClientException("4018");
			}
		}
		return sUnitChnName;
	}
	private static String fNeedDLEmvParas ="";
	public static synchronized String getfNeedDLEmvParas(Context context) throws Exception {
		if(TextUtils.isEmpty(fNeedDLEmvParas)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(fNeedDLEmvParas)){
				throw new ClientException("4019");
			}
		}
		return fNeedDLEmvParas;
	}
	private static String fNeedDLEmvPublicKeys ="";  
	public static  synchronized String getfNeedDLEmvPublicKeys(Context context) throws Exception {
		if(TextUtils.isEmpty(fNeedDLEmvPublicKeys)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(fNeedDLEmvPublicKeys)){
				throw new ClientException("4020");
			}
		}
		return fNeedDLEmvPublicKeys;
	}
	private static String iMaxRefundAmt ="";       
	public static synchronized String getiMaxRefundAmt(Context context) throws Exception {
		if(TextUtils.isEmpty(iMaxRefundAmt)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iMaxRefundAmt)){
				throw new ClientException("4021");
			}
		}
		return iMaxRefundAmt;
	}
	private static String fTipOpen ="";           
	public static synchronized String getfTipOpen(Context context) throws Exception {
		if(TextUtils.isEmpty(fTipOpen)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(fTipOpen)){
				throw new ClientException("4022");
			}
			}
		return fTipOpen;
	}
	private static String iTipper ="";      
	public static synchronized String getiTipper(Context context) throws Exception {
		if(TextUtils.isEmpty(iTipper)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iTipper)){
				throw new ClientException("4023");
			}
		}
		return iTipper;
	}
	private static String iOfflineTradeCurrent ="";       
	public static synchronized String getiOfflineTradeCurrent(Context context) throws Exception{
		if(TextUtils.isEmpty(iOfflineTradeCurrent)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iOfflineTradeCurrent)){
				throw new ClientException("4024");
			}
		}
		return iOfflineTradeCurrent;
	}

	private static String iTicketNum="";
	public static synchronized String getiTicketNum(Context context)throws Exception {
		if(TextUtils.isEmpty(iTicketNum)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(iTicketNum)){
				throw new ClientException("4025");
			}
		}
		// Same rollover to "000001" once the ticket count leaves 0..999999, done by
		// upDataTicketNum.
		if (Integer.parseInt(iTicketNum)<0 || Integer.parseInt(iTicketNum)>999999) {
			upDataTicketNum(context,"000001");
		}
		return iTicketNum;
	}

	public static synchronized String getfInputCarEnable(Context context)throws Exception {
		if(TextUtils.isEmpty(fInputCarEnable)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(fInputCarEnable)){
				throw new ClientException("4026");
			}
		}
		return fInputCarEnable;
	}
	/**
	 * Changes only the cached value and writes nothing to the database, so the next readAllParas
	 * replaces it with the stored column.
	 */
	public static synchronized void setfInputCarEnable(String fInputCarEnable) {
		ConfigUtil.fInputCarEnable = fInputCarEnable;
	}

	public static synchronized String getfVoidByCard(Context context) throws Exception{
		if(TextUtils.isEmpty(fVoidByCard)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(fVoidByCard)){
				throw new ClientException("4028");
			}
		}

		return fVoidByCard;
	}

	public static synchronized void setfVoidByCard(String fVoidByCard) {
		ConfigUtil.fVoidByCard = fVoidByCard;
	}

	public static synchronized String getfVoidByPin(Context context) throws Exception{
		if(TextUtils.isEmpty(fVoidByPin)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(fVoidByPin)){
				throw new ClientException("4029");
			}
		}


		return fVoidByPin;
	}

	public static synchronized void setfVoidByPin(String fVoidByPin) {
		ConfigUtil.fVoidByPin = fVoidByPin;
	}

	private static String STestReverse ="";       
	public static synchronized String getSTestReverse(Context context) throws Exception{
		if(TextUtils.isEmpty(STestReverse)){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			if(TextUtils.isEmpty(STestReverse)){
				throw new ClientException("4030");
			}
		}

		return STestReverse;
	}

	public static synchronized void setSTestReverse(String sTestReverse) {
		STestReverse = sTestReverse;
	}

	/**
	 * Returns the rows for any id straight from SettingDatasPPDBopr and leaves the cache alone, so
	 * it can read a row other than the active one.
	 */
	public static  List<SettingDatasModel> getByID(Context context , int ID){
		return SettingDatasPPDBopr.getSettingDatas(context, ID);
	}

	/**
	 * Refreshes every cached column from the row for IndexID. With a null or empty result nothing
	 * is changed, so a getter whose field is empty will then throw.
	 */
	public static void readAllParas(Context context,int IndexID){
		List<SettingDatasModel> modelsList = SettingDatasPPDBopr.getSettingDatas(context, IndexID);
		boolean flag = (modelsList != null) && (modelsList.size() > 0);
		if(flag){
			// Only the first row is used; any further rows returned for the same id are ignored.
			SettingDatasModel model = modelsList.get(0);
			iMKGap = model.getiMKGap();
			iMKIndex = model.getiMKIndex();
			iMACKIndex = model.getiMACKIndex();
			iEncryptIndex = model.getiEncryptIndex();
			iPinKIndex = model.getiPinKIndex();
			iNowTraceNo = model.getiNowTraceNo();
			iNowBatchNo = model.getiNowBatchNo();
			iCommWaitTime = model.getiCommWaitTime();
			iSettlementNum = model.getiSettlementNum();
			iCurrentTranPacktoDBsNum = model.getiCurrentTranPacktoDBsNum();
			iReReverseTimes = model.getiReReverseTimes();
			sIPAddr = model.getsIPAddr();
			sIPport = model.getsIPport();
			sTPDU = model.getsTPDU();
			sTermId = model.getsTermId();
			sUnitNum = model.getsUnitNum();
			sUnitChnName = model.getsUnitChnName();
			fNeedDLEmvParas = model.getfNeedDLEmvParas();
			fNeedDLEmvPublicKeys = model.getfNeedDLEmvPublicKeys();
			iMaxRefundAmt = model.getiMaxRefundAmt();
			fTipOpen = model.getfTipOpen();
			iTipper = model.getiTipper();
			iOfflineTradeCurrent = model.getiOfflineTradeCurrent();
			iTicketNum = model.getiTicketNum();
			fInputCarEnable = model.getfInputCarEnable();
			fVoidByCard = model.getfVoidByCard();
			fVoidByPin = model.getfVoidByPin();
			STestReverse = model.getSTestReverse();
		}
	};

	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(String value){
		// Doubling each quote keeps the value inside its quoted SQL literal: O'Brien becomes
		// O''Brien. A null argument is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Saves ten fields to the active row through SettingDatasPPDBopr. It reloads the cache on
	 * success, hands msg.ss a success or failure text, and returns the write's result.
	 */
	public static boolean updataParamsALL(Context context,String sUnitChnName,String sUnitNum,String sTermId,String sTPDU,String iNowTraceNo,
			String iNowBatchNo,String sIPAddr,String sIPport,String iCommWaitTime,String iReReverseTimes) throws Exception{
		boolean flag = SettingDatasPPDBopr.upSettingDatas(context, sUnitChnName, sUnitNum, sTermId,
				sTPDU, iNowTraceNo, iNowBatchNo, sIPAddr, sIPport, iCommWaitTime, iReReverseTimes);
		if(flag){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			msg.ss("保存成功");
		}else{
			msg.ss("保存失败");
		}
		return flag;
	} 

	/**
	 * Writes to the row given by IndexID but reloads the row stored under INDEXID. When the two
	 * differ, the cache keeps the active row's values rather than what was just written.
	 */
	public static boolean updataParamsALL(Context context,String sUnitChnName,String sUnitNum,String sTermId,String sTPDU,String iNowTraceNo,
			String iNowBatchNo,String sIPAddr,String sIPport,String iCommWaitTime,String iReReverseTimes,int IndexID) throws Exception{
		boolean flag = SettingDatasPPDBopr.upSettingDatas(context, sUnitChnName, sUnitNum, sTermId,
				sTPDU, iNowTraceNo, iNowBatchNo, sIPAddr, sIPport, iCommWaitTime, iReReverseTimes, IndexID);
		if(flag){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			msg.ss("保存成功");
		}else{
			msg.ss("保存失败");
		}
    	return flag;
	}  
	/**
	 * Builds the UPDATE text by concatenation, passing each string through escapeSql. Only eight
	 * columns change; wait time and reversal count stay as they are.
	 */
	public static boolean updataParamsALL1(Context context,String sUnitChnName,String sUnitNum,String sTermId,String sTPDU,String iNowTraceNo,
			String iNowBatchNo,String sIPAddr,String sIPport,int IndexID) throws Exception{
		String sqlstr = "update SettingDatas set sUnitChnName='"+escapeSql(sUnitChnName)
				+"',sUnitNum='"+escapeSql(sUnitNum)
				+"',sTermId='"+escapeSql(sTermId)
				+"',sTPDU='"+escapeSql(sTPDU)
				+"',iNowTraceNo='"+escapeSql(iNowTraceNo)
				+"',iNowBatchNo='"+escapeSql(iNowBatchNo)
				+"',sIPAddr='"+escapeSql(sIPAddr)
				+"',sIPport='"+escapeSql(sIPport)+"'";
		// IndexID is an int, so it goes in unquoted and needs no escaping.
		sqlstr += " where IndexID="+IndexID;
		boolean flag = TmsSetting.getSingleton(context).update(sqlstr);
		if(flag){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			msg.ss("保存成功");
		}else{
			msg.ss("保存失败");
		}
    	return flag;
	}

	/**
	 * Changes only sIPAddr of one row, with the same reload-then-message flow as updataParamsALL.
	 */
	public static boolean updateIpById(Context context,String ip,int IndexID){
		String sqlstr = "update SettingDatas set sIPAddr='"+escapeSql(ip)+"'";
		sqlstr += " where IndexID="+IndexID;
		boolean flag = TmsSetting.getSingleton(context).update(sqlstr);
		if(flag){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			msg.ss("保存成功");
		}else{
			msg.ss("保存失败");
		}
		return flag;
	}

	/**
	 * 更新终端号
	 * @param context
	 * @param termId
	 * @param IndexID
	 * @return
	 * @throws Exception
	 */
	public static boolean upTermId(Context context, String termId, int IndexID) throws Exception {
		// Same shape as updateIpById for the terminal id, but nothing is passed to msg.ss, so only
		// the returned flag reports the outcome.
		String sqlstr = "update SettingDatas set sTermId='" + escapeSql(termId) + "' where IndexID=" + IndexID;
		boolean flag = TmsSetting.getSingleton(context).update(sqlstr);
		if(flag){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
		}
		return flag;
	}

	/**
	 * Creates the row through SettingDatasPPDBopr.initSettingDatas from the five fields, and
	 * reloads the cache only when that reports success.
	 */
	public static boolean initSettingDatas(Context context,String sUnitChnName,String sUnitNum,String sTPDU,
			String sIPAddr,String sIPport) throws Exception{
		boolean flag = SettingDatasPPDBopr.initSettingDatas(context, sUnitChnName, sUnitNum, sTPDU, sIPAddr, sIPport);
		if(flag){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
		}
    	return flag;
	}  

	public static boolean upMerName(Context context,String sUnitChnName){
		// The statement carries no IndexID filter, so it sets sUnitChnName on every SettingDatas
		// row, not only the active one.
		String sqlstr = "update SettingDatas set sUnitChnName='"+escapeSql(sUnitChnName)+"'";
		boolean flag = TmsSetting.getSingleton(context).update(sqlstr);
		if(flag)  
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
    	return flag;
	}

	/**
	 * Six-field overload: trace and batch numbers, wait time and reversal count are not passed.
	 */
	public static boolean updataParamsALL(Context context,String sUnitChnName,String sUnitNum,String sTermId,String sTPDU,String sIPAddr,String sIPport) throws Exception{
		boolean flag = SettingDatasPPDBopr.upSettingDatas(context, sUnitChnName, sUnitNum, sTermId,
				sTPDU, sIPAddr, sIPport);
		if(flag){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			msg.ss("保存成功");
		}else{
			msg.ss("保存失败");
		}
    	return flag;
	} 

	public static boolean updateParams(Context context,String sTPDU,String sIPAddr,String sIPport,String iCommWaitTime,String iReReverseTimes){
    	// Network-related fields only. The trailing empty string is forwarded to upSettingDatas as
    	// given.
    	boolean flag = SettingDatasPPDBopr.upSettingDatas(context, sTPDU, sIPAddr, sIPport, iCommWaitTime, iReReverseTimes,"");
		if(flag){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			msg.ss("保存成功");
		}else{
			msg.ss("保存失败");
		}
    	return flag;
	}
	public static boolean updateParams(Context context,String sUnitChnName,String sUnitNum,String sTermId,String iNowTraceNo,
			String iNowBatchNo,int IndexID){
    	// Merchant, terminal and counter fields go to row IndexID, while the reload still reads
    	// the INDEXID row.
    	boolean flag = SettingDatasPPDBopr.upSettingDatas(context, sUnitChnName, sUnitNum, sTermId, iNowTraceNo, iNowBatchNo, IndexID);
		if(flag){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
			msg.ss("保存成功");
		}else{
			msg.ss("保存失败");
		}
    	return flag;
	}

	/**
	 * Writes the trace number to the active row. On success the cache is reloaded so
	 * getiNowTraceNo returns the new value; on failure it throws instead of returning a flag.
	 */
	public static void upDataNowTraceNo(Context context, String TraceNo) throws Exception{
		boolean flag = SettingDatasPPDBopr.updateiNowTraceNo(context, TraceNo, ConfigUtil.ReadInt(INDEXID));
		if(flag){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
		}else{
			throw new ClientException("流水号更新失败");
		}
	}

	public static void upDataBatchNo(Context context, String BatchNo) throws ClientException{
		boolean flag = SettingDatasPPDBopr.updateiNowBatchNo(context, BatchNo, ConfigUtil.ReadInt(INDEXID));
		if(flag){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
		}else{
			throw new ClientException("流水号更新失败");
		}
	}

	/**
	 * Stores the five key-index values for the given row and refreshes the cache from the active
	 * row. A failed write throws ClientException rather than returning false.
	 */
	public static void upDataSecretKey(Context context, String MKGap, String MKIndex, String MACKIndex, String EncryptIndex, String PinKIndex, int IndexID) throws Exception{
		boolean flag = SettingDatasPPDBopr.upSecretKey(context,
				MKGap,
				MKIndex,
				MACKIndex,
				EncryptIndex,
				PinKIndex,
				IndexID);
		if(flag){
			readAllParas(context, ConfigUtil.ReadInt(INDEXID));
		}else{
			throw new ClientException("密钥更新失败");
		}
	}

	/**
	 * Keys for the "MyVals" SharedPreferences file used by the helpers below. SignInTime is used
	 * as a suffix appended to merchant number and terminal id, not as a whole key.
	 */
	public static final String SignInTime = "LOGIN_SignInTime";
	public static final String INDEXID = "INDEXID";
	public static final String USERTYPE = "USERTYPE";
	public static final String DEFAULTID = "DEFAULTID";
	public static final String ISFIRST = "ISFIRST";
	public static final String isFirstOpen = "isFirstOpen";
	public static final String is4GFirstOpen = "is4GFirstOpen";
	public static final String isDomain = "isDomain";
	public static final String waybillip = "waybillip";
	public static final String waybilltpdu = "waybilltpdu";
	public static final String waybillport = "waybillport";
	/**
	 * Takes alternating keys and values: WriteString("a","1","b","2") stores a=1 and b=2 in one
	 * commit. An odd count returns false without writing; a caught exception also leaves false.
	 */
	public static boolean WriteString(String ... key_val){
		boolean flag = false;
		try {
			SharedPreferences settings = App.app.getSharedPreferences("MyVals", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			if(key_val.length % 2 == 0){
				for (int i = 0; i < key_val.length;) {
					// Java evaluates the arguments left to right, so the first i++ reads the key
					// and the second the value, moving i on by two per pass.
					editor.putString(key_val[i++], key_val[i++]);
				}
			}else {
				return flag;
			}
			// commit writes at once and returns whether the write succeeded, which becomes the
			// method's result.
			flag = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns one entry per key in the same order, with "" for keys not stored. If reading throws,
	 * entries not yet filled stay null.
	 */
	public static String[] ReadString(String ... key){
		String [] strings = new String[key.length];
		try {
			SharedPreferences settings = App.app.getSharedPreferences("MyVals", Context.MODE_PRIVATE);
			for (int i = 0; i < key.length; i++) {
				strings[i] = settings.getString(key[i], "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strings;
	}

	/**
	 * Gives "" both when the key is absent and when reading throws.
	 */
	public static String ReadString(String key){
		String str = "";
		try {
			SharedPreferences settings = App.app.getSharedPreferences("MyVals", Context.MODE_PRIVATE);
			str = settings.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Defaults to 1 when the key is absent or reading fails. Every reload in this class passes
	 * ReadInt(INDEXID), so row 1 is the active row until INDEXID is written.
	 */
	public static int ReadInt(String key){
		int i = 1;
		try {
			SharedPreferences settings = App.app.getSharedPreferences("MyVals", Context.MODE_PRIVATE);
			i = settings.getInt(key, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	public static boolean WriteInt(String key, int i){
		boolean flag = false;
		try {
			SharedPreferences settings = App.app.getSharedPreferences("MyVals", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();	
			editor.putInt(key, i);
			flag = editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 未保存签到有效期或有效期已过时返回 true；读取出错时返回 false
	public static boolean CheckSignInTime(Context context){
		// The key is merchant number + terminal id + "LOGIN_SignInTime". A stored expiry of 1000
		// read at time 2000 gives true. A getter throwing because the cache cannot load, or a
		// non-numeric stored value, also goes to the catch.
		boolean flag = true;
		try {
			String oldtime = ConfigUtil.ReadString(getsUnitNum(context)+getsTermId(context)+SignInTime);
			if(!oldtime.equals("")){
				long SignTime = Long.parseLong(oldtime);
				long CurrentTime = System.currentTimeMillis();
				flag = SignTime < CurrentTime ? true : false; 
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	// 保存签到有效期：当前时间之后 24 小时
	public static void UpdateSignInTime(Context context){
		try {
			// 24*60*60*1000 = 86,400,000 ms fits in an int before it is added to the long current
			// time.
			long time = 24 * 60 * 60 * 1000 + System.currentTimeMillis();
			// Uses the same key as CheckSignInTime. If the merchant number or terminal id changes,
			// the stored expiry is no longer found and CheckSignInTime returns true.
			ConfigUtil.WriteString(getsUnitNum(context)+getsTermId(context)+SignInTime, time+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a default row and inserts it through TmsSetting. The return is true whatever the
	 * insert does, and the cache is not reloaded here; getters pick the row up on their next
	 * empty-field call.
	 */
	public static boolean insertSettingDatas(Context mContext){
		SettingDatasModel model = new SettingDatasModel();
		model.setfInputCarEnable("0");
		model.setfNeedDLEmvParas("1");
		model.setfNeedDLEmvPublicKeys("1");
		model.setfTipOpen("0");
		model.setfVoidByCard("1");
		model.setfVoidByPin("0");
		model.setiCommWaitTime("30");
		model.setiCurrentTranPacktoDBsNum("1");
		model.setiEncryptIndex("6");
		model.setiMACKIndex("7");
		model.setiMaxRefundAmt("10000000");
		model.setiMKGap("0");
		model.setiMKIndex("5");
		// Counters start at "000001", the same value the trace, batch and ticket getters reset to
		// on rollover.
		model.setiNowBatchNo("000001");
		model.setiNowTraceNo("000001");
		model.setiOfflineTradeCurrent("0");
		model.setiPinKIndex("8");
		model.setiReReverseTimes("3");
		model.setiSettlementNum("300");
		model.setiTicketNum("2");
		model.setiTipper("0");
		model.setsIPAddr("upos.chinaums.com");
		model.setsIPport("25201");
		model.setsTermId("YOUR_TERMINAL_ID");
		model.setSTestReverse("0");
		model.setsTPDU("6000070000");
		model.setsUnitChnName("示例商户");
		model.setsUnitNum("YOUR_MERCHANT_ID");
		TmsSetting.getSingleton(mContext).insert(model);
		return true;
	}
}
