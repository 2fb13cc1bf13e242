// Stand-in for ChinaUMS's com.chinaums.umsicc EmvL1CmdListener (card-reader API, not served).
package com.chinaums.umsicc.api.listener;

import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermInfo;
import com.chinaums.umsicc.api.param.TermParam;

import java.util.List;

/** Answers of the level-1 commands, implemented by the calling program. */
public interface EmvL1CmdListener {
	enum PrinterStatus { NORMAL, LACK_PAPER, BUSY, OTHER }

	void onStartTransaction();
	void onStopTransaction();
	void onWaitCard();
	void onCancelTransaction();
	void onFinishTransaction();
	void onResetTerminalSucc();
	void onGetFlowRecordNum(int num);
	void onError(int code, String message);
	void onPrinterStatus(PrinterStatus status);
	void onGetFlowRecord(FlowRecord record);
	void onSettlementInfo(SettlementInfo info);
	void onSignInfo(SignInfo info);
	void onGetTerminalInfo(TermInfo info);
	void onTermParam(TermParam param);
	void onGetReaderIcCardSlotStatu(Boolean present);
	void onNotifyString(String value);
	void onGetExtraInfo(String cardNo, String cardHolderName, String track2);
	void onListResult(List list);
	void onResultBytes(byte[] bytes);
	void onInitSucc();
	void onGetOfflineFlowRecordNum(int num);
	void onGetOfflineFlowRecord(FlowRecord record);
	void onPowerOnIcCardSucc(String atr);
	void onResponseBytes(byte[] bytes);
	void onFinishSucc();
	void onGetIntStatus(int status);
	void onRecordResult(FlowRecord record);
	void onReturnApduResult(String response);
	void onResponseApdu(byte[] response);
	void onAbort();
	void onStatusCode(int code);
	void onGetVoidInfo(String voidInfo);
	void onPowerDownIcCardSucc();
	void onReadSerialNo(String serialNo);
	void onClearVoidInfoSucc();
	void onSetSerialNo(String serialNo);
	void onSaveVoidInfoSucc();
	void onSetConfig(String value);
	void onSaveFlowRecordSucc();
	void onSetStatus(String value);
	void onClearFlowRecordSucc();
	void onUpdateFlowRecordSucc();
	void onSaveOfflineFlowRecordSucc();
	void onClearOfflineFlowRecordSucc();
	void onCancelSucc();
	void onCloseSucc();
	void onOpenSucc();
	void onResetSucc();
	void onPowerOnSucc();
	void onPowerOffSucc();
	void onBeepSucc();
	void onDisplaySucc();
	void onCheckCardSucc();
	void onGetPinSucc();
	void onGetMacSucc();
	void onEncryptSucc();
	void onDecryptSucc();
	void onGetKeySucc();
}
