/*
 * Holds terminal settings such as key indexes, counters, the network address, merchant identity
 * and feature switches as twenty-eight string fields. Each field has a synchronized getter and
 * setter. Nothing here converts, validates or defaults a value, so numbers and on/off switches
 * alike reach callers as text, or as null until set. Because each accessor locks on its own,
 * reading several settings is not atomic against a writer updating them one by one.
 */
package com.selderix.pos.db.model;

public class SettingDatasModel {
	private String iMKGap;						//主密钥是否有间隙
	private String iMKIndex;						//主密钥索引
	private String iMACKIndex;					//mac密钥索引	
	private String iEncryptIndex;				//加密密钥索引	
	private String iPinKIndex;					//pin密钥索引	
	/**
	 * Kept as text; the setter only replaces it, so advancing the trace number is up to whoever
	 * calls setiNowTraceNo.
	 */
	private String iNowTraceNo;					//当前流水号
	private String iNowBatchNo;					//当前批次号
	/**
	 * No unit or range is enforced here; the caller decides how the string is read.
	 */
	private String iCommWaitTime;				//通信数据接收超时时间
	private String iSettlementNum;				//结算重试次数
	private String iCurrentTranPacktoDBsNum;	//当前各个交易的数量
	private String iReReverseTimes;				//冲正重发次数	
	private String sIPAddr;						//IP地址	
	/**
	 * The port is stored apart from the address and also as a string, so a caller must join and
	 * parse the two.
	 */
	private String sIPport;						//IP端口	
	private String sTPDU;						//TPDU	
	private String sTermId;						//终端号 	
	private String sUnitNum;					//商户号
	private String sUnitChnName;				//商户中文名称	
	/**
	 * Flags like this one are strings, so a check must compare text rather than test a boolean.
	 */
	private String fNeedDLEmvParas;				//是否需要下载EMV参数	
	private String fNeedDLEmvPublicKeys;		//是否需要下载EMV公钥	
	private String iMaxRefundAmt;				//退货最大额度
	private String fTipOpen;					//小费开关
	/**
	 * No bound is checked, so any string, including one outside 0 to 100, is kept.
	 */
	private String iTipper;						//小费百分比
	/**
	 * Held separately from iNowBatchNo; setting one leaves the other unchanged.
	 */
	private String iOfflineTradeCurrent;		//离线批次号
	private String iTicketNum;					//设置收银票数量
	private String fInputCarEnable;				//输入车牌号
	private String fVoidByCard;					//是否需要渠道卡号作为消费撤销
	private String fVoidByPin;					//是否需要进行渠道pin验证作为消费撤销
    private String STestReverse;				//测试冲正开关
	
	/**
	 * Accessor names keep the field's lowercase prefix after get or set, as in getiMKGap, so
	 * callers must use these exact spellings.
	 */
	public synchronized String getiMKGap() {
		return iMKGap;
	}
	
	public synchronized void setiMKGap(String iMKGap) {
		this.iMKGap = iMKGap;
	}
	
	public synchronized String getiMKIndex() {
		return iMKIndex;
	}
	
	public synchronized void setiMKIndex(String iMKIndex) {
		this.iMKIndex = iMKIndex;
	}
	
	public synchronized String getiMACKIndex() {
		return iMACKIndex;
	}
	
	public synchronized void setiMACKIndex(String iMACKIndex) {
		this.iMACKIndex = iMACKIndex;
	}
	
	
	public synchronized String getiEncryptIndex() {
		return iEncryptIndex;
	}
	
	public synchronized void setiEncryptIndex(String iEncryptIndex) {
		this.iEncryptIndex = iEncryptIndex;
	}

	public synchronized String getiPinKIndex() {
		return iPinKIndex;
	}
	
	public synchronized void setiPinKIndex(String iPinKIndex) {
		this.iPinKIndex = iPinKIndex;
	}
	
	public synchronized String getiNowTraceNo() {
		return iNowTraceNo;
	}
	
	/**
	 * Any format, such as leading zeros, is kept as the string passes through.
	 */
	public synchronized void setiNowTraceNo(String iNowTraceNo) {
		this.iNowTraceNo = iNowTraceNo;
	}
	
	public synchronized String getiNowBatchNo() {
		return iNowBatchNo;
	}
	
	public synchronized void setiNowBatchNo(String iNowBatchNo) {
		this.iNowBatchNo = iNowBatchNo;
	}
	
	public synchronized String getiCommWaitTime() {
		return iCommWaitTime;
	}
	
	public synchronized void setiCommWaitTime(String iCommWaitTime) {
		this.iCommWaitTime = iCommWaitTime;
	}
	
	public synchronized String getiSettlementNum() {
		return iSettlementNum;
	}
	
	public synchronized void setiSettlementNum(String iSettlementNum) {
		this.iSettlementNum = iSettlementNum;
	}
	
	public synchronized String getiCurrentTranPacktoDBsNum() {
		return iCurrentTranPacktoDBsNum;
	}
	
	public synchronized void setiCurrentTranPacktoDBsNum(String iCurrentTranPacktoDBsNum) {
		this.iCurrentTranPacktoDBsNum = iCurrentTranPacktoDBsNum;
	}
	
	public synchronized String getiReReverseTimes() {
		return iReReverseTimes;
	}
	
	public synchronized void setiReReverseTimes(String iReReverseTimes) {
		this.iReReverseTimes = iReReverseTimes;
	}
	
	public synchronized String getsIPAddr() {
		return sIPAddr;
	}
	
	/**
	 * The address is kept exactly as set, with no format check.
	 */
	public synchronized void setsIPAddr(String sIPAddr) {
		this.sIPAddr = sIPAddr;
	}
	
	public synchronized String getsIPport() {
		return sIPport;
	}
	
	public synchronized void setsIPport(String sIPport) {
		this.sIPport = sIPport;
	}
	
	public synchronized String getsTPDU() {
		return sTPDU;
	}
	
	public synchronized void setsTPDU(String sTPDU) {
		this.sTPDU = sTPDU;
	}
	
	public synchronized String getsTermId() {
		return sTermId;
	}
	
	public synchronized void setsTermId(String sTermId) {
		this.sTermId = sTermId;
	}
	
	public synchronized String getsUnitNum() {
		return sUnitNum;
	}
	
	public synchronized void setsUnitNum(String sUnitNum) {
		this.sUnitNum = sUnitNum;
	}
	
	public synchronized String getsUnitChnName() {
		return sUnitChnName;
	}
	
	public synchronized void setsUnitChnName(String sUnitChnName) {
		this.sUnitChnName = sUnitChnName;
	}
	
	public synchronized String getfNeedDLEmvParas() {
		return fNeedDLEmvParas;
	}
	
	public synchronized void setfNeedDLEmvParas(String fNeedDLEmvParas) {
		this.fNeedDLEmvParas = fNeedDLEmvParas;
	}
	
	public synchronized String getfNeedDLEmvPublicKeys() {
		return fNeedDLEmvPublicKeys;
	}
	
	public synchronized void setfNeedDLEmvPublicKeys(String fNeedDLEmvPublicKeys) {
		this.fNeedDLEmvPublicKeys = fNeedDLEmvPublicKeys;
	}
	
	/**
	 * Nothing here compares against this limit; a value set as text must be parsed before use.
	 */
	public synchronized String getiMaxRefundAmt() {
		return iMaxRefundAmt;
	}
	
	public synchronized void setiMaxRefundAmt(String iMaxRefundAmt) {
		this.iMaxRefundAmt = iMaxRefundAmt;
	}
	
	public synchronized String getfTipOpen() {
		return fTipOpen;
	}
	
	public synchronized void setfTipOpen(String fTipOpen) {
		this.fTipOpen = fTipOpen;
	}
	
	public synchronized String getiTipper() {
		return iTipper;
	}
	
	public synchronized void setiTipper(String iTipper) {
		this.iTipper = iTipper;
	}
	
	public synchronized String getiOfflineTradeCurrent() {
		return iOfflineTradeCurrent;
	}
	
	public synchronized void setiOfflineTradeCurrent(String iOfflineTradeCurrent) {
		this.iOfflineTradeCurrent = iOfflineTradeCurrent;
	}
	
	public synchronized String getiTicketNum() {
		return iTicketNum;
	}
	
	public synchronized void setiTicketNum(String iTicketNum) {
		this.iTicketNum = iTicketNum;
	}
	
	public synchronized String getfInputCarEnable() {
		return fInputCarEnable;
	}
	
	public synchronized void setfInputCarEnable(String fInputCarEnable) {
		this.fInputCarEnable = fInputCarEnable;
	}
	
	public synchronized String getfVoidByCard() {
		return fVoidByCard;
	}
	
	public synchronized void setfVoidByCard(String fVoidByCard) {
		this.fVoidByCard = fVoidByCard;
	}
	
	public synchronized String getfVoidByPin() {
		return fVoidByPin;
	}
	
	public synchronized void setfVoidByPin(String fVoidByPin) {
		this.fVoidByPin = fVoidByPin;
	}
	
	public synchronized String getSTestReverse() {
		return STestReverse;
	}
	
	/**
	 * The parameter name differs in case from the field, so the plain assignment writes the field
	 * without this.
	 */
	public synchronized void setSTestReverse(String sTestReverse) {
		STestReverse = sTestReverse;
	}
	
}
