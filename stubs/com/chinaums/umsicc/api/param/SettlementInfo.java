// Stand-in for ChinaUMS's com.chinaums.umsicc SettlementInfo (card-reader API, not served).
package com.chinaums.umsicc.api.param;

/** Totals of a settlement. */
public class SettlementInfo {
	public String szMsgID, szProcCode, szTransType;
	public int szDebitNum, szDebitAmt, szCreditNum, szCreditAmt, offTransNum, offTransAmt, saleNum, saleAmt,
			transNum, transAmt;
}
