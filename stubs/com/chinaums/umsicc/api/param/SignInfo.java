// Stand-in for ChinaUMS's com.chinaums.umsicc SignInfo (card-reader API, not served).
package com.chinaums.umsicc.api.param;

/** A signature record: terminal id, process flag and the signature data. */
public class SignInfo {
	public String id;
	public String processFlag;
	public byte[] signFlowData;
}
