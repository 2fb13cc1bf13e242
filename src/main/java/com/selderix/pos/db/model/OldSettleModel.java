/*
 * Holds nine string values with a getter and setter for each; no value is parsed, checked or
 * derived, and a null is stored as given.
 */
package com.selderix.pos.db.model;

public class OldSettleModel {
	
	/**
	 * Kept as a string like every other field, so any numeric ordering or comparison is up to the
	 * caller.
	 */
	private String IndexID;
	private String SDebitAMT;
	private String SCreditAMT;
	private String SDebitS;
	private String SCreditS;
	private String SFrnDebitAMT;
	private String SFrnCreditAMT;
	private String SFrnDebitS;
	private String SFrnCreditS;
	
	/**
	 * Every accessor is synchronized on the instance, so a value set on one thread is seen by a
	 * later get on another. A group of fields can still be read between two separate setter calls.
	 */
	public synchronized String getIndexID() {
		return IndexID;
	}
	
	public synchronized void setIndexID(String indexID) {
		IndexID = indexID;
	}
	
	public synchronized String getSDebitAMT() {
		return SDebitAMT;
	}
	
	public synchronized void setSDebitAMT(String sDebitAMT) {
		SDebitAMT = sDebitAMT;
	}
	
	public synchronized String getSCreditAMT() {
		return SCreditAMT;
	}
	
	public synchronized void setSCreditAMT(String sCreditAMT) {
		SCreditAMT = sCreditAMT;
	}
	
	public synchronized String getSDebitS() {
		return SDebitS;
	}
	
	public synchronized void setSDebitS(String sDebitS) {
		SDebitS = sDebitS;
	}
	
	public synchronized String getSCreditS() {
		return SCreditS;
	}
	
	public synchronized void setSCreditS(String sCreditS) {
		SCreditS = sCreditS;
	}
	
	public synchronized String getSFrnDebitAMT() {
		return SFrnDebitAMT;
	}
	
	public synchronized void setSFrnDebitAMT(String sFrnDebitAMT) {
		SFrnDebitAMT = sFrnDebitAMT;
	}
	
	public synchronized String getSFrnCreditAMT() {
		return SFrnCreditAMT;
	}
	
	public synchronized void setSFrnCreditAMT(String sFrnCreditAMT) {
		SFrnCreditAMT = sFrnCreditAMT;
	}
	
	public synchronized String getSFrnDebitS() {
		return SFrnDebitS;
	}
	
	public synchronized void setSFrnDebitS(String sFrnDebitS) {
		SFrnDebitS = sFrnDebitS;
	}
	
	public synchronized String getSFrnCreditS() {
		return SFrnCreditS;
	}
	
	public synchronized void setSFrnCreditS(String sFrnCreditS) {
		SFrnCreditS = sFrnCreditS;
	}

}
