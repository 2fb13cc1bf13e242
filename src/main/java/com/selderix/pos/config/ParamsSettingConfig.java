/*
 * Caches the terminal's settings row in static fields and hands the values to the rest of the app
 * as strings. The getters load lazily: when a field is empty they call readAllParas, which copies
 * the first row returned by SettingDatasPPDBopr into every field at once, and most of them then
 * throw a ClientException with a numeric code if the value is still empty. The update methods
 * write through SettingDatasPPDBopr first and reload the whole cache only when that write reports
 * success, so memory follows the database rather than the arguments passed. Trace, batch and
 * ticket numbers are range-checked on read and reset through the database.
 */
package com.selderix.pos.config;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.selderix.pos.db.bill.SettingDatasPPDBopr;
import com.selderix.pos.db.model.SettingDatasModel;
import com.selderix.pos.utils.exception.ClientException;

import java.util.List;

/**
 * app参数配置
 */
public class ParamsSettingConfig {
	// 全局设置
	private static String iMKGap = "";// 主密钥间隔
	/**
	 * Every field starts as an empty string, which the getters treat as not yet loaded;
	 * TextUtils.isEmpty also treats null as empty, so a null copied from the model triggers the
	 * same reload.
	 */
	private static String iMKIndex = "";// 主密钥区号
	private static String iMACKIndex = "";// MAC密钥索引号
	private static String iEncryptIndex = "";// 二磁道加密密钥索引
	private static String iPinKIndex = "";// Pin密钥索引号
	/**
	 * Stored as text but parsed as an int by its getter; a value below 0 or above 999999 is reset
	 * to "000001".
	 */
	private static String iNowTraceNo = "";// 当前流水号
	/**
	 * Same six-digit rule as the trace number, applied in getiNowBatchNo.
	 */
	private static String iNowBatchNo = "";// 当前批次号
	private static String iCommWaitTime = "";// 通讯等待时间（秒计）
	private static String iSettlementNum = "";// 打印结算单联数
	private static String iCurrentTranPacktoDBsNum = "";// 已打包未发送的交易数
	private static String iReReverseTimes = "";// 冲正发送次数

	// 通讯设置
	private static String sIPAddr = "";// TCP/IP地址
	private static String sIPport = "";// TCP/IP端口
	private static String sTPDU = "";// TPDU

	// 终端信息
	private static String sTermId = "";// 终端号
	private static String sUnitNum = "";// 商户号
	private static String sUnitChnName = ""; // 商户名

	// EMV参数设置
	private static String fNeedDLEmvParas = "";// 参数下载标志
	private static String fNeedDLEmvPublicKeys = "";// 密钥下载标志
	
	private static String iMaxRefundAmt = "";// 最大退货金额
	private static String fTipOpen = "";// 允许小费标志
	private static String iTipper = "";// 小费比例
	private static String iOfflineTradeCurrent = "";// 离线交易数
	/**
	 * Same six-digit rule, applied in getiTicketNum.
	 */
	private static String iTicketNum = "";// 打印小票数
	/**
	 * This field and the three after it have setters that change only the cached copy, never the
	 * database.
	 */
	private static String fInputCarEnable="";// 手输卡号标识
	private static String fVoidByCard="";// 撤销交易刷卡
	private static String fVoidByPin="";// 撤销交易密码
	private static String STestReverse="";// 测试冲正流程
	
	/**
	 * In practice returns the declared default "5". No code in this class assigns MACKIndexH, so
	 * readAllParas cannot fill it, and the load branch could only end in code 4000.
	 */
	public static String getMACKIndexH(Context context) throws Exception{
		if (TextUtils.isEmpty(MACKIndexH)) {
			readAllParas(context);
			if (TextUtils.isEmpty(MACKIndexH)) {
				throw new ClientException("4000");
			}
		}
		return MACKIndexH;
	}
	/**
	 * Set once at declaration; there is no setter and no copy from the settings row.
	 */
	private static String MACKIndexH = "5";
	
	/**
	 * Behaves like getMACKIndexH, with the default "6" and code 4001.
	 */
	public static String getMACKIndexL(Context context) throws Exception{
		if (TextUtils.isEmpty(MACKIndexL)) {
			readAllParas(context);
			if (TextUtils.isEmpty(MACKIndexL)) {
				throw new ClientException("4001");
			}
		}
		return MACKIndexL;
	}
	private static String MACKIndexL = "6";
	
	/**
	 * Synchronized on the class, so the empty check, the load and the return happen as one step
	 * with respect to the other synchronized getters and setters.
	 */
	public static synchronized String getiMKGap(Context context) throws Exception {
		if (TextUtils.isEmpty(iMKGap)) {
			// One load refreshes every field, not only this one, so a missing key gap also
			// replaces the trace number, addresses and flags with the stored row.
			readAllParas(context);
			if (TextUtils.isEmpty(iMKGap)) {
				// Reached when the table has no row (the cache stays empty) or the row holds an
				// empty value for this column; each getter uses its own code so callers can tell
				// which parameter was missing.
				throw new ClientException("4002");
			}
		}
		return iMKGap;
	}

	public static synchronized String getiMKIndex(Context context) throws Exception {
		if (TextUtils.isEmpty(iMKIndex)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iMKIndex)) {
				throw new ClientException("4003");
			}
		}
		return iMKIndex;
	}

	public static synchronized String getiMACKIndex(Context context) throws Exception {
		if (TextUtils.isEmpty(iMACKIndex)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iMACKIndex)) {
				throw new ClientException("4004");
			}
		}
		return iMACKIndex;
	}

	public static synchronized String getiEncryptIndex(Context context) throws Exception {
		if (TextUtils.isEmpty(iEncryptIndex)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iEncryptIndex)) {
				throw new ClientException("4005");
			}
		}
		return iEncryptIndex;
	}

	public static synchronized String getiPinKIndex(Context context) throws Exception {
		if (TextUtils.isEmpty(iPinKIndex)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iPinKIndex)) {
				throw new ClientException("4006");
			}
		}
		return iPinKIndex;
	}

	public static synchronized String getiNowTraceNo(Context context) throws Exception {
		if (TextUtils.isEmpty(iNowTraceNo)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iNowTraceNo)) {
				throw new ClientException("4007");
			}
		}
		// parseInt accepts a leading sign and throws NumberFormatException for non-numeric text,
		// which propagates to the caller. Example: "1000000" parses to 1000000, above 999999, so
		// the counter restarts; "-5" restarts it as well; "000123" parses to 123 and is returned
		// unchanged as "000123".
		if (Integer.parseInt(iNowTraceNo) < 0
				|| Integer.parseInt(iNowTraceNo) > 999999) {
			// The update writes the database and then reloads every field, so the return below
			// reads whatever the reload put in iNowTraceNo; if the write fails, the
			// ClientException propagates and nothing is returned.
			upDataNowTraceNo(context, "000001");
		}
		return iNowTraceNo;
	}

	public static synchronized String getiNowBatchNo(Context context) throws Exception {
		if (TextUtils.isEmpty(iNowBatchNo)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iNowBatchNo)) {
				throw new ClientException("4008");
			}
		}
		// Same range rule as the trace number: anything outside 0..999999 is written back as
		// "000001" before returning.
		if (Integer.parseInt(iNowBatchNo) < 0
				|| Integer.parseInt(iNowBatchNo) > 999999) {
			upDataBatchNo(context, "000001");
		}
		return iNowBatchNo;
	}

	public static synchronized String getiCommWaitTime(Context context) throws Exception {
		if (TextUtils.isEmpty(iCommWaitTime)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iCommWaitTime)) {
				throw new ClientException("4009");
			}
		}
		return iCommWaitTime;
	}

	public static synchronized String getiSettlementNum(Context context) throws Exception {
		if (TextUtils.isEmpty(iSettlementNum)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iSettlementNum)) {
				throw new ClientException("4010");
			}
		}
		return iSettlementNum;
	}

	public static synchronized String getiCurrentTranPacktoDBsNum(Context context) throws Exception {
		if (TextUtils.isEmpty(iCurrentTranPacktoDBsNum)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iCurrentTranPacktoDBsNum)) {
				throw new ClientException("4011");
			}
		}
		return iCurrentTranPacktoDBsNum;
	}

	public static synchronized String getiReReverseTimes(Context context) throws Exception {
		if (TextUtils.isEmpty(iReReverseTimes)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iReReverseTimes)) {
				throw new ClientException("4012");
			}
		}
		return iReReverseTimes;
	}

	public static synchronized String getsIPAddr(Context context) throws Exception {
		if (TextUtils.isEmpty(sIPAddr)) {
			readAllParas(context);
			if (TextUtils.isEmpty(sIPAddr)) {
				throw new ClientException("4013");
			}
		}
		return sIPAddr;
	}

	public static synchronized String getsIPport(Context context) throws Exception {
		if (TextUtils.isEmpty(sIPport)) {
			readAllParas(context);
			if (TextUtils.isEmpty(sIPport)) {
				throw new ClientException("4014");
			}
		}
		return sIPport;
	}

	public static synchronized String getsTPDU(Context context) throws Exception {
		if (TextUtils.isEmpty(sTPDU)) {
			readAllParas(context);
			if (TextUtils.isEmpty(sTPDU)) {
				throw new ClientException("4015");
			}
		}
		return sTPDU;
	}

	public static synchronized String getsTermId(Context context) throws Exception {
		if (TextUtils.isEmpty(sTermId)) {
			readAllParas(context);
			if (TextUtils.isEmpty(sTermId)) {
				throw new ClientException("4016");
			}
		}
		return sTermId;
	}

	public static synchronized String getsUnitNum(Context context) throws Exception {
		if (TextUtils.isEmpty(sUnitNum)) {
			readAllParas(context);
			if (TextUtils.isEmpty(sUnitNum)) {
				throw new ClientException("4017");
			}
		}
		return sUnitNum;
	}

	/**
	 * After the load attempt, an empty or null merchant name is returned as it is, with no
	 * exception.
	 */
	public static synchronized String getsUnitChnName(Context context) throws Exception {
		if (TextUtils.isEmpty(sUnitChnName)) {
			readAllParas(context);
			if (TextUtils.isEmpty(sUnitChnName)) {
			}
		}
		return sUnitChnName;
	}

	public static synchronized String getfNeedDLEmvParas(Context context) throws Exception {
		if (TextUtils.isEmpty(fNeedDLEmvParas)) {
			readAllParas(context);
			if (TextUtils.isEmpty(fNeedDLEmvParas)) {
				throw new ClientException("4019");
			}
		}
		return fNeedDLEmvParas;
	}

	public static synchronized String getfNeedDLEmvPublicKeys(Context context) throws Exception {
		if (TextUtils.isEmpty(fNeedDLEmvPublicKeys)) {
			readAllParas(context);
			if (TextUtils.isEmpty(fNeedDLEmvPublicKeys)) {
				throw new ClientException("4020");
			}
		}
		return fNeedDLEmvPublicKeys;
	}
	
	public static synchronized String getiMaxRefundAmt(Context context) throws Exception {
		if (TextUtils.isEmpty(iMaxRefundAmt)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iMaxRefundAmt)) {
				throw new ClientException("4021");
			}
		}
		return iMaxRefundAmt;
	}
	
	public static synchronized String getfTipOpen(Context context) throws Exception {
		if (TextUtils.isEmpty(fTipOpen)) {
			readAllParas(context);
			if (TextUtils.isEmpty(fTipOpen)) {
				throw new ClientException("4022");
			}
		}
		return fTipOpen;
	}
	
	public static synchronized String getiTipper(Context context) throws Exception {
		if (TextUtils.isEmpty(iTipper)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iTipper)) {
				throw new ClientException("4023");
			}
		}
		return iTipper;
	}
	
	public static synchronized String getiOfflineTradeCurrent(Context context) throws Exception {
		if (TextUtils.isEmpty(iOfflineTradeCurrent)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iOfflineTradeCurrent)) {
				throw new ClientException("4024");
			}
		}
		return iOfflineTradeCurrent;
	}
	
	public static synchronized String getiTicketNum(Context context) throws Exception {
		if (TextUtils.isEmpty(iTicketNum)) {
			readAllParas(context);
			if (TextUtils.isEmpty(iTicketNum)) {
				throw new ClientException("4025");
			}
		}
		// Ticket count uses the same reset: a stored "1000000" or a negative number becomes
		// "000001" in the database and the cache before being returned.
		if (Integer.parseInt(iTicketNum) < 0
				|| Integer.parseInt(iTicketNum) > 999999) {
			upDataTicketNum(context, "000001");
		}
		return iTicketNum;
	}
	
	public static synchronized String getfInputCarEnable(Context context) throws Exception {
		if (TextUtils.isEmpty(fInputCarEnable)) {
			readAllParas(context);
			if (TextUtils.isEmpty(fInputCarEnable)) {
				throw new ClientException("4026");
			}
		}
		return fInputCarEnable;
	}
	/**
	 * Changes memory only. The next readAllParas call, including the reload done by every
	 * successful update method, replaces this with the stored value; passing an empty string makes
	 * the next getter reload and possibly throw 4026.
	 */
	public static synchronized void setfInputCarEnable(String fInputCarEnable) {
		ParamsSettingConfig.fInputCarEnable = fInputCarEnable;
	}
	
	public static synchronized String getfVoidByCard(Context context) throws Exception {
		if (TextUtils.isEmpty(fVoidByCard)) {
			readAllParas(context);
			if (TextUtils.isEmpty(fVoidByCard)) {
				throw new ClientException("4028");
			}
		}
		return fVoidByCard;
	}
	/**
	 * Memory-only, like setfInputCarEnable; overwritten by the next reload.
	 */
	public static synchronized void setfVoidByCard(String fVoidByCard) {
		ParamsSettingConfig.fVoidByCard = fVoidByCard;
	}
	
	public static synchronized String getfVoidByPin(Context context) throws Exception {
		if (TextUtils.isEmpty(fVoidByPin)) {
			readAllParas(context);
			if (TextUtils.isEmpty(fVoidByPin)) {
				throw new ClientException("4029");
			}
		}
		return fVoidByPin;
	}
	/**
	 * Memory-only; overwritten by the next reload.
	 */
	public static synchronized void setfVoidByPin(String fVoidByPin) {
		ParamsSettingConfig.fVoidByPin = fVoidByPin;
	}
	
	public static synchronized String getSTestReverse(Context context) throws Exception {
		if (TextUtils.isEmpty(STestReverse)) {
			readAllParas(context);
			if (TextUtils.isEmpty(STestReverse)) {
				throw new ClientException("4030");
			}
		}
		return STestReverse;
	}
	/**
	 * Memory-only; overwritten by the next reload.
	 */
	public static synchronized void setSTestReverse(String sTestReverse) {
		ParamsSettingConfig.STestReverse = sTestReverse;
	}
	

	/**
	 * If the query returns null or an empty list, no field is touched, so previously loaded values
	 * stay in place and empty ones stay empty, which makes the calling getter throw.
	 */
	public static void readAllParas(Context context) {
		List<SettingDatasModel> models = SettingDatasPPDBopr
				.getSettingDatas(context);
		if (models != null && models.size() > 0) {
			// Only the first row is used; any further rows are ignored.
			SettingDatasModel model = models.get(0);

			// Values are assigned straight from the model, so a column read as null ends up null
			// here, and the next getter call reloads it again.
			ParamsSettingConfig.iMKGap = model.getiMKGap();
			ParamsSettingConfig.iMKIndex = model.getiMKIndex();
			ParamsSettingConfig.iMACKIndex = model.getiMACKIndex();
			ParamsSettingConfig.iEncryptIndex = model.getiEncryptIndex();
			ParamsSettingConfig.iPinKIndex = model.getiPinKIndex();
			ParamsSettingConfig.iNowTraceNo = model.getiNowTraceNo();
			ParamsSettingConfig.iNowBatchNo = model.getiNowBatchNo();
			ParamsSettingConfig.iCommWaitTime = model.getiCommWaitTime();
			ParamsSettingConfig.iSettlementNum = model.getiSettlementNum();
			ParamsSettingConfig.iCurrentTranPacktoDBsNum = model
					.getiCurrentTranPacktoDBsNum();
			ParamsSettingConfig.iReReverseTimes = model.getiReReverseTimes();
			ParamsSettingConfig.sIPAddr = model.getsIPAddr();
			ParamsSettingConfig.sIPport = model.getsIPport();
			ParamsSettingConfig.sTPDU = model.getsTPDU();
			ParamsSettingConfig.sTermId = model.getsTermId();
			ParamsSettingConfig.sUnitNum = model.getsUnitNum();
			ParamsSettingConfig.sUnitChnName = model.getsUnitChnName();
			ParamsSettingConfig.fNeedDLEmvParas = model.getfNeedDLEmvParas();
			ParamsSettingConfig.fNeedDLEmvPublicKeys = model
					.getfNeedDLEmvPublicKeys();
			
			ParamsSettingConfig.iMaxRefundAmt = model
					.getiMaxRefundAmt();
			ParamsSettingConfig.fTipOpen = model
					.getfTipOpen();
			ParamsSettingConfig.iTipper = model
					.getiTipper();
			ParamsSettingConfig.iOfflineTradeCurrent = model
					.getiOfflineTradeCurrent();
			ParamsSettingConfig.iTicketNum = model
					.getiTicketNum();
			
			ParamsSettingConfig.fInputCarEnable = model
					.getfInputCarEnable();
			ParamsSettingConfig.fVoidByCard = model
					.getfVoidByCard();
			ParamsSettingConfig.fVoidByPin = model
					.getfVoidByPin();
			// MACKIndexH and MACKIndexL are not part of this copy.
			ParamsSettingConfig.STestReverse = model.getSTestReverse();
		}
	}

	/**
	 * Copies the same fields, but the row comes from a query given indexID. The chosen row becomes
	 * the cache for every getter; a later no-argument reload, such as the one inside each update
	 * method, goes back to the first row of the unfiltered query.
	 */
	public static void readAllParas(Context context, int indexID) {
		List<SettingDatasModel> models = SettingDatasPPDBopr.getSettingDatas(
				context, indexID );
		if (models != null && models.size() > 0) {
			SettingDatasModel model = models.get(0);

			ParamsSettingConfig.iMKGap = model.getiMKGap();
			ParamsSettingConfig.iMKIndex = model.getiMKIndex();
			ParamsSettingConfig.iMACKIndex = model.getiMACKIndex();
			ParamsSettingConfig.iEncryptIndex = model.getiEncryptIndex();
			ParamsSettingConfig.iPinKIndex = model.getiPinKIndex();
			ParamsSettingConfig.iNowTraceNo = model.getiNowTraceNo();
			ParamsSettingConfig.iNowBatchNo = model.getiNowBatchNo();
			ParamsSettingConfig.iCommWaitTime = model.getiCommWaitTime();
			ParamsSettingConfig.iSettlementNum = model.getiSettlementNum();
			ParamsSettingConfig.iCurrentTranPacktoDBsNum = model
					.getiCurrentTranPacktoDBsNum();
			ParamsSettingConfig.iReReverseTimes = model.getiReReverseTimes();
			ParamsSettingConfig.sIPAddr = model.getsIPAddr();
			ParamsSettingConfig.sIPport = model.getsIPport();
			ParamsSettingConfig.sTPDU = model.getsTPDU();
			ParamsSettingConfig.sTermId = model.getsTermId();
			ParamsSettingConfig.sUnitNum = model.getsUnitNum();
			ParamsSettingConfig.sUnitChnName = model.getsUnitChnName();
			ParamsSettingConfig.fNeedDLEmvParas = model.getfNeedDLEmvParas();
			ParamsSettingConfig.fNeedDLEmvPublicKeys = model
					.getfNeedDLEmvPublicKeys();
			
			ParamsSettingConfig.iMaxRefundAmt = model
					.getiMaxRefundAmt();
			ParamsSettingConfig.fTipOpen = model
					.getfTipOpen();
			ParamsSettingConfig.iTipper = model
					.getiTipper();
			ParamsSettingConfig.iOfflineTradeCurrent = model
					.getiOfflineTradeCurrent();
			ParamsSettingConfig.iTicketNum = model
					.getiTicketNum();
			
			ParamsSettingConfig.fInputCarEnable = model
					.getfInputCarEnable();
			ParamsSettingConfig.fVoidByCard = model
					.getfVoidByCard();
			ParamsSettingConfig.fVoidByPin = model
					.getfVoidByPin();
			ParamsSettingConfig.STestReverse = model.getSTestReverse();
		}
	}

	/**
	 * Selects the row by merchant and terminal number. These parameters shadow the static fields
	 * of the same names, which is why the assignments below use the class-qualified names.
	 */
	public static void readAllParas(Context context, String sUnitNum,
			String sTermId) {
		List<SettingDatasModel> models = SettingDatasPPDBopr.getSettingDatas(
				context, sUnitNum, sTermId);
		if (models != null && models.size() > 0) {
			SettingDatasModel model = models.get(0);

			ParamsSettingConfig.iMKGap = model.getiMKGap();
			ParamsSettingConfig.iMKIndex = model.getiMKIndex();
			ParamsSettingConfig.iMACKIndex = model.getiMACKIndex();
			ParamsSettingConfig.iEncryptIndex = model.getiEncryptIndex();
			ParamsSettingConfig.iPinKIndex = model.getiPinKIndex();
			ParamsSettingConfig.iNowTraceNo = model.getiNowTraceNo();
			ParamsSettingConfig.iNowBatchNo = model.getiNowBatchNo();
			ParamsSettingConfig.iCommWaitTime = model.getiCommWaitTime();
			ParamsSettingConfig.iSettlementNum = model.getiSettlementNum();
			ParamsSettingConfig.iCurrentTranPacktoDBsNum = model
					.getiCurrentTranPacktoDBsNum();
			ParamsSettingConfig.iReReverseTimes = model.getiReReverseTimes();
			ParamsSettingConfig.sIPAddr = model.getsIPAddr();
			ParamsSettingConfig.sIPport = model.getsIPport();
			ParamsSettingConfig.sTPDU = model.getsTPDU();
			ParamsSettingConfig.sTermId = model.getsTermId();
			// The qualified name is what writes the static field; without it this line would
			// assign the parameter sUnitNum.
			ParamsSettingConfig.sUnitNum = model.getsUnitNum();
			ParamsSettingConfig.sUnitChnName = model.getsUnitChnName();
			ParamsSettingConfig.fNeedDLEmvParas = model.getfNeedDLEmvParas();
			ParamsSettingConfig.fNeedDLEmvPublicKeys = model
					.getfNeedDLEmvPublicKeys();
			
			ParamsSettingConfig.iMaxRefundAmt = model
					.getiMaxRefundAmt();
			ParamsSettingConfig.fTipOpen = model
					.getfTipOpen();
			ParamsSettingConfig.iTipper = model
					.getiTipper();
			ParamsSettingConfig.iOfflineTradeCurrent = model
					.getiOfflineTradeCurrent();
			ParamsSettingConfig.iTicketNum = model
					.getiTicketNum();
			
			ParamsSettingConfig.fInputCarEnable = model
					.getfInputCarEnable();
			ParamsSettingConfig.fVoidByCard = model
					.getfVoidByCard();
			ParamsSettingConfig.fVoidByPin = model
					.getfVoidByPin();
			ParamsSettingConfig.STestReverse = model.getSTestReverse();
		}
	}

	/**
	 * Writes seven communication and counter values in one database update. On success it reloads
	 * the cache and shows a short success message, on failure a failure message; Toast calls need
	 * a thread with a Looper, so this is meant for the UI thread.
	 */
	public static boolean updataParams(Context context, String sTPDU,
			String iNowTraceNo, String iNowBatchNo, String sIPAddr,
			String sIPport, String iCommWaitTime, String iReReverseTimes)
			throws Exception {
		boolean ret = SettingDatasPPDBopr.upSettingDatas(context, sTPDU,
				iNowTraceNo, iNowBatchNo, sIPAddr, sIPport, iCommWaitTime,
				iReReverseTimes);
		// A false result leaves the cache unchanged, so getters keep returning the old values.
		if (ret) {
			ParamsSettingConfig.readAllParas(context);
			Toast.makeText(context, "保存成功！", 400).show();
		}else{
			Toast.makeText(context, "保存失败！", 400).show();
		}
		return ret;
	}

	/**
	 * Same write-then-reload pattern without any message; failure is reported only by returning
	 * false, unlike the void updaters below, which throw.
	 */
	public static boolean upDataParams(Context context, String sUnitChnName,
			String sUnitNum, String sTermId, String sIPAddr, String sIPport)
			throws Exception {
		boolean ret = SettingDatasPPDBopr.upSettingDatas(context, sUnitChnName,
				sUnitNum, sTermId, sIPAddr, sIPport);
		if (ret) {
			ParamsSettingConfig.readAllParas(context);
		}
		return ret;
	}

	/**
	 * Three-field variant for the merchant name, merchant number and terminal number; returns
	 * false on failure without touching the cache.
	 */
	public static boolean upDataParams(Context context, String sUnitChnName,
			String sUnitNum, String sTermId ) throws Exception {
		boolean ret = SettingDatasPPDBopr.upSettingDatas(context, sUnitChnName,
				sUnitNum, sTermId );
		if (ret) {
			ParamsSettingConfig.readAllParas(context);
		}
		return ret;
	}

	/**
	 * Used by getiNowTraceNo for its reset. On success the whole cache is replaced from the
	 * database, so a caller holding an older returned string does not see the change.
	 */
	public static void upDataNowTraceNo(Context context, String traceNo)
			throws Exception {
		boolean ret = SettingDatasPPDBopr.updateiNowTraceNo(context, traceNo);
		if (ret) {
			ParamsSettingConfig.readAllParas(context);
		} else {
			// The message is the only detail carried; the database result gives no reason for the
			// failure.
			throw new ClientException("流水号更新失败");
		}
	}

	/**
	 * Used by getiNowBatchNo for its reset; the same reload-or-throw rule as upDataNowTraceNo.
	 */
	public static void upDataBatchNo(Context context, String batchNo)
			throws ClientException {
		boolean ret = SettingDatasPPDBopr
				.updateiNowBatchNo(context, batchNo);
		if (ret) {
			ParamsSettingConfig.readAllParas(context);
		} else {
			throw new ClientException("批次号更新失败");
		}
	}
	
	/**
	 * The batchNo argument is passed to updateReverFlag as it is; on success every cached field is
	 * reloaded.
	 */
	public static void upDataReverFlag(Context context, String batchNo)
			throws ClientException {
		boolean ret = SettingDatasPPDBopr
				.updateReverFlag(context, batchNo);
		if (ret) {
			ParamsSettingConfig.readAllParas(context);
		} else {
			throw new ClientException("冲正标示更新失败");
		}
	}
	
	/**
	 * Used by getiTicketNum for its reset; the same reload-or-throw rule as the other counters.
	 */
	public static void upDataTicketNum(Context context, String ticketNum)
			throws ClientException {
		boolean ret = SettingDatasPPDBopr.updateiTicketNum(context, ticketNum);
		if (ret) {
			ParamsSettingConfig.readAllParas(context);
		} else {
			throw new ClientException("小票数更新失败");
		}
	}

	/**
	 * Writes all five key indexes together; after the reload, the key-index getters return the
	 * stored values instead of any earlier cached ones.
	 */
	public static void upDataSecretKey(Context context, String iMKGap,
			String iMKIndex, String iMACKIndex, String iEncryptIndex,
			String iPinKIndex) throws ClientException {
		boolean ret = SettingDatasPPDBopr.upSecretKey(context, iMKGap, iMKIndex,
				iMACKIndex, iEncryptIndex, iPinKIndex);
		if (ret) {
			ParamsSettingConfig.readAllParas(context);
		} else {
			throw new ClientException("密钥更新失败");
		}
	}
	
	/**
	 * Single-argument variant that writes only the master key index, then reloads the full cache
	 * or throws with its own message.
	 */
	public static void upDataSecretKey(Context context, String iMKIndex)
			throws ClientException {
		boolean ret = SettingDatasPPDBopr.upSecretKey(context, iMKIndex);
		if (ret) {
			ParamsSettingConfig.readAllParas(context);
		} else {
			throw new ClientException("主密钥更新失败");
		}
	}

}
