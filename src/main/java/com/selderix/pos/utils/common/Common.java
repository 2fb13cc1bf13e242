/*
 * Holds process-wide mutable state as static fields: key material and a token, merchant and
 * terminal details, the server address, and a set of preference key names. Any code can read or
 * overwrite these fields. Values last only for the life of the process, and every reader sees the
 * latest write.
 */
package com.selderix.pos.utils.common;

import java.security.PrivateKey;
import java.security.PublicKey;

public class Common {
	/**
	 * The key objects, key strings and token start as null until assigned, while the text fields
	 * below start as empty strings.
	 */
	public static PublicKey publicKey;
	public static PrivateKey privateKey;
	//客户端密钥
	public static String publicKeyStr;
	public static String privateKeyStr;
	
	public static String serverPublicKey;

	public static String token;
	
	public static String merchantId = ""; // 商户号
	public static String merchantName = ""; // 商户名称
	public static String terminalId = ""; // 终端号
	public static String loginTime = ""; // 登陆时间
	public static String tpdu = ""; // TPDU
	public static String pzNumber = ""; // 凭证号
	public static String pcNumber = ""; // 批次号

	public static String IPadress = ""; // 服务器IP地址
	public static String IPport = ""; // 端口号
	public static String time = "";
	public static String times = "";
	public static String ecOldDate = "";
	
	
	/**
	 * These hold key names rather than values and are not final, so reassigning one changes where
	 * later lookups read and write.
	 */
	public static String pref_terminalId = "pref_terminalId";
	public static String pref_merchantId = "pref_merchantId";
	
	public static String pref_keepMerchantId = "pref_keepMerchantId";
	
	public static String pref_scanModel = "pref_scanModel";
	public static String pref_autoScan = "pref_autoScan";
	public static String pref_isPrint = "pref_isPrint";
	public static String pref_printNumber = "pref_printNumber";
	public static String pref_isScanPay = "pref_isScanPay";
	public static String pref_isCodePay = "pref_isCodePay";
	public static String pref_isCardPay = "pref_isCardPay";
	public static String pref_isRevoke = "pref_isRevoke";
	public static String pref_isReturnGoods = "pref_isReturnGoods";
	public static String pref_isRecordQuery = "pref_isRecordQuery";
	public static String pref_currentDate = "pref_currentDate";
	public static String pref_invoiceNo  = "pref_invoiceNo";
	
	
	
}
