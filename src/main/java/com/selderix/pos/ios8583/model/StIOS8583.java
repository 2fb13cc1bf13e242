package com.selderix.pos.ios8583.model;

import java.io.Serializable;

public class StIOS8583 implements Serializable {
	private static final long serialVersionUID = 1L;

	public String szMsgCode = "";// 消息类型码
	public String sBitMap = "";// bitmap
	public String szPan = "";// 卡号
	public String szProcCode = "";// 处理码
	public String szTranAmt = "";// 交易金额
	public String file06 = "";// 持卡人账单金额，卡billing amount
	public String szField07 = "";// Transmission Date and Time
	public String szSTAN = "";// Systems Trace audit Number - 流水号
	public String szLocalTime = "";// 时间，6个字符，hhmmss
	public String szLocalDate = "";// 本地日期
	public String szExpDate = "";// 有效期，4个字符，YYMM
	public String szSettleDate = "";// 清算日期，MMDD
	public String szField18 = "";// Merchant Type - 商户类型
	public String sInstallmentCredit = "";// 可分期额度
	public String InstallmentRMoney = "";// 剩余授权额度
	public String szEntryMode = "";// 服务点输入方式码
	public String szPanSeqNo = "";// 卡片序列号
	public String szNii = "";
	public String szSvrCode = "";// 服务点条件码
	public String szCaptureCode = "";
	public String szTermType = "";
	public String szAcquirerID = "";// 受理机构标识码
	public String szIssuer = "";// Issuer Code - 发卡行代码
	public String szTrack2 = "";// Track 2 Data - 二磁道数据
	public String szTrack3 = "";// Track 3 Data - 三磁道数据
	public String szRRN = "";// Retrieval Reference Number - 系统参考号
	public String szAuthCode = "";// Authorization Identification Response - 授权码
	public String szRspCode = "";// Response Code - 返回码
	public String file40 = "";
	public String szTermID = "";// Card Acceptor Terminal Identification - 终端号
	public String szMerchantID = "";// Card Acceptor Identification Code - 商户号
	public String szAddr = "";// Card Acceptor Name/Location - 收单方所在地
	public String szAddRspData = "";// Additional Response Data - 附加相应数据(返回码，具体失败信息)
	public String szTLVData = "";
	public String szTLVF47Data = "";
	public String szField48 = "";
	public String szCurrencyCode = "";// 货币代码
	public String sPINData = "";// PIN
	public String szSecurityInfo = "";// 安全控制信息
	public String szExtAmount = "";// 附加金额
	public String sICCData = "";// IC卡数据
	public String file56 = "";
	public String file57 = "";
	public String szEPData = "";// 电子钱包数据域
	public String sCurrencyPro = "";
	public String szField60 = "";// 自定义域
	public String szField61 = "";
	public String szField62 = "";
	public String szField63 = "";
	public String file64 = "";
	public String szField70 = "";
    public String szField90 = "";// 原始数据元
	public String szField100 = "";
	public String szField121 = "";
	public String szField122 = "";
	public String szField123 = "";
	public String szField128 = "";
}
