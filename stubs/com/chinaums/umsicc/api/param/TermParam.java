// Stand-in for ChinaUMS's com.chinaums.umsicc TermParam (card-reader API, not served).
package com.chinaums.umsicc.api.param;

/** Terminal parameters kept by the reader. */
public class TermParam {
	private String batchNo, bussinessName, contactNo, ip, lbsIp, otherInfo, serialNo, sn, terminalNo,
			terminalType, tmsIp, tpdu, terminalProvider;
	private int flowFull, icParam, impactId, lbsPort, masterKeyId, maxTranNum, mesgEncrypt, port, printPageNum,
			publicKeyId, returnsLimits, signInId, tmsEncrypt, tmsKeyId, tmsPort, trackEncrypt, workKeyId,
			isSupportPrinter, sendScript;

	public String getBatchNo() { return batchNo; } public void setBatchNo(String v) { batchNo = v; }
	public String getBussinessName() { return bussinessName; } public void setBussinessName(String v) { bussinessName = v; }
	public String getContactNo() { return contactNo; } public void setContactNo(String v) { contactNo = v; }
	public String getIp() { return ip; } public void setIp(String v) { ip = v; }
	public String getLbsIp() { return lbsIp; } public void setLbsIp(String v) { lbsIp = v; }
	public String getOtherInfo() { return otherInfo; } public void setOtherInfo(String v) { otherInfo = v; }
	public String getSerialNo() { return serialNo; } public void setSerialNo(String v) { serialNo = v; }
	public String getSn() { return sn; } public void setSn(String v) { sn = v; }
	public String getTerminalNo() { return terminalNo; } public void setTerminalNo(String v) { terminalNo = v; }
	public String getTerminalType() { return terminalType; } public void setTerminalType(String v) { terminalType = v; }
	public String getTmsIp() { return tmsIp; } public void setTmsIp(String v) { tmsIp = v; }
	public String getTpdu() { return tpdu; } public void setTpdu(String v) { tpdu = v; }
	public void setTerminalProvider(String v) { terminalProvider = v; }
	public int getFlowFull() { return flowFull; } public void setFlowFull(int v) { flowFull = v; }
	public int getIcParam() { return icParam; } public void setIcParam(int v) { icParam = v; }
	public int getImpactId() { return impactId; } public void setImpactId(int v) { impactId = v; }
	public int getLbsPort() { return lbsPort; } public void setLbsPort(int v) { lbsPort = v; }
	public int getMasterKeyId() { return masterKeyId; } public void setMasterKeyId(int v) { masterKeyId = v; }
	public int getMaxTranNum() { return maxTranNum; } public void setMaxTranNum(int v) { maxTranNum = v; }
	public int getMesgEncrypt() { return mesgEncrypt; } public void setMesgEncrypt(int v) { mesgEncrypt = v; }
	public int getPort() { return port; } public void setPort(int v) { port = v; }
	public int getPrintPageNum() { return printPageNum; } public void setPrintPageNum(int v) { printPageNum = v; }
	public int getPublicKeyId() { return publicKeyId; } public void setPublicKeyId(int v) { publicKeyId = v; }
	public int getReturnsLimits() { return returnsLimits; } public void setReturnsLimits(int v) { returnsLimits = v; }
	public int getSignInId() { return signInId; } public void setSignInId(int v) { signInId = v; }
	public int getTmsEncrypt() { return tmsEncrypt; } public void setTmsEncrypt(int v) { tmsEncrypt = v; }
	public int getTmsKeyId() { return tmsKeyId; } public void setTmsKeyId(int v) { tmsKeyId = v; }
	public int getTmsPort() { return tmsPort; } public void setTmsPort(int v) { tmsPort = v; }
	public int getTrackEncrypt() { return trackEncrypt; } public void setTrackEncrypt(int v) { trackEncrypt = v; }
	public int getWorkKeyId() { return workKeyId; } public void setWorkKeyId(int v) { workKeyId = v; }
	public void setIsSupportPrinter(int v) { isSupportPrinter = v; }
	public void setSendScript(int v) { sendScript = v; }
}
