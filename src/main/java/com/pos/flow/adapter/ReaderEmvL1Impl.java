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
	DeviceDriver core;
	Context context;
	PrinterManager2 printer;
	private static final String TAG = "DemoReaderEmvL1";
	public ReaderEmvL1Impl(Context context) {
		this.context = context;
		core = DeviceDriver.getInstance(context);
		printer = PrinterManager2.getInstance();
		printer.setListener(core);
	}
	@Override
	public void a(EmvL1CmdListener emvL1CmdListener) {
		core.setCmdListener(emvL1CmdListener);
	}
	
	@Override
	public void a() {
		core.startTaskE();
	}

	@Override
	public void b() {
		core.startTaskF();
	}

	@Override
	public void a(int regionId, byte[] dataBytes) {
		core.sendBytes(regionId, dataBytes);
	}

	@Override
	public void a(int regionId, byte[] dataBytes, MacAlgType algType) {
		core.sendMacBytes(regionId, dataBytes, algType);
	}

	@Override
	public void b(int regionId) {
		core.startPinRequest(regionId);
	}

	@Override
	public void c() {
		core.startTaskB();
	}

	@Override
	public void a(int regionId, int ksIndex, String dataHex, String algorithm, KeyType keyType) {
		core.setKeyEntry(regionId, ksIndex, dataHex, algorithm, keyType);
	}

	@Override
	public void a(int regionId, int timeout, String pinLimit, boolean supportBypass, int specialKeyMask) {
		Log.d(TAG, ">>>displayText");
		core.displayText(regionId, timeout, pinLimit, supportBypass, specialKeyMask);
	}

	@Override
	public void d() {
		core.startTaskC();
	}

	@Override
	public void a(int regionId, String message, int timeout, int specialKeyMask, boolean supportNo,
			RequestCardType cardType) {
		core.requestCardSwipe(regionId, message, timeout, specialKeyMask, supportNo, cardType);
	}

	@Override
	public void a(String data) {
		core.writeString(data);
	}
	@Override
	public void e() {
		Log.d(TAG, ">>>getReaderIcCardSlotStatu");
		core.getReaderIcCardSlotStatus();
	}

	@Override
	public void f() {
		printer.setListener(core);
		printer.pausePrint();
	}

	@Override
	public void g() {
		Log.d(TAG, ">>>getPrinterStatu");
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
		printer.printPages(regionId, list);
	}

	@Override
	public void a(int regionId, FlowRecord flowRecord) {
		Log.d(TAG, ">>>saveFlowRecordData");
		core.saveFlowRecord(regionId, flowRecord);
	}
	@Override
	public void b(int regionId, FlowRecord flowRecord) {
		Log.d(TAG, ">>>updateFLowRecord");
		core.updateFlowRecord(regionId, flowRecord);
	}
	@Override
	public void c(int regionId, FlowRecord flowRecord) {
		Log.d(TAG, ">>>saveOfflineFlowRecordData");
		core.saveOfflineFlowRecord(regionId, flowRecord);
	}
	@Override
	public void d(int regionId, FlowRecord flowRecord) {
		core.storeFlowRecord(regionId, flowRecord);
	}
	@Override
	public void a(int regionId, String jsonStr) {
		Log.d(TAG, ">>>saveVoidInfo");
		core.saveVoidInfo(regionId, jsonStr);
	}

	@Override
	public void a(int count, int begin) {
		Log.d(TAG, ">>>getFlowRecord");
		core.getFlowRecords(count, begin);
	}

	@Override
	public void b(int regionId, String jsonStr) {
		Log.d(TAG, ">>>getFlowRecord");
		core.getFlowRecord(regionId, jsonStr);
	}

	@Override
	public void c(int regionId, String jsonStr) {
		Log.d(TAG, ">>>getOfflineFlowRecord");
		core.getOfflineFlowRecord(regionId, jsonStr);
	}

	@Override
	public void a(int regionId, String message, int timeout, int specialKeyMask, boolean supportNo) {
		Log.d(TAG, ">>>requestMagCardSwipe");
		core.requestMagCardSwipe(regionId, message, timeout, specialKeyMask, supportNo);
	}

	@Override
	public void a(int regionId, SignInfo signInfo) {
		Log.d(TAG, ">>>saveSignInfoData");
		core.saveSignInfo(regionId, signInfo);
	}
	@Override
	public void b(int regionId, SignInfo signInfo) {
		Log.d(TAG, ">>>updateSignInfo");
		core.updateSignInfo(regionId, signInfo);
	}

	@Override
	public void c(int regionId, int index) {
		Log.d(TAG, ">>>getSignInfo");
		core.getSignInfoSlot(regionId, index);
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
		core.getSignInfo(regionId, jsonStr);
	}

	@Override
	public void g(int regionId, String jsonStr) {
		Log.d(TAG, ">>>saveIndustryId");
		core.saveIndustryId(regionId, jsonStr);
	}

	@Override
	public void h(int regionId, String jsonStr) {
		Log.d(TAG, ">>>saveScriptInfo");
		core.saveScriptInfo(regionId, jsonStr);
	}

	@Override
	public void b(int regionId, int index) {
		Log.d(TAG, ">>>getOfflineFlowRecord");
		core.readOfflineRecord(regionId, index);
	}

	@Override
	public void a(int regionId, TermParam termParam) {
		core.setTermParam(regionId, termParam);
	}

	@Override
	public void e(int regionId) {
		Log.d(TAG, ">>>getFlowRecordNum");
		core.getFlowRecordNum(regionId);
	}

	@Override
	public void j(int regionId) {
		Log.d(TAG, ">>>readBatchNo");
		core.readBatchNo(regionId);
	}

	@Override
	public void r(int regionId) {
		Log.d(TAG, ">>>getPublicKeyCert");
		core.getPublicKeyCert(regionId);
	}

	@Override
	public void d(int regionId, int index) {
		core.resetFlowRecordSlot(regionId, index);
	}

	@Override
	public void g(int regionId) {
		Log.d(TAG, ">>>getOfflineFlowRecordNum");
		core.getOfflineFlowRecordNum(regionId);
	}


	@Override
	public void q(int regionId) {
		Log.d(TAG, ">>>getTermVerificationData");
		core.getTermVerificationData(regionId);
	}

	@Override
	public void h(int regionId) {
		Log.d(TAG, ">>>clearOfflineFlowRecord");
		core.clearOfflineFlowRecord(regionId);
	}

	@Override
	public void f(int regionId) {
		Log.d(TAG, ">>>clearFlowRecord");
		core.clearFlowRecord(regionId);
	}

	@Override
	public void n(int regionId) {
		Log.d(TAG, ">>>getSignInfoNum");
		core.getSignInfoNum(regionId);
	}
	@Override
	public void w(int regionId) {
		core.clearRecordSlot(regionId);
	}
	@Override
	public void m(int regionId) {
		Log.d(TAG, ">>>clearSignInfo");
		core.clearSignInfo(regionId);
	}

	@Override
	public void k(int regionId) {
		Log.d(TAG, ">>>getSettlementInfo");
		core.getSettlementInfo(regionId);
	}

	@Override
	public void l(int regionId) {
		Log.d(TAG, ">>>clearSettlementInfo");
		core.clearSettlementInfo(regionId);
	}
	@Override
	public void v(int regionId) {
		core.resetRecordSlot(regionId);
	}
	@Override
	public void c(int regionId) {
		Log.d(TAG, ">>>clearVoidInfo");
		core.clearVoidInfo(regionId);
	}

	@Override
	public void a(int regionId, SettlementInfo settlementInfo) {
		Log.d(TAG, ">>>saveSettlementInfo");
		core.saveSettlementInfo(regionId, settlementInfo);
	}

	@Override
	public void d(int regionId) {
		Log.d(TAG, ">>>getVoidInfo");
		core.getVoidInfo(regionId);
	}

	@Override
	public void p(int regionId) {
		Log.d(TAG, ">>>clearIndustryId");
		core.clearIndustryId(regionId);
	}
	@Override
	public void o(int regionId) {
		Log.d(TAG, ">>>getIndustryId");
		core.getIndustryId(regionId);
	}
	@Override
	public void i(int regionId) {
		Log.d(TAG, ">>>readSerialNo");
		core.readSerialNo(regionId);
	}

	@Override
	public void s(int regionId) {
		Log.d(TAG, ">>>clearPublicKeyCert");
		core.clearPublicKeyCert(regionId);
	}

	@Override
	public void t(int regionId) {
		Log.d(TAG, ">>>getScriptInfo");
		core.getScriptInfo(regionId);
	}

	@Override
	public void u(int regionId) {
		Log.d(TAG, ">>>clearScriptInfo");
		core.clearScriptInfo(regionId);
	}

	@Override
	public void x(int regionId) {
		core.clearSlot(regionId);
	}

	@Override
	public void a(int mode) {
		core.setMode(mode);
	}

	@Override
	public void i(int regionId, String dataStr) {
		core.writeDataString(regionId, dataStr);
	}

}
