/*
 * Implements the level-one reader interface by forwarding each call to the device driver or, for
 * printing, to the printer manager, whose listener is set to that driver. Calls cover card
 * handling (power on and off, reads, APDU, slot status), key, PIN and MAC requests, terminal info
 * and reset. They also store and read records such as flow, offline flow, failed, sign,
 * settlement, correction, script and industry data, most of them addressed by a region id. Every
 * method returns void; a(EmvL1CmdListener) hands a command listener to the driver.
 */
package com.pos.flow.adapter;

import android.content.Context;
import android.util.Log;

import com.pos.flow.DeviceDriver;
import com.pos.flow.PrinterManager2;
import com.chinaums.umsicc.api.ReaderEmvL1;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermParam;
import com.chinaums.umsicc.api.param.print.pix.BaseFontPix;

import java.util.List;

public class ReaderEmvL1Impl implements ReaderEmvL1 {
	/**
	 * Driver obtained from DeviceDriver.getInstance with this adapter's context; all calls except
	 * the printer ones go to it.
	 */
	DeviceDriver core;
	Context context;
	/**
	 * Printer manager from PrinterManager2.getInstance(), which takes no context.
	 */
	PrinterManager2 printer;
	private static final String TAG = "DemoReaderEmvL1";
	public ReaderEmvL1Impl(Context context) {
		this.context = context;
		core = DeviceDriver.getInstance(context);
		printer = PrinterManager2.getInstance();
		// Binds the driver as the printer's listener from the start, before any printer call.
		printer.setListener(core);
	}
	@Override
	public void a(EmvL1CmdListener emvL1CmdListener) {
		core.setEmvL1CmdListener(emvL1CmdListener);
	}
	
	@Override
	public void a() {
		core.getTermInfo();
	}

	@Override
	public void b() {
		core.resetDevice();
	}

	@Override
	public void a(int regionId, byte[] dataBytes) {
		// Hands the region id and raw bytes to the driver unchanged.
		core.startNoOp(regionId, dataBytes);
	}

	@Override
	public void a(int regionId, byte[] dataBytes, MacAlgType algType) {
		// The algorithm choice travels with the data as a MacAlgType value; no computation happens
		// here.
		core.calculateMac(regionId, dataBytes, algType);
	}

	@Override
	public void b(int regionId) {
		core.startPinRequest(regionId);
	}

	@Override
	public void c() {
		core.powerOnIcCard();
	}

	@Override
	public void a(int regionId, int ksIndex, String dataHex, String algorithm, KeyType keyType) {
		// Key material arrives as a hex string and is forwarded with its key-store index,
		// algorithm name and KeyType without decoding.
		core.loadKey(regionId, ksIndex, dataHex, algorithm, keyType);
	}

	@Override
	public void a(int regionId, int timeout, String pinLimit, boolean supportBypass, int specialKeyMask) {
		Log.d(TAG, ">>>displayText");
		// Timeout, PIN limit, bypass flag and special-key mask go to showLcdText in the same
		// order.
		core.showLcdText(regionId, timeout, pinLimit, supportBypass, specialKeyMask);
	}

	@Override
	public void d() {
		core.powerOffIcCard();
	}

	@Override
	public void a(int regionId, String message, int timeout, int specialKeyMask, boolean supportNo,
			RequestCardType cardType) {
		// The whole prompt set, including the requested card type, is forwarded in a single call.
		core.startCardRead(regionId, message, timeout, specialKeyMask, supportNo, cardType);
	}

	@Override
	public void a(String data) {
		core.sendApdu(data);
	}
	@Override
	public void e() {
		Log.d(TAG, ">>>getReaderIcCardSlotStatu");
		core.getCardStatus();
	}

	@Override
	public void f() {
		// Sets the driver as the printer's listener again before each printer request, so the
		// listener is the driver at that moment even if it was replaced after construction.
		printer.setListener(core);
		printer.resetPrinter();
	}

	@Override
	public void g() {
		Log.d(TAG, ">>>getPrinterStatu");
		// Same listener rebinding as in f().
		printer.setListener(core);
		printer.queryPrinterStatus();
	}

	@Override
	public void a(BaseFontPix baseFontPix) {
		printer.setListener(core);
		printer.setFontPix(baseFontPix);
	}

	@Override
	public void a(int regionId, List list) {
		Log.d(TAG, ">>>printData");
		printer.setListener(core);
		// The page list is a raw List, passed through without any element checks.
		printer.printPages(regionId, list);
	}

	@Override
	public void a(int regionId, FlowRecord flowRecord) {
		Log.d(TAG, ">>>saveFlowRecordData");
		// Saving, updating, offline saving and failed saving of a FlowRecord each use a different
		// driver call with the same region id.
		core.saveFlowRecord(regionId, flowRecord);
	}
	@Override
	public void b(int regionId, FlowRecord flowRecord) {
		Log.d(TAG, ">>>updateFLowRecord");
		core.updateFlow(regionId, flowRecord);
	}
	@Override
	public void c(int regionId, FlowRecord flowRecord) {
		Log.d(TAG, ">>>saveOfflineFlowRecordData");
		core.saveOffFlow(regionId, flowRecord);
	}
	@Override
	public void d(int regionId, FlowRecord flowRecord) {
		core.saveFailRecord(regionId, flowRecord);
	}
	@Override
	public void a(int regionId, String jsonStr) {
		Log.d(TAG, ">>>saveVoidInfo");
		// The correction data is a JSON string and is not parsed here.
		core.saveCorrection(regionId, jsonStr);
	}

	@Override
	public void a(int count, int begin) {
		Log.d(TAG, ">>>getFlowRecord");
		// Unlike the record calls around it, this takes no region id; count and begin go to
		// startTaskPair in that order.
		core.startTaskPair(count, begin);
	}

	@Override
	public void b(int regionId, String jsonStr) {
		Log.d(TAG, ">>>getFlowRecord");
		core.queryFlow(regionId, jsonStr);
	}

	@Override
	public void c(int regionId, String jsonStr) {
		Log.d(TAG, ">>>getOfflineFlowRecord");
		core.queryOffFlow(regionId, jsonStr);
	}

	@Override
	public void a(int regionId, String message, int timeout, int specialKeyMask, boolean supportNo) {
		Log.d(TAG, ">>>requestMagCardSwipe");
		core.startCardReaderPrompt(regionId, message, timeout, specialKeyMask, supportNo);
	}

	@Override
	public void a(int regionId, SignInfo signInfo) {
		Log.d(TAG, ">>>saveSignInfoData");
		core.saveSignData(regionId, signInfo);
	}
	@Override
	public void b(int regionId, SignInfo signInfo) {
		Log.d(TAG, ">>>updateSignInfo");
		core.saveSignDataWithAccount(regionId, signInfo);
	}

	@Override
	public void c(int regionId, int index) {
		Log.d(TAG, ">>>getSignInfo");
		// Reads sign data by index through loadSignInfoByMode; f(int, String) reads it with a JSON
		// string instead.
		core.loadSignInfoByMode(regionId, index);
	}

	@Override
	public void d(int regionId, String jsonStr) {
		Log.d(TAG, ">>>updateSerialNo");
		core.updateSerialNo(regionId, jsonStr);
	}

	@Override
	public void e(int regionId, String jsonStr) {
		Log.d(TAG, ">>>updateBatchNo");
		core.updateBatchNo(regionId, jsonStr);
	}

	@Override
	public void f(int regionId, String jsonStr) {
		Log.d(TAG, ">>>getSignInfo");
		core.loadSignInfo(regionId, jsonStr);
	}

	@Override
	public void g(int regionId, String jsonStr) {
		Log.d(TAG, ">>>saveIndustryId");
		core.saveIndustryId(regionId, jsonStr);
	}

	@Override
	public void h(int regionId, String jsonStr) {
		Log.d(TAG, ">>>saveScriptInfo");
		core.saveScript(regionId, jsonStr);
	}

	@Override
	public void b(int regionId, int index) {
		Log.d(TAG, ">>>getOfflineFlowRecord");
		// Reads one offline record by index; c(int, String) queries offline records with a JSON
		// string instead.
		core.readOffRecord(regionId, index);
	}

	@Override
	public void a(int regionId, TermParam termParam) {
		// Saves terminal parameters without logging, unlike most storage calls here.
		core.saveTermParam(regionId, termParam);
	}

	@Override
	public void e(int regionId) {
		Log.d(TAG, ">>>getFlowRecordNum");
		core.readFlowIndex(regionId);
	}

	@Override
	public void j(int regionId) {
		Log.d(TAG, ">>>readBatchNo");
		core.readBatchNo(regionId);
	}

	@Override
	public void r(int regionId) {
		Log.d(TAG, ">>>getPublicKeyCert");
		core.noOpB(regionId);
	}

	@Override
	public void d(int regionId, int index) {
		// Failed records have their own driver calls: save d(int, FlowRecord), read by index here,
		// list w, count v, clear x and query i(int, String).
		core.readFailRecord(regionId, index);
	}

	@Override
	public void g(int regionId) {
		Log.d(TAG, ">>>getOfflineFlowRecordNum");
		core.readOffFlowIndex(regionId);
	}


	@Override
	public void q(int regionId) {
		Log.d(TAG, ">>>getTermVerificationData");
		core.fetchTerminalVerify(regionId);
	}

	@Override
	public void h(int regionId) {
		Log.d(TAG, ">>>clearOfflineFlowRecord");
		core.clearOffRecord(regionId);
	}

	@Override
	public void f(int regionId) {
		Log.d(TAG, ">>>clearFlowRecord");
		// Clears the region's flow records; offline records are cleared separately by h(int).
		core.clearFlow(regionId);
	}

	@Override
	public void n(int regionId) {
		Log.d(TAG, ">>>getSignInfoNum");
		core.readSignLength(regionId);
	}
	@Override
	public void w(int regionId) {
		core.listFailRecords(regionId);
	}
	@Override
	public void m(int regionId) {
		Log.d(TAG, ">>>clearSignInfo");
		// Clearing sign data goes through the driver's initSignStore.
		core.initSignStore(regionId);
	}

	@Override
	public void k(int regionId) {
		Log.d(TAG, ">>>getSettlementInfo");
		core.loadSettlement(regionId);
	}

	@Override
	public void l(int regionId) {
		Log.d(TAG, ">>>clearSettlementInfo");
		core.clearSettlement(regionId);
	}
	@Override
	public void v(int regionId) {
		core.countFailRecords(regionId);
	}
	@Override
	public void c(int regionId) {
		Log.d(TAG, ">>>clearVoidInfo");
		core.clearCorrection(regionId);
	}

	@Override
	public void a(int regionId, SettlementInfo settlementInfo) {
		Log.d(TAG, ">>>saveSettlementInfo");
		core.saveSettlement(regionId, settlementInfo);
	}

	@Override
	public void d(int regionId) {
		Log.d(TAG, ">>>getVoidInfo");
		core.loadCorrection(regionId);
	}

	@Override
	public void p(int regionId) {
		Log.d(TAG, ">>>clearIndustryId");
		core.clearIndustryId(regionId);
	}
	@Override
	public void o(int regionId) {
		Log.d(TAG, ">>>getIndustryId");
		core.loadIndustryId(regionId);
	}
	@Override
	public void i(int regionId) {
		Log.d(TAG, ">>>readSerialNo");
		core.readSerialNo(regionId);
	}

	@Override
	public void s(int regionId) {
		Log.d(TAG, ">>>clearPublicKeyCert");
		core.noOpC(regionId);
	}

	@Override
	public void t(int regionId) {
		Log.d(TAG, ">>>getScriptInfo");
		core.loadScript(regionId);
	}

	@Override
	public void u(int regionId) {
		Log.d(TAG, ">>>clearScriptInfo");
		core.clearScript(regionId);
	}

	@Override
	public void x(int regionId) {
		core.clearFailRecords(regionId);
	}

	@Override
	public void a(int mode) {
		// Takes a mode instead of a region id and forwards it to loadTerminalParam.
		core.loadTerminalParam(mode);
	}

	@Override
	public void i(int regionId, String dataStr) {
		// Queries failed records for the region using a string filter.
		core.queryFailRecord(regionId, dataStr);
	}

}
