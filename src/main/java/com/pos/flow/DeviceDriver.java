/*
 * Drives a card terminal's modules (card reader, PIN pad, LCD, buzzer, IC slot, record store, TLV
 * storage) through a bridge client held in cardReaderClient. Most public methods return at once
 * after submitting a task object, built with this driver, to a fixed pool of ten threads. A few
 * run on the caller's thread instead: DOL loading, the online response, IC data forwarding and
 * shutdown. Results reach the app through the four holders created in the constructor, whose
 * listeners the setters swap in. Stored records are keyed by a zero-padded two-digit ASCII index;
 * terminal-parameter records carry three '|'-separated GBK fields, and flow records are joined as
 * 92 '|'-separated fields and parsed back by position. The constructor never sets
 * cardReaderClient, so it must be set before any helper that reaches the device runs.
 */
package com.pos.flow;

import android.content.Context;
import android.util.Log;

import com.pos.sdk.BridgeDriver;
import com.pos.sdk.CardException;
import com.pos.sdk.CommandType;
import com.pos.sdk.DeviceHub;
import com.pos.sdk.module.common.buzzer.BuzzerDevice;
import com.pos.sdk.module.common.cardreader.CardReaderDevice;
import com.pos.sdk.module.common.emv.EmvListener;
import com.pos.sdk.module.common.emv.EmvOnlineResponse;
import com.pos.sdk.module.common.emv.EmvResult;
import com.pos.sdk.module.common.emv.EmvTransaction;
import com.pos.sdk.module.common.iccard.IcCardDevice;
import com.pos.sdk.module.common.iccard.IcCardSlot;
import com.pos.sdk.module.common.iccard.IcCardStatus;
import com.pos.sdk.module.common.lcd.LcdDevice;
import com.pos.sdk.module.common.manager.DeviceManager2;
import com.pos.sdk.module.common.pin.PinAccountType;
import com.pos.sdk.module.common.pin.PinCipherMode;
import com.pos.sdk.module.common.pin.PinInputDevice;
import com.pos.sdk.module.common.pin.PinInputFormat;
import com.pos.sdk.module.common.pin.PinInputLength;
import com.pos.sdk.module.common.storage.RecordStorage;
import com.pos.sdk.module.common.storage.SecureStorage;
import com.pos.sdk.module.common.store.DataStoreDevice;
import com.pos.sdk.module.common.pinclient.PinClientDevice;
import com.pos.sdk.tlv.TlvBuffer;
import com.pos.sdk.util.ByteUtils;
import com.chinaums.umsicc.api.ReaderEmvL1;
import com.chinaums.umsicc.api.emvl2.ReaderDolManager;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.AidParam;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.PukParam;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermParam;
import com.pos.driver.emv.callback.CommunicationDispatcher;
import com.gardatia.callback.MainThreadListener;
import com.pos.driver.emv.callback.PbocParamHolder;
import com.pos.driver.emv.callback.PbocTradeHolder;
import com.gardatia.protocol.DataCodec;
import com.gardatia.protocol.FieldSpec;
import com.gardatia.protocol.TermParamSpec;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DeviceDriver {
	// 日志数据标识
	private static final String DEVICE_LOG_TAG = "BrightwayDevice";
	/**
	 * Base names of record files. resetFlowRecord, resetOffRecord and initSignRecord append the
	 * index to them, so resetFlowRecord(2) creates "FlowRecord2".
	 */
	private static final String FLOW_RECORD_KEY = "FlowRecord";
	private static final String OFF_RECORD_KEY = "OffRecord";
	private static final String FAIL_OFF_RCS_KEY = "FailOffRCS";
	private static final String SIGN_INFO_1_KEY = "SignInfo1";
	private static final String SIGN_INFO_2_KEY = "SignInfo2";
	private static final String SIGN_INFO_3_KEY = "SignInfo3";

	private static final int BUFFER_CAPACITY = 1024;
	/**
	 * Passed as the position argument of every store call in this class, and used as the default
	 * result of the int parsers.
	 */
	private static final int ZERO_VALUE = 0;
	private static final String EMPTY_TEXT = "";
	private static final String DRIVER_VERSION = "BrightwayUMSJGDriver_1.0.0.75"; // 软件版本

	/**
	 * Joins flow-record fields in serializeRecord. The parsers here split on the regex "\\|",
	 * because String.split takes a regular expression and a bare "|" would split between every
	 * character.
	 */
	private static final String FIELD_SEPARATOR = "|";
	private static final String EMPTY_SEPARATOR = "";

	private static final int MAX_RETRY_COUNT = 6;

	private static final int DEFAULT_TIMEOUT = 100;
	private static final int PIN_BLOCK_LENGTH = 4;
	private static final int KEY_LENGTH = 32;
	/**
	 * Single shared driver, created by getInstance.
	 */
	static DeviceDriver instance;
	DeviceHub deviceHub;
	/**
	 * Set by startTrade from a byte parameter. The byte is widened with its sign, so a negative
	 * type byte gives a negative tradeType.
	 */
	int tradeType;
	private int fieldCountA = 0;
	private int fieldCountB = 1;
	int fieldCountC = 2;
	/**
	 * Bridge to the device modules. Every store, LCD, PIN, card and buzzer helper below
	 * dereferences it with no null check.
	 */
	BridgeDriver cardReaderClient;
	private int pinRetryState;
	/**
	 * Field initializers run before the constructor body, so PbocCallback receives this driver
	 * while appContext and the four holders are still null.
	 */
	EmvListener emvListener = new PbocCallback(this);
	/**
	 * Text fields shared with the tasks. startCardRead and startCardReaderPrompt reset lastPinText
	 * before submitting, and startCardRead also stores the amount in lastCardInfo and showAmount
	 * in cardReadFlag.
	 */
	String lastCardText = EMPTY_TEXT;
	boolean cardReadDone = false;
	String lastCardInfo;
	PinClientDevice pinClient;
	String lastPinText = EMPTY_TEXT;
	boolean cardReadFlag = false;
	Context appContext;
	CommunicationDispatcher communicationDispatcher;
	MainThreadListener mainThreadListener;
	PbocParamHolder pbocStore;
	PbocTradeHolder tradeStore;
	/**
	 * Up to ten submitted tasks run at the same time, so two calls made in sequence may execute in
	 * either order or overlap.
	 */
	ExecutorService taskExecutor = Executors
			.newFixedThreadPool(10);
	boolean busyFlag = false;
	boolean tradeFlag;
	/**
	 * Set by startTrade from its amountFlag argument before the charge task is submitted.
	 */
	int tradeAmountFlag;
	/**
	 * Used by setOnlineResponse. It has to hold the current transaction before that call, or the
	 * call ends in tradeStore.notifyError.
	 */
	EmvTransaction emvTransaction;
	/**
	 * Read by forwardIcData, which sends its icData field to the trade listener.
	 */
	OnlineAuthData onlineAuthData;

	/**
	 * Creates the four holders up front, so the listener setters only replace a listener and never
	 * meet a null holder.
	 */
	private DeviceDriver(Context context) {
		appContext = context;
		communicationDispatcher = new CommunicationDispatcher();
		mainThreadListener = new MainThreadListener();
		pbocStore = new PbocParamHolder();
		tradeStore = new PbocTradeHolder();
	}

	/**
	 * Creates the instance on the first call and keeps that call's context. The context passed to
	 * any later call is ignored.
	 */
	public static DeviceDriver getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceDriver(context);
		}
		return instance;
	}

	/**
	 * Two-byte codes searched by lookupDeviceCode. Entry i pairs with DEVICE_CODE_NAMES[i], so
	 * both arrays must keep the same length of twelve and the same order.
	 */
	private static final byte[][] DEVICE_CODE_BYTES = {
			new byte[] { 0x00, '0' }, new byte[] { 0x00, '1' },
			new byte[] { 0x01, (byte) 0x80 },new byte[] { 0x02, 0x10 },new byte[] { 0x02, 0x18 }, new byte[] { 0x02, 0x00 },
			new byte[] { 0x47, 0x02 }, new byte[] { 0x00, ' ' },
			new byte[] { 0x50, 0x08 }, new byte[] { 0x4E, 0x58 },
			new byte[] { 0x08, 0x21 }, new byte[] { 0x09, 0x33 }, };

	/**
	 * Names parallel to DEVICE_CODE_BYTES, one per code.
	 */
	private static final String[] DEVICE_CODE_NAMES = { EMPTY_TEXT, EMPTY_TEXT,
			EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT,
			EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT };

	/**
	 * Two-byte codes searched by lookupVendorName. Entry i pairs with VENDOR_NAMES[i], nine
	 * entries in each array.
	 */
	private static final byte[][] VENDOR_CODE_BYTES = {
			new byte[] { 0x00, 0x01 }, new byte[] { 0x00, 0x02 },
			new byte[] { 0x00, 0x03 }, new byte[] { 0x00, 0x04 },
			new byte[] { 0x00, 0x05 },new byte[] { 0x00, 0x06 },
			new byte[] { 0x00, 0x07 },new byte[] { 0x00, 0x08 },new byte[] { 0x00, 0x09 } };

	/**
	 * Names parallel to VENDOR_CODE_BYTES, in the same order.
	 */
	private static final String[] VENDOR_NAMES = { "Brightway", "Landi",
			EMPTY_TEXT, "Sunyard", "Xinguodu", "Dynamicode", "Hisense","Newpos", "Centerm" };

	/**
	 * Rebuilds a FlowRecord from fields split out of a serializeRecord string, reading each field
	 * by position. Any array length other than exactly 92 returns a FlowRecord with every field
	 * unset. For example, records[0] becomes sysTraceAuditNum and records[91] becomes arcResult.
	 * Keep the positions in step with the order in serializeRecord.
	 */
	FlowRecord toFlowRecord(String[] records) {
		FlowRecord result = new FlowRecord();

		if (records.length == 92) {
			result.sysTraceAuditNum = records[0];
			result.msgType = records[1];
			result.transProcCode = records[2];
			result.transTypeCode = records[3];
			result.cardSerialNum = records[4];
			result.dateOfExpired = records[5];
			result.pointOfServEntryMode = records[6];
			result.authIdenRespCode = records[7];
			result.amountOfTrans = records[8];
			result.balancAmount = records[9];
			result.batchNum = records[10];
			result.dateOfSettlement = records[11];
			result.localDateOfTrans = records[12];
			result.localTimeOfTrans = records[13];
			result.oldLocalDateOfTrans = records[14];
			result.resCode = records[15];
			result.retriReferNum = records[16];
			result.oldCheckNum = records[17];
			result.oldRetriReferNum = records[18];
			result.oldBatchNum = records[19];
			result.oldAuthIdenRespCode = records[20];
			result.operatorCode = records[21];
			result.cardId = records[22];
			result.fee = records[23];
			result.authMode = records[24];
			result.authOrgan = records[25];
			result.issuerID = records[26];
			result.cCancelFlag = records[27];
			result.cUploadFlag = records[28];
			result.cAdjustFlag = records[29];
			result.acqId = records[30];
			result.posCenter = records[31];
			result.issuerMsg = records[32];
			result.cupMsg = records[33];
			result.aquMsg = records[34];
			result.transresult = records[35];
			result.amount2 = records[36];
			result.pansn = records[37];
			result.pansn_flag = records[38];
			result.aid = records[39];
			result.atc = records[40];
			result.tsi = records[41];
			result.cid = records[42];
			result.ac = records[43];
			result.arqc = records[44];
			result.cvmr = records[45];
			result.tvr = records[46];
			result.tIAC_Denial = records[47];
			result.tIAC_Online = records[48];
			result.tIAC_Default = records[49];
			result.tTAC_Denial = records[50];
			result.tTAC_Online = records[51];
			result.tTAC_Default = records[52];
			result.aip = records[53];
			result.auc = records[54];
			result.arc = records[55];
			result.script_result_len = records[56];
			result.script_result = records[57];
			result.unprenumber = records[58];
			result.signflg = records[59];
			result.issappdata_len = records[60];
			result.issappdata = records[61];
			result.tAPN = records[62];
			result.tAppLabel = records[63];
			result.cIC_Condition_Code = records[64];
			result.gbcAidNumSelected = records[65];
			result.emv_szDate = records[66];
			result.ntype = records[67];
			result.cFlgTrack2 = records[68];
			result.cAidLen = records[69];
			result.tAppVerNo = records[70];
			result.icCardInfo = records[71];
			result.otherInfo = records[72];
			result.sendFlag = records[73];
			result.pointOfServCondMode = records[74];
			result.cardAcceTermId = records[75];
			result.cardAcceIdCode = records[76];
			result.currCodeOfTrans = records[77];
			result.secRelConInfo = records[78];
			result.transTypeCode = records[79];
			result.networkManageInfoCode = records[80];
			result.termReadAblitiy = records[81];
			result.pbocICCardConditionCode = records[82];
			result.interCredCardCompCode = records[83];
			result.termPerf = records[84];
			result.interDeviceNo = records[85];
			result.fileName = records[86];
			result.fileVersion = records[87];
			result.transCounter = records[88];
			result.terminalType = records[89];
			result.cardIdentity = records[90];
			result.arcResult = records[91];
		}

		return result;
	}

	// Copies the tags listed in the stored tag list from the EMV result into a new TLV string
	private String buildTagString(int tag, EmvResult param) {
		TlvBuffer flagBuilder = ByteUtils.newTlvBuffer();
		TlvBuffer source = ByteUtils.newTlvBuffer();
		try {
			source.unpack(param.getRawData());
			// parseHexToList turns the stored hex text for this tag into tag numbers. An exception
			// on any tag ends the loop, so the packed hex holds only the tags appended before the
			// failure, or nothing at all if unpack failed.
			for (Integer flag : DataCodec.parseHexToList(readTagString(tag))) {
				flagBuilder.append(flag.intValue(), source.getValue(flag.intValue()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ByteUtils.toHexString(flagBuilder.pack());
	}

	/**
	 * Joins the record's 92 fields with '|' in the order toFlowRecord reads them, writing a null
	 * field as empty text. The result always has 91 separators. A record whose only set field is
	 * sysTraceAuditNum "000123" comes out as "000123" followed by 91 '|' characters.
	 */
	String serializeRecord(FlowRecord record) {
		String result = EMPTY_TEXT;
		result += nullToEmpty(record.sysTraceAuditNum);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.msgType);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.transProcCode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.transTypeCode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cardSerialNum);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.dateOfExpired);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.pointOfServEntryMode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.authIdenRespCode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.amountOfTrans);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.balancAmount);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.batchNum);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.dateOfSettlement);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.localDateOfTrans);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.localTimeOfTrans);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.oldLocalDateOfTrans);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.resCode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.retriReferNum);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.oldCheckNum);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.oldRetriReferNum);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.oldBatchNum);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.oldAuthIdenRespCode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.operatorCode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cardId);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.fee);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.authMode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.authOrgan);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.issuerID);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cCancelFlag);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cUploadFlag);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cAdjustFlag);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.acqId);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.posCenter);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.issuerMsg);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cupMsg);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.aquMsg);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.transresult);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.amount2);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.pansn);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.pansn_flag);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.aid);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.atc);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.tsi);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cid);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.ac);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.arqc);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cvmr);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.tvr);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.tIAC_Denial);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.tIAC_Online);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.tIAC_Default);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.tTAC_Denial);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.tTAC_Online);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.tTAC_Default);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.aip);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.auc);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.arc);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.script_result_len);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.script_result);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.unprenumber);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.signflg);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.issappdata_len);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.issappdata);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.tAPN);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.tAppLabel);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cIC_Condition_Code);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.gbcAidNumSelected);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.emv_szDate);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.ntype);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cFlgTrack2);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cAidLen);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.tAppVerNo);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.icCardInfo);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.otherInfo);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.sendFlag);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.pointOfServCondMode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cardAcceTermId);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cardAcceIdCode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.currCodeOfTrans);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.secRelConInfo);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.transTypeCode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.networkManageInfoCode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.termReadAblitiy);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.pbocICCardConditionCode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.interCredCardCompCode);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.termPerf);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.interDeviceNo);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.fileName);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.fileVersion);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.transCounter);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.terminalType);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.cardIdentity);
		result += FIELD_SEPARATOR;
		result += nullToEmpty(record.arcResult);
		return result;
	}

	/**
	 * Matches the code by content with Arrays.equals and returns the name at the same position, or
	 * EMPTY_TEXT when no entry matches, including a null code. The log line prints the array's
	 * identity string, not its bytes.
	 */
	public static String lookupDeviceCode(byte[] code) {
		Log.d(DEVICE_LOG_TAG, EMPTY_TEXT + code);
		for (int i = 0; i < DEVICE_CODE_BYTES.length; i++) {
			if (Arrays.equals(DEVICE_CODE_BYTES[i], code))
				return DEVICE_CODE_NAMES[i];
		}
		return EMPTY_TEXT;
	}

	/**
	 * Starts PIN entry on the PIN module and returns at once. The outcome arrives later in a new
	 * PinInputCallback bound to this driver, and entry times out after 60 seconds.
	 */
	void requestPin(int type, PinAccountType amount,
			String condition) {
		((PinInputDevice) cardReaderClient
				.getModule(CommandType.COMMON_PININPUT))
				.startPinInput(new PinInputLength(17), PinInputFormat.MKSK,
						amount, condition, new byte[]{'F', 'F', 'F',
								'F', 'F', 'F', 'F', 'F', 'F', 'F'}, true,
						EMPTY_TEXT, 60L, TimeUnit.SECONDS, new PinInputCallback(this));
	}

	/**
	 * Creates the store named by spec, sized by spec.maxLength. The write helpers call it when
	 * openStore fails. A failure here is only logged, so the write that follows still runs.
	 */
	private void resetRecordStore(FieldSpec spec) {
		try {
			DataStoreDevice store = (DataStoreDevice) cardReaderClient
					.getModule(CommandType.COMMON_STORE);
			store.createStore(spec.name, spec.maxLength, ZERO_VALUE,
					2, 2, 1);
		} catch (Exception e) {
			Log.d(DEVICE_LOG_TAG, spec.name + EMPTY_TEXT);
			e.printStackTrace();
		}
	}

	// Record layout: two-digit key, offset byte, data
	final boolean writeRecordData(int recordKey, int offset, FieldSpec spec,
			byte[] data) {
		DataStoreDevice store = (DataStoreDevice) cardReaderClient
				.getModule(CommandType.COMMON_STORE);

		try {
			store.openStore(spec.name);
		} catch (Exception e1) {
			Log.d(DEVICE_LOG_TAG, spec.name + EMPTY_TEXT);
			e1.printStackTrace();
			// After the store is recreated, the updateRecord below finds no record and the
			// appendRecord fallback writes the first one.
			resetRecordStore(spec);
		}

		boolean success = true;
		// Pads the key to two digits with '0', so key 5 becomes "05". Keys 0 through 99 give
		// exactly two key bytes.
		String key = ByteUtils.padLeft(recordKey + EMPTY_TEXT, 2, '0');
		byte[] payload = new byte[3 + data.length];
		System.arraycopy(key.getBytes(), 0, payload, 0, 2);
		// The offset is stored as the third byte and is also passed to updateRecord as the match
		// selector, so a record is identified by key plus offset byte. For key 5, offset 3 and
		// data {0x41}, the payload is {0x30, 0x35, 0x03, 0x41}.
		payload[2] = (byte) offset;
		System.arraycopy(data, 0, payload, 3, data.length);
		Log.d(DEVICE_LOG_TAG, EMPTY_TEXT + ByteUtils.formatBytes(payload));
		try {
			// The record is updated first and appended only if the update throws. The first write
			// for a key and offset creates the record, and later writes replace it. The method
			// returns false only when both calls fail.
			store.updateRecord(spec.name, ZERO_VALUE, key.getBytes(),
					new byte[] { (byte) offset }, payload);
		} catch (Exception e) {
			Log.d(DEVICE_LOG_TAG, spec.name + EMPTY_TEXT);
			e.printStackTrace();
			try {
				store.appendRecord(spec.name, payload);
			} catch (Exception e1) {
				e1.printStackTrace();
				Log.d(DEVICE_LOG_TAG, spec.name + EMPTY_TEXT);
				success = false;
			}
		}
		return success;
	}

	/**
	 * Read-modify-write of one of the three '|' fields in the TermParamSpec record at this offset,
	 * stored as GBK text. cardType must be 0 to 2, or newFields[cardType] throws
	 * ArrayIndexOutOfBoundsException. A cardNo that contains '|' moves the later fields along the
	 * next time the record is read.
	 */
	boolean writeFieldValue(int offset, int cardType, String cardNo)
			throws UnsupportedEncodingException {
		FieldSpec spec=new TermParamSpec();
		byte[] currentData = null;
		try {
			currentData= readTagData(offset,spec);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String currentText = EMPTY_TEXT;
		// A missing or unreadable record (readTagData returns null) is treated as empty text, so
		// every field starts out empty.
		if (currentData != null) {
			currentText = new String(currentData, "GBK");
		}
		String[] fields = currentText.split("\\|");
		String[] newFields = new String[3];
		Arrays.fill(newFields, EMPTY_TEXT);
		// split drops trailing empty strings, so "A||" yields only {"A"}. The pre-filled array
		// puts the empty fields back. Fields past the third are dropped: "A|B|C|D" is rewritten as
		// three fields.
		System.arraycopy(fields, 0, newFields, 0, Math.min(fields.length, newFields.length));
		newFields[cardType] = cardNo;
		// With current text "A||C", cardType 1 and cardNo "B", the written text is "A|B|C".
		String joined = newFields[0] + "|" + newFields[1] + "|" + newFields[2];
		byte[] bytes = joined.getBytes("GBK");
		return writeTagData(offset, spec,
				bytes);
	}

	/**
	 * Treats field 0 of the TermParamSpec record at index as a TLV buffer and sets one tag's value
	 * in it. The packed bytes go back through writeFieldValue as GBK text. Any exception,
	 * including a failed unpack, returns false and leaves the record unchanged.
	 */
	boolean writeDataBlock(int index, int tag, byte[] value) {
		boolean success = false;
		try {
			byte[] fieldBytes = readFieldBytes(index, 0);
			TlvBuffer tlv =ByteUtils.newTlvBuffer();
			tlv.unpack(fieldBytes);
			// Removing the tag before appending leaves exactly one copy of it, and the replaced
			// value always ends up as the last tag in the buffer.
			tlv.remove(tag);
			tlv.append(tag, value);
			String str = new String(tlv.pack(), "GBK");
			success = writeFieldValue(index,0,str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Same open, update-else-append flow as writeRecordData, but the payload is only the two-digit
	 * key followed by the data, with no offset byte. Offset 7 with data "x" stores "07x".
	 * readTagData strips the same two-byte prefix.
	 */
	private boolean writeTagData(int offset, FieldSpec spec, byte[] data) {
		DataStoreDevice store = (DataStoreDevice) cardReaderClient
				.getModule(CommandType.COMMON_STORE);

		try {
			store.openStore(spec.name);
		} catch (Exception e1) {
			Log.d(DEVICE_LOG_TAG, spec.name + EMPTY_TEXT);
			e1.printStackTrace();
			if (!(e1 instanceof CardException)) {
			}
			resetRecordStore(spec);
		}

		boolean success = true;
		String prefix = ByteUtils.padLeft(offset + EMPTY_TEXT, 2, '0');
		byte[] keyBytes = prefix.getBytes();
		byte[] payload = new byte[data.length + 2];
		System.arraycopy(keyBytes, 0, payload, 0, 2);
		System.arraycopy(data, 0, payload, 2, data.length);
		Log.d(DEVICE_LOG_TAG, EMPTY_TEXT + ByteUtils.formatBytes(payload));
		try {
			// An empty selector makes the update match on the key alone.
			store.updateRecord(spec.name, ZERO_VALUE, keyBytes, new byte[] {},
					payload);
		} catch (Exception e) {
			Log.d(DEVICE_LOG_TAG, spec.name + EMPTY_TEXT);
			e.printStackTrace();
			try {
				store.appendRecord(spec.name, payload);
			} catch (Exception e1) {
				e1.printStackTrace();
				Log.d(DEVICE_LOG_TAG, spec.name + EMPTY_TEXT);
				success = false;
			}
		}
		return success;
	}

	// Bit 1 is the most significant bit of the low byte
	boolean checkFlagBit(int index, Integer bitmap) {
		if (bitmap == null) {
			throw new UnsupportedOperationException("hardware not support this method yet!");
		}
		return (1 == ((bitmap >> (8 - index)) & 1));
	}

	/**
	 * Reads the record written by writeRecordData for this key and offset byte, and drops its
	 * three-byte header. Any failure returns the bytes of EMPTY_TEXT instead of null. A stored
	 * record shorter than three bytes falls into that case, because the negative array size
	 * throws.
	 */
	byte[] readRecordData(int recordKey, int offset, FieldSpec spec) {
		DataStoreDevice store = (DataStoreDevice) cardReaderClient.getModule(CommandType.COMMON_STORE);
		String key = ByteUtils.padLeft(recordKey + EMPTY_TEXT, 2, '0');
		byte[] keyBytes = key.getBytes();
		byte[] rawData = null;
		try {
			rawData = store.readRecord(spec.name, ZERO_VALUE, keyBytes,
					new byte[] { (byte) offset });
			byte[] payload = new byte[rawData.length - 3];
			System.arraycopy(rawData, 3, payload, 0, payload.length);
			rawData = payload;
		} catch (Exception e) {
			e.printStackTrace();
			rawData = (EMPTY_TEXT).getBytes();
		}
		return rawData;
	}

	/**
	 * Reads a writeTagData record by key alone and drops the two-digit prefix. Unlike
	 * readRecordData, a failure or a record shorter than two bytes returns null. writeFieldValue
	 * and readFieldBytes treat that null as empty text.
	 */
	byte[] readTagData(int index, FieldSpec tag) {
		DataStoreDevice store=(DataStoreDevice) cardReaderClient.getModule(CommandType.COMMON_STORE);
		String key= ByteUtils.padLeft(index+EMPTY_TEXT, 2, '0');
		byte[] keybytes= key.getBytes();
		byte[] data=null;
		try {
			data=store.readRecord(tag.name, 0, keybytes, new byte[]{});
			byte[] tmp=new byte[data.length-2];
			System.arraycopy(data, 2, tmp, 0, tmp.length);
			return tmp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the vendor name at the position of the matching code, or EMPTY_TEXT when no entry
	 * matches.
	 */
	public static String lookupVendorName(byte[] key) {
		for (int i = 0; i < VENDOR_CODE_BYTES.length; i++) {
			if (Arrays.equals(VENDOR_CODE_BYTES[i], key))
				return VENDOR_NAMES[i];
		}
		return EMPTY_TEXT;
	}

	/**
	 * Decodes as GBK. Null input or a decoding failure yields EMPTY_TEXT, never null.
	 */
	String bytesToString(byte[] bytes) {
		String result = EMPTY_TEXT;
		try {
			if (bytes == null)
				result = EMPTY_TEXT;
			else {
				result = new String(bytes, "GBK");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Decodes as GBK and parses a signed decimal int. "0042" gives 42. "12a", a value outside the
	 * int range and null input all give 0, so 0 cannot tell a stored zero apart from a failure.
	 */
	int bytesToInt(byte[] bytes) {
		int result = ZERO_VALUE;
		if (bytes != null) {
			String val = null;
			try {
				val = new String(bytes, "GBK");
				Integer num = Integer.valueOf(val);
				result = num.intValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Null input gives empty text instead of an exception from ByteUtils.
	 */
	String bytesToHex(byte[] data){
		if(data==null){
			return "";
		}
		return  ByteUtils.toHexString(data);
	}

	/**
	 * Returns field 0, 1 or 2 of the TermParamSpec record at index as GBK bytes. Any other field
	 * number throws ArrayIndexOutOfBoundsException. A missing record or field gives empty bytes:
	 * reading field 2 of "A|B" returns a zero-length array.
	 */
	byte[] readFieldBytes(int index, int field) throws UnsupportedEncodingException {
		byte[] tagData = readTagData(index,new TermParamSpec());
		if (tagData == null) {
			tagData = (EMPTY_TEXT).getBytes("GBK");
		}
		String text = new String(tagData, "GBK");
		String[] fields = text.split("\\|");
		String[] result = new String[3];
		Arrays.fill(result, EMPTY_TEXT);
		System.arraycopy(fields, 0, result, 0, Math.min(fields.length, result.length));
		return result[field].getBytes("GBK");
	}

	String bytesToStringOrNull(byte[] bytes) {
		if (bytes == null)
			return null;
		else {
			// Decodes with the platform default charset, not GBK like the other converters here.
			return new String(bytes);
		}
	}
	/**
	 * True only when Integer.valueOf accepts the text. "-5" passes, while "1.5", empty text, null
	 * and numbers beyond the int range fail.
	 */
	boolean isNumeric(String str) {
		try {
			int result = Integer.valueOf(str).intValue();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Same result as bytesToInt. Here a GBK decoding failure turns into EMPTY_TEXT first and then
	 * fails to parse, which also gives 0.
	 */
	int bytesToIntSafe(byte[] bytes) {
		int result = ZERO_VALUE;
		if (bytes != null) {
			String val = bytesToString(bytes);
			try {
				result = Integer.valueOf(val).intValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private String nullToEmpty(String str) {
		return str == null ? EMPTY_TEXT : str;
	}
	/**
	 * Treats null and "" alike as empty. Whitespace counts as content.
	 */
	boolean isNotEmpty(String str) {
		return str!=null&&!str.equals("");
	}

	// Encrypts in place the 8 bytes that precede the last byte of the command
	byte[] encryptTrailer(byte[] cmd) {
		try {
			byte[] sub = new byte[8];
			// With a 20-byte cmd, bytes 11 through 18 are replaced and byte 19 stays as it was. A
			// cmd shorter than nine bytes makes arraycopy throw, which is caught, so the array
			// comes back unchanged.
			System.arraycopy(cmd, cmd.length-9, sub, 0, sub.length);


			byte[] rawkey = new byte[] { 0x61, 0x61, 0x61, 0x61, 0x61, 0x61, 0x61, 0x61 };
			PinInputDevice device = (PinInputDevice) cardReaderClient
					.getModule(CommandType.COMMON_PININPUT);
			PinInputLength length = new PinInputLength(18);
			// The encryption runs in ECB mode on the PIN module, with the key built two lines
			// above.
			byte[] cipherRawKey = device.encrypt(length,
					PinCipherMode.ECB, sub, rawkey);
			// The array passed in is overwritten and also returned, so the caller sees the change
			// through either reference.
			System.arraycopy(cipherRawKey, 0, cmd, cmd.length-9, cipherRawKey.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmd;
	}

	private void showOnLcd(String str) {
		LcdDevice device = (LcdDevice) cardReaderClient
				.getModule(CommandType.COMMON_LCD);
		device.clearScreen();
		device.drawText(str, 1);
	}
	/**
	 * Stores the text as GBK under one TLV tag through the bridge. readTagString later reads a
	 * value back by tag from the bridge's TLV storage.
	 */
	private void saveDataBlock(int index, String text)
			throws UnsupportedEncodingException {
		TlvBuffer tlv = ByteUtils.newTlvBuffer();
		byte[] bytes = text.getBytes("GBK");
		tlv.append(index, bytes);
		cardReaderClient.writeTlv(tlv);
	}
	/**
	 * Cancels a card read that is still pending on the card reader module.
	 */
	final void stopCardReader() {
		((CardReaderDevice) cardReaderClient.getModule(CommandType.COMMON_CARDREADER)).cancelCardRead();
	}

	/**
	 * Cancels the PIN entry started by requestPin. Whatever the module reports for the cancel goes
	 * to that call's callback.
	 */
	final void cancelPinInput() {
		((PinInputDevice) cardReaderClient.getModule(CommandType.COMMON_PININPUT)).cancelPinInput();
	}

	// Beeps until the IC card is taken out, then resets the device
	private void waitCardRemoval() {
		try {
			IcCardDevice device = (IcCardDevice) cardReaderClient
					.getModule(CommandType.COMMON_ICCARD);
			// Returns at once if slot IC1 already reports no card, so there is no beep and no
			// device reset.
			if (device.checkSlotsState().get(IcCardSlot.IC1).equals(IcCardStatus.NO_CARD))
				return;
			BuzzerDevice client = (BuzzerDevice) cardReaderClient.getModule(CommandType.COMMON_BUZZER);
			// The do-while clears the screen and beeps at least once, then re-checks the slot
			// about every 500 ms plus the beep time. It blocks the calling thread until the card
			// is removed. An interrupt during sleep reaches the catch and ends the wait without
			// the reset.
			do {
				showOnLcd(EMPTY_TEXT);
				client.beep(1, 3, 500, 500);
				Thread.sleep(500L);
			} while (!device.checkSlotsState().get(IcCardSlot.IC1).equals(IcCardStatus.NO_CARD));
			// Resets the device manager only after the card has left the slot.
			stopDeviceManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the device through the device manager module. Any failure is only printed, so callers
	 * go on as if the reset had worked.
	 */
	private void stopDeviceManager() {
		try {
			DeviceManager2 manager = (DeviceManager2) cardReaderClient.getModule(CommandType.COMMON_DEVICEMANAGER);
			manager.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String readTagString(int tag) throws UnsupportedEncodingException {
		// Reads the bridge's TLV storage with an empty tag list and takes this tag's value as GBK.
		// If the tag is absent, new String(null, ...) throws NullPointerException to the caller.
		// buildTagString catches it.
		byte[] result = cardReaderClient.readTlv(new int[] {}).getValue(tag);
		return new String(result, "GBK");
	}
	// Creates the flow record file of the index, empty
	void resetFlowRecord(int index) {
		((RecordStorage) cardReaderClient.getModule(CommandType.COMMON_STORE)).createRecordFile(FLOW_RECORD_KEY + index, 1024, 0, 6, 100, 4);
	}

	// Creates the offline flow record file of the index, empty
	void resetOffRecord(int index) {
		((RecordStorage) cardReaderClient.getModule(CommandType.COMMON_STORE)).createRecordFile(OFF_RECORD_KEY + index, 1024, 0, 6, 100, 4);
	}

	// Creates the three signature areas of the index, empty
	void initSignRecord(int index) {
		// The three areas share the sizing arguments used for the flow record files. Index 1
		// creates SignInfo11, SignInfo21 and SignInfo31.
		SecureStorage storage = (SecureStorage) cardReaderClient.getDevice(CommandType.COMMON_STORE);
		for (String key : new String[] { SIGN_INFO_1_KEY, SIGN_INFO_2_KEY, SIGN_INFO_3_KEY }) {
			storage.createRecord(key + index, 1024, 0, 6, 100, 4);
		}
	}

	/**
	 * Like most public methods below, this only submits a task to the pool and returns. Any result
	 * or error reaches the app through the holders' listeners, not through a return value.
	 */
	public void startPolling() {
		taskExecutor.execute(new DisconnectTask(this));
	}

	public void startPinRequest(int index) {
		Log.d(DEVICE_LOG_TAG, ">>>requestPIN");
		taskExecutor.execute(new InputPinTask(this));
	}
	/**
	 * The task receives the flow file index and the record offset in that order.
	 */
	public void startTaskPair(int index, int offset) {
		taskExecutor.execute(new QueryFlowByOffsetTask(this, index, offset));
	}
	/**
	 * The task constructor takes keyType before checkValue, unlike this method's parameter order.
	 */
	public void loadKey(int keyIndex, int keyMode, String keyData, String checkValue,
			ReaderEmvL1.KeyType keyType) {
		taskExecutor.execute(new KeyLoadTask(this, keyIndex, keyMode, keyData, keyType,
				checkValue));
	}
	public void showLcdText(int row, int column, String text, boolean clear, int timeout) {
		taskExecutor.execute(new ShowLcdTextTask(this, column, row, text,
				timeout));
	}

	/**
	 * Submits the save of a flow record for the given index. The task runs on the pool, so a query
	 * submitted right after this call may run before the save.
	 */
	public void saveFlowRecord(int index, FlowRecord record) {
		taskExecutor.execute(new SaveFlowTask(this, index, record));
	}

	/**
	 * The settlement saver takes the info before the index, the reverse of this method's
	 * parameters.
	 */
	public void saveSettlement(int index, SettlementInfo info) {
		taskExecutor.execute(new SettlementSaver(this, info, index));
	}

	public void saveSignData(int index, SignInfo info) {
		taskExecutor.execute(new SaveSignDataTask(this, info, index));
	}

	public void saveTermParam(int index, TermParam param) {
		taskExecutor.execute(new TerminalParamSaver(this, param, index));
	}
	public void queryFlow(int index, String key) {
		taskExecutor.execute(new QueryFlowTask(this, index, key));
	}

	/**
	 * The field is cleared on the caller's thread before the task is submitted, and submission
	 * happens-before the task runs, so the task cannot see text left by an earlier read.
	 */
	public void startCardReaderPrompt(int timeout, String amount, int cardMode, int extra, boolean showAmount) {
		lastPinText = EMPTY_TEXT;
		taskExecutor.execute(new CardReaderPromptTask(this, timeout, amount, cardMode, showAmount));
	}

	/**
	 * The amount and showAmount are stored in fields before submission, so other code holding this
	 * driver, such as the callbacks created with it, can read them during the read.
	 */
	public void startCardRead(int timeout, String amount, int cardMode, int extra,
			boolean showAmount, ReaderEmvL1.RequestCardType cardType) {
		lastPinText = EMPTY_TEXT;
		lastCardInfo = amount;
		cardReadFlag = showAmount;
		taskExecutor.execute(new StartCardReadTask(this, timeout, amount, cardType, cardMode, showAmount));
	}

	public void startNoOp(int index, byte[] data) {
		taskExecutor.execute(new NoOpTaskA(this));
	}

	public void calculateMac(int keyIndex, byte[] data, ReaderEmvL1.MacAlgType algType) {
		taskExecutor.execute(new MacTask(this, algType, data));
	}

	/**
	 * Runs on the caller's thread. Null or empty dolData reports notifyError(1). Malformed hex in
	 * parseHexToList, an encoding failure or a failed TLV write reports notifyError(0). Success
	 * stores the text and reports notifyDolSet. The tag list is only printed to stdout.
	 */
	public void loadDol(ReaderDolManager.DolType dolType, String dolData) {
		try {
			if (dolData != null && !dolData.equals(EMPTY_TEXT)) {
				List<Integer> tags = DataCodec.parseHexToList(dolData);
				for (Integer localInteger : tags) {
					System.out.println("tag: "
							+ Integer.toHexString(localInteger.intValue()));
				}
				// The DOL type picks which of two TLV tags holds the text. loadDolAlt uses a
				// different pair of tags, so the two methods never overwrite each other's data.
				if (dolType.equals(ReaderDolManager.DolType.PBOC)) {
					saveDataBlock(24362, dolData);
				} else {
					saveDataBlock(24363, dolData);
				}
				pbocStore.notifyDolSet();
			} else {
				pbocStore.notifyError(1, EMPTY_TEXT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			pbocStore.notifyError(0, EMPTY_TEXT);
		}
	}

	/**
	 * The setters replace the listener inside a holder created by the constructor. Calling one
	 * again swaps the listener for later callbacks.
	 */
	public void setCommunicationListener(CommunicationListener listener) {
		communicationDispatcher.setListener(listener);
	}

	public void setEmvL1CmdListener(EmvL1CmdListener listener) {
		mainThreadListener.setListener(listener);
	}

	public void setPbocParamListener(PbocParamSetListener listener) {
		pbocStore.setListener(listener);
	}

	public void setPbocTradeListener(PbocTradeListener listener) {
		tradeStore.setListener(listener);
	}

	public void addAid(AidParam param) {
		taskExecutor.execute(new AddAidTask(this, param));
	}

	public void setPublicKey(PukParam param) {
		taskExecutor.execute(new SetPublicKeyTask(this, param));
	}

	public void connect(String deviceId) {
		taskExecutor.execute(new ConnectTask(this, deviceId));
	}

	public void getPublicKey(String rid, byte keyIndex) {
		taskExecutor.execute(new GetPublicKeyTask(this, rid, keyIndex));
	}

	/**
	 * Stores amountFlag and the type in fields before submitting, so they are in place when the
	 * charge task runs. The task itself receives only the online flag and the amount.
	 */
	public void startTrade(boolean onlineFlag, int amount, byte type, boolean ecFlag,
			String extra, int amountFlag) {
		Log.d(DEVICE_LOG_TAG, ">>>>startTrade tradetype:" + type);
		tradeAmountFlag = amountFlag;
		tradeType = type;
		taskExecutor.execute(new IcCardChargeTask(this, onlineFlag, amount));
	}

	/**
	 * Runs on the caller's thread and ends the online step of emvTransaction. Success hands over
	 * the parsed response, failure calls onlineFailed. Any exception outside the inner catches,
	 * such as a null emvTransaction, becomes tradeStore.notifyError(0).
	 */
	public void setOnlineResponse(boolean success, String respData) {
		try {
			if (success) {
				EmvOnlineResponse response = new EmvOnlineResponse();
				TlvBuffer tlv = ByteUtils.newTlvBuffer();
				try {
					// A parse error is only logged. Processing continues with whatever the buffer
					// holds, and if tag 138 is not there the response code becomes "00".
					tlv.unpack(ByteUtils.hexToBytes(respData));
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(DEVICE_LOG_TAG, "解析onlineRespData出错! " + respData);
				}
				// The value of tag 138, decoded with the default charset, becomes the response
				// code. When the tag is absent, "00" is used instead.
				if (tlv.getValue(138) != null) {
					byte[] authCodeBytes = tlv.getValue(138);
					String authCode = null;
					if (authCodeBytes != null) {
						try {
							System.out.println(EMPTY_TEXT + new String(authCodeBytes));
							authCode = new String(authCodeBytes);
							response.setResponseCode(authCode);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					System.out.println(EMPTY_TEXT);
					response.setResponseCode("00");
				}
				try {
					// Tag 137 becomes the auth code. Tags 145, 113 and 114 go to the issuer auth
					// data and the two script templates, and getValue returns null for any that is
					// absent.
					response.setAuthCode(tlv.getValue(137));
				} catch (Exception e) {
					e.printStackTrace();
				}
				response.setIssuerAuthData(tlv.getValue(145));
				response.setScriptTemplate71(tlv.getValue(113));
				response.setScriptTemplate72(tlv.getValue(114));
				emvTransaction.submitOnlineResponse(response);
			} else {
				emvTransaction.onlineFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			tradeStore.notifyError(ZERO_VALUE, EMPTY_TEXT);
		}
	}

	public void powerOnIcCard() {
		taskExecutor.execute(new IcCardPowerOnTask(this));
	}

	public void clearKey(int index) {
		taskExecutor.execute(new ClearKeyTask(this));
	}

	/**
	 * Submits a read of stored offline records for this index. The count is handed to the task
	 * unchanged.
	 */
	public void readOffRecord(int index, int count) {
		taskExecutor.execute(new ReadOffRecordTask(this, index, count));
	}

	public void updateFlow(int index, FlowRecord record) {
		taskExecutor.execute(new UpdateFlowTask(this, record, index));
	}

	/**
	 * The first argument is passed to the task as its index, after the sign info.
	 */
	public void saveSignDataWithAccount(int msgCode, SignInfo signInfo) {
		taskExecutor.execute(new SaveSignDataWithAccountTask(this, signInfo, msgCode));
	}

	public void queryOffFlow(int index, String key) {
		taskExecutor.execute(new QueryOffFlowTask(this, index, key));
	}

	/**
	 * Same flow and error codes as loadDol, writing to its own pair of TLV tags.
	 */
	public void loadDolAlt(ReaderDolManager.DolType dolType, String dolData) {
		try {
			if (dolData != null && !dolData.equals(EMPTY_TEXT)) {
				List<Integer> tags = DataCodec.parseHexToList(dolData);
				for (Integer localInteger : tags) {
					System.out.println("tag: "
							+ Integer.toHexString(localInteger.intValue()));
				}
				if (dolType.equals(ReaderDolManager.DolType.PBOC)) {
					saveDataBlock(24364, dolData);
				} else {
					saveDataBlock(24365, dolData);
				}
				pbocStore.notifyDolSet();
			} else {
				pbocStore.notifyError(1, EMPTY_TEXT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			pbocStore.notifyError(0, EMPTY_TEXT);
		}
	}


	public void sendApdu(String apdu) {
		taskExecutor.execute(new SendApduTask(this, apdu));
	}

	public void powerOffIcCard() {
		taskExecutor.execute(new IcCardPowerOffTask(this));
	}

	/**
	 * Logs the request and submits a read of the flow-record count for this index.
	 */
	public void readFlowIndex(int index) {
		Log.d(DEVICE_LOG_TAG, ">>>getFlowRecordNum");
		taskExecutor.execute(new ReadFlowIndexTask(this, index));
	}

	public void readFailRecord(int index, int count) {
		taskExecutor.execute(new ReadFailRecordTask(this, index, count));
	}

	public void saveOffFlow(int index, FlowRecord record) {
		taskExecutor.execute(new SaveOffFlowTask(this, index, record));
	}

	public void queryFailRecord(int index, String key) {
		taskExecutor.execute(new QueryFailRecordTask(this, index, key));
	}

	public void deleteAid(String aid) {
		taskExecutor.execute(new DeleteAidTask(this, aid));
	}

	public void getCardStatus() {
		taskExecutor.execute(new CardStatusTask(this));
	}

	/**
	 * Logs the request and submits the clearing of the flow records for this index.
	 */
	public void clearFlow(int index) {
		Log.d(DEVICE_LOG_TAG, ">>>clearFlowRecord");
		taskExecutor.execute(new ClearFlowTask(this, index));
	}

	public void loadSignInfoByMode(int index, int mode) {
		taskExecutor.execute(new LoadSignInfoByModeTask(this, index, mode));
	}

	public void saveFailRecord(int index, FlowRecord record) {
		taskExecutor.execute(new SaveFailRecordTask(this, index, record));
	}

	/**
	 * The task takes the serial number before the index, the reverse of this method's parameters.
	 */
	public void updateSerialNo(int index, String serialNo) {
		taskExecutor.execute(new UpdateSerialNoTask(this, serialNo, index));
	}

	/**
	 * Runs on the caller's thread and forwards onlineAuthData.icData, not the argument. If
	 * onlineAuthData is still null, the NullPointerException reaches the caller, since nothing
	 * here catches it.
	 */
	public void forwardIcData(String data) {
		tradeStore.notifyIcData(onlineAuthData.icData);
	}

	public void resetDevice() {
		taskExecutor.execute(new ResetDeviceTask(this));
	}

	public void readOffFlowIndex(int index) {
		taskExecutor.execute(new ReadOffFlowIndexTask(this, index));
	}

	/**
	 * Like updateSerialNo, the task takes the batch number before the index.
	 */
	public void updateBatchNo(int index, String batchNo) {
		taskExecutor.execute(new UpdateBatchNoTask(this, batchNo, index));
	}

	public void nfcCashPayment(String amount) {
		taskExecutor.execute(new NfcCashPaymentTask(this, amount));
	}

	public void getTermInfo() {
		taskExecutor.execute(new TermInfoTask(this));
	}

	public void clearOffRecord(int index) {
		taskExecutor.execute(new ClearOffRecordTask(this, index));
	}

	public void saveCorrection(int index, String data) {
		taskExecutor.execute(new CorrectionSaver(this, index, data));
	}

	public void clearAid() {
		taskExecutor.execute(new ClearAidTask(this));
	}

	public void countFailRecords(int index) {
		taskExecutor.execute(new CountFailRecordsTask(this, index));
	}

	public void saveScript(int index, String script) {
		taskExecutor.execute(new SaveScriptTask(this, index, script));
	}

	/**
	 * Runs on the caller's thread in a fixed order: reset, then wait until the IC card is removed,
	 * then report closed. Both steps swallow their exceptions, so notifyClosed runs even when the
	 * reset fails, but only once the card is gone.
	 */
	public void shutdownDevices() {
		stopDeviceManager();
		waitCardRemoval();
		tradeStore.notifyClosed();
	}

	public void listFailRecords(int index) {
		taskExecutor.execute(new ListFailRecordsTask(this, index));
	}

	public void loadSignInfo(int index, String key) {
		taskExecutor.execute(new LoadSignInfoTask(this, index, key));
	}

	public void nfcBalanceQuery() {
		taskExecutor.execute(new NfcBalanceQueryTask(this));
	}

	public void clearFailRecords(int index) {
		taskExecutor.execute(new ClearFailRecordsTask(this, index));
	}

	public void saveIndustryId(int index, String industryId) {
		taskExecutor.execute(new SaveIndustryIdTask(this, index, industryId));
	}
	/**
	 * Returns the bridge client, which is null until it has been assigned.
	 */
	public BridgeDriver getCommonClient() {
		return cardReaderClient;
	}

	public void readSerialNo(int index) {
		taskExecutor.execute(new ReadSerialNoTask(this, index));
	}

	/**
	 * Returns the holder filled by setEmvL1CmdListener, not pbocStore.
	 */
	public MainThreadListener getParamStore() {
		return mainThreadListener;
	}

	public void readBatchNo(int index) {
		taskExecutor.execute(new ReadBatchNoTask(this, index));
	}

	/**
	 * Submits the load of the terminal parameters stored for this index. The settlement,
	 * correction and script methods below follow the same load, save and clear pattern for their
	 * own data.
	 */
	public void loadTerminalParam(int index) {
		taskExecutor.execute(new TerminalParamLoader(this, index));
	}

	public void loadSettlement(int index) {
		taskExecutor.execute(new SettlementLoader(this, index));
	}

	public void clearSettlement(int index) {
		taskExecutor.execute(new SettlementClearer(this, index));
	}
	public void clearCorrection(int index) {
		taskExecutor.execute(new CorrectionClearer(this, index));
	}

	public void loadCorrection(int index) {
		taskExecutor.execute(new CorrectionLoader(this, index));
	}

	public void loadScript(int index) {
		taskExecutor.execute(new LoadScriptTask(this, index));
	}

	public void clearScript(int index) {
		taskExecutor.execute(new ClearScriptTask(this, index));
	}

	/**
	 * Submits the task that sets up the signature storage for this index, separate from the
	 * synchronous initSignRecord helper.
	 */
	public void initSignStore(int index) {
		taskExecutor.execute(new InitSignStoreTask(this, index));
	}

	public void readSignLength(int index) {
		taskExecutor.execute(new ReadSignLengthTask(this, index));
	}

	public void loadIndustryId(int index) {
		taskExecutor.execute(new LoadIndustryIdTask(this, index));
	}

	public void clearIndustryId(int index) {
		taskExecutor.execute(new ClearIndustryIdTask(this, index));
	}
	public void noOpB(int index) {
		taskExecutor.execute(new NoOpTaskB(this));
	}

	public void noOpC(int index) {
		taskExecutor.execute(new NoOpTaskC(this));
	}

	/**
	 * Prints the key index to stdout on the caller's thread, then submits the fetch task with it.
	 */
	public void fetchTerminalVerify(int keyIndex) {
		System.out.println("主控密钥索引:"+keyIndex);
		taskExecutor.execute(new FetchTerminalVerifyTask(this, keyIndex));
	}
}
