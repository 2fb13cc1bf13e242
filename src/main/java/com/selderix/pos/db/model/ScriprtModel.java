/*
 * Holds seven string fields behind synchronized getters and setters: an index plus the transaction
 * type, status, upload marker, trace number, and the sent and received messages.
 */
package com.selderix.pos.db.model;

public class ScriprtModel {
	
	/**
	 * This class has the same fields as ReverModel plus this index, and every accessor here locks
	 * the instance.
	 */
	private String IndexID;
	private String TransType;
	private String TransStatus;
	private String UpToUMP;
	private String TraceNo;
	private String S8583Send;
	private String S8583Receive;

	/**
	 * Getters return the stored string as is, including null when no setter has run.
	 */
	public synchronized String getIndexID() {
		return IndexID;
	}
	
	public synchronized void setIndexID(String indexID) {
		IndexID = indexID;
	}
	
	public synchronized String getTransType() {
		return TransType;
	}
	
	public synchronized void setTransType(String transType) {
		TransType = transType;
	}
	
	public synchronized String getTransStatus() {
		return TransStatus;
	}
	
	public synchronized void setTransStatus(String transStatus) {
		TransStatus = transStatus;
	}

	public synchronized String getUpToUMP() {
		return UpToUMP;
	}

	public synchronized void setUpToUMP(String upToUMP) {
		UpToUMP = upToUMP;
	}

	public synchronized String getTraceNo() {
		return TraceNo;
	}
	
	public synchronized void setTraceNo(String traceNo) {
		TraceNo = traceNo;
	}
	
	public synchronized String getS8583Send() {
		return S8583Send;
	}
	
	public synchronized void setS8583Send(String s8583Send) {
		S8583Send = s8583Send;
	}
	
	public synchronized String getS8583Receive() {
		return S8583Receive;
	}
	
	public synchronized void setS8583Receive(String s8583Receive) {
		S8583Receive = s8583Receive;
	}

}
