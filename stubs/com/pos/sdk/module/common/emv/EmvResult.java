// Stand-in for the vendor's com.pos.sdk.module.common.emv EmvResult (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.emv;

import com.pos.sdk.tlv.TlvBuffer;
import com.pos.sdk.util.ByteUtils;

/** The data of an EMV or qPBOC transaction: the card number, the e-cash balance and the EMV tags. */
public class EmvResult {
	private final String cardNo;
	private final String cashBalance;
	private final int executeResult;
	final TlvBuffer tags;

	EmvResult(String cardNo, String cashBalance, int executeResult, TlvBuffer tags) {
		this.cardNo = cardNo;
		this.cashBalance = cashBalance;
		this.executeResult = executeResult;
		this.tags = tags;
	}

	public String getCardNo() { return cardNo; }
	public String getCashBalance() { return cashBalance; }
	public Integer getExecuteResult() { return executeResult; }
	public byte[] getField55() { return tags.pack(); }
	public byte[] getRawData() { return tags.pack(); }
	public byte[] getTagValue(int tag) { return tags.getValue(tag); }
	public byte[] getAppCryptogram() { return getTagValue(0x9F26); }
	public byte getCryptogramInfoData() { return getTagValue(0x9F27)[0]; }
	public byte[] getIssuerAppData() { return getTagValue(0x9F10); }
	public byte[] getUnpredictableNumber() { return getTagValue(0x9F37); }
	public byte[] getAppTransactionCounter() { return getTagValue(0x9F36); }
	public byte[] getTermVerificationResults() { return getTagValue(0x95); }
	public byte[] getTransactionDate() { return getTagValue(0x9A); }
	public byte getTransactionType() { return getTagValue(0x9C)[0]; }
	public String getAmountAuthorised() { return ByteUtils.toHexString(getTagValue(0x9F02)); }
	public String getAmountOther() { return ByteUtils.toHexString(getTagValue(0x9F03)); }
	public byte[] getCurrencyCode() { return getTagValue(0x5F2A); }
	public byte[] getAppInterchangeProfile() { return getTagValue(0x82); }
	public byte[] getTerminalCountryCode() { return getTagValue(0x9F1A); }
	public byte[] getTerminalCapabilities() { return getTagValue(0x9F33); }
	public byte[] getCvmResults() { return getTagValue(0x9F34); }
	public byte[] getTerminalType() { return getTagValue(0x9F35); }
	public String getInterfaceDeviceSerialNumber() { return new String(getTagValue(0x9F1E)); }
	public byte[] getDedicatedFileName() { return getTagValue(0x84); }
	public String getAppVersionNumber() { return ByteUtils.toHexString(getTagValue(0x9F09)); }
	public byte[] getTransactionSequenceCounter() { return getTagValue(0x9F41); }
	public byte[] getIssuerScriptResult() { return getTagValue(0xDF31); }
}
