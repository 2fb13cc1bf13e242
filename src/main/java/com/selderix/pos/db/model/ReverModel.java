/*
 * Carries the fields of one reversal record as plain strings, with a getter and setter per field.
 */
package com.selderix.pos.db.model;

public class ReverModel {
	
	private String transType; 				//交易类型
	private String transStatus; 			//交易状态
	/**
	 * Stored as a string, so whatever marks a record as sent or unsent is compared as text.
	 */
	private String upToUMP; 				//该笔交易是否已经上送主机
	private String traceNo; 				//终端流水号
	private String send8583;				//上送主机8583冲正数据
	private String s8583Receive;			//主机返回8583冲正数据
	
	/**
	 * These accessors are not synchronized, unlike the other models here, so sharing one instance
	 * across threads needs locking by the caller.
	 */
	public String getTransType() {
		return transType;
	}
	
	public void setTransType(String transType) {
		this.transType = transType;
	}
	
	public String getTransStatus() {
		return transStatus;
	}
	
	public void setTransStatus(String transStatus) {
		this.transStatus = transStatus;
	}
	
	public String getUpToUMP() {
		return upToUMP;
	}

	public void setUpToUMP(String upToUMP) {
		this.upToUMP = upToUMP;
	}
	
	public String getTraceNo() {
		return traceNo;
	}
	
	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}
	
	public String getSend8583() {
		return send8583;
	}
	
	public void setSend8583(String send8583) {
		this.send8583 = send8583;
	}
	
	public String getS8583Receive() {
		return s8583Receive;
	}
	
	public void setS8583Receive(String s8583Receive) {
		this.s8583Receive = s8583Receive;
	}
}
