/*
 * Re-delivers each EmvL1CmdListener callback on the thread that owns the handler instead of the
 * thread that raised it. Every callback method wraps its arguments in a small Runnable task that
 * keeps a reference back to this object, and post queues that task on the handler. When a task
 * runs it reads listener and calls the matching method with the captured arguments, so setListener
 * must have supplied a non-null target before any queued task runs. Tasks posted from one thread
 * run in posting order, so onStartTransaction followed by onFinishTransaction reaches the target
 * in that same order.
 */
package com.gardatia.callback;

import android.os.Handler;
import android.util.Log;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermInfo;
import com.chinaums.umsicc.api.param.TermParam;

import java.util.List;

/**
 * Forwards every callback to the wrapped listener through the handler.
 */
public class MainThreadListener implements EmvL1CmdListener {
	/**
	 * Target of every forwarded call. It is package-visible so the task classes in this package
	 * can read it when they run, and it stays null until setListener is called.
	 */
	EmvL1CmdListener listener;
	/**
	 * The log tag is the fully qualified class name, and onError also uses it as the message
	 * prefix.
	 */
	String tag = MainThreadListener.class.getName();
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * construction must happen on the thread meant to receive callbacks. On a thread with no
	 * Looper, construction throws.
	 */
	Handler handler = new Handler();

	/**
	 * Queues the task and returns at once. The boolean from Handler.post is ignored, so a task
	 * refused by a quitting looper never runs.
	 */
	private void post(Runnable r){
		handler.post(r);
	}

	@Override
	public void onStartTransaction() {
		post(new StartTransactionTask(this));
	}

	@Override
	public void onStopTransaction() {
		post(new StopTransactionTask(this));
	}

	@Override
	public void onWaitCard() {
		post(new WaitCardTask(this));
	}

	@Override
	public void onCancelTransaction() {
		post(new CancelTransactionTask(this));
	}

	@Override
	public void onFinishTransaction() {
		post(new FinishTransactionTask(this));
	}

	@Override
	public void onResetTerminalSucc() {
		post(new ResetTerminalTask(this));
	}

	@Override
	public void onGetFlowRecordNum(int num) {
		// The int is captured now, so a count of 5 reported here reaches the target as 5 even if
		// more callbacks arrive before the task runs.
		post(new FlowRecordNumTask(this ,num));
	}

	@Override
	public void onError(int errcode, String errmsg) {
		// Only onError writes a debug log, and it does so on the calling thread before posting, so
		// the log line can appear before the target sees the error.
		Log.d(tag,tag + ">>>onError");
		post(new ErrorTask(this ,errcode,errmsg));
	}

	@Override
	public void onPrinterStatus(PrinterStatus printerStatus) {
		post(new PrinterStatusTask(this,printerStatus));
	}

	/**
	 * Replaces the target. Tasks already queued but not yet run will deliver to the new listener,
	 * because each reads this field only when it runs.
	 */
	public void setListener(EmvL1CmdListener listener) {
		this.listener = listener;
	}

	@Override
	public void onGetFlowRecord(FlowRecord flowRecord) {
		post(new GetFlowRecordTask(this, flowRecord));
	}

	@Override
	public void onSettlementInfo(final SettlementInfo settleInfo) {
		post(new SettlementInfoTask(this, settleInfo));
	}

	@Override
	public void onSignInfo(SignInfo signInfo) {
		post(new SignInfoTask(this ,signInfo));
	}

	@Override
	public void onGetTerminalInfo(TermInfo termInfo) {
		post(new GetTerminalInfoTask(this ,termInfo));
	}

	@Override
	public void onTermParam(TermParam termParam) {
		post(new TermParamTask(this, termParam));
	}

	@Override
	public void onGetReaderIcCardSlotStatu(Boolean status) {
		post(new ReaderSlotStatusTask(this, status));
	}

	@Override
	public void onNotifyString(String param) {
		post(new NotifyStringTask(this, param));
	}

	@Override
	public void onGetExtraInfo(String cardNo, String cardHolderName, String track2FieldEquivalentData) {
		// All three strings travel in one task, so the target receives them together in a single
		// call.
		post(new ExtraInfoTask(this, cardNo, cardHolderName, track2FieldEquivalentData));
	}

	@Override
	public void onListResult(List list) {
		post(new ListResultTask(this, list));
	}

	@Override
	public void onResultBytes(byte[] resultBytes) {
		post(new ResultBytesTask(this, resultBytes));
	}

	@Override
	public void onInitSucc() {
		post(new InitTask(this));
	}

	@Override
	public void onGetOfflineFlowRecordNum(int offlineRecordNum) {
		post(new OfflineFlowRecordNumTask(this, offlineRecordNum));
	}

	@Override
	public void onGetOfflineFlowRecord(FlowRecord offlineRecord) {
		post(new GetOfflineFlowRecordTask(this, offlineRecord));
	}

	@Override
	public void onPowerOnIcCardSucc(String atr) {
		post(new PowerOnIcCardTask(this, atr));
	}

	@Override
	public void onResponseBytes(byte[] responseBytes) {
		post(new ResponseBytesTask(this, responseBytes));
	}

	@Override
	public void onFinishSucc() {
		post(new FinishTask(this));
	}

	@Override
	public void onGetIntStatus(int intStatus) {
		post(new IntStatusTask(this, intStatus));
	}

	@Override
	public void onRecordResult(FlowRecord flowRecord) {
		post(new RecordResultTask(this, flowRecord));
	}

	@Override
	public void onReturnApduResult(String apduResponse) {
		post(new ReturnApduTask(this, apduResponse));
	}

	@Override
	public void onResponseApdu(byte[] apduResponse) {
		post(new ResponseApduTask(this, apduResponse));
	}

	@Override
	public void onAbort() {
		post(new AbortTask(this));
	}

	@Override
	public void onStatusCode(int code) {
		post(new StatusCodeTask(this, code));
	}

	@Override
	public void onGetVoidInfo(String voidInfo) {
		post(new GetVoidInfoTask(this, voidInfo));
	}

	@Override
	public void onPowerDownIcCardSucc() {
		post(new PowerDownIcCardTask(this));
	}

	@Override
	public void onReadSerialNo(String serialNo) {
		post(new ReadSerialNoTask(this, serialNo));
	}

	@Override
	public void onClearVoidInfoSucc() {
		post(new ClearVoidInfoTask(this));
	}

	@Override
	public void onSetSerialNo(String s) {
		post(new SetSerialNoTask(this, s));
	}

	@Override
	public void onSaveVoidInfoSucc() {
		post(new SaveVoidInfoTask(this));
	}

	@Override
	public void onSetConfig(String s) {
		post(new SetConfigTask(this, s));
	}

	@Override
	public void onSaveFlowRecordSucc() {
		post(new SaveFlowRecordTask(this));
	}

	@Override
	public void onSetStatus(String s) {
		post(new SetStatusTask(this, s));
	}

	@Override
	public void onClearFlowRecordSucc() {
		post(new ClearFlowRecordTask(this));
	}

	@Override
	public void onUpdateFlowRecordSucc() {
		post(new UpdateFlowRecordTask(this));
	}

	@Override
	public void onSaveOfflineFlowRecordSucc() {
		post(new SaveOfflineFlowRecordTask(this));
	}

	@Override
	public void onClearOfflineFlowRecordSucc() {
		post(new ClearOfflineFlowRecordTask(this));
	}

	@Override
	public void onCancelSucc() {
		post(new CancelTask(this));
	}

	@Override
	public void onCloseSucc() {
		post(new CloseTask(this));
	}

	@Override
	public void onOpenSucc() {
		post(new OpenTask(this));
	}

	@Override
	public void onResetSucc() {
		post(new ResetTask(this));
	}

	@Override
	public void onPowerOnSucc() {
		post(new PowerOnTask(this));
	}

	@Override
	public void onPowerOffSucc() {
		post(new PowerOffTask(this));
	}

	@Override
	public void onBeepSucc() {
		post(new BeepTask(this));
	}

	@Override
	public void onDisplaySucc() {
		post(new DisplayTask(this));
	}

	@Override
	public void onCheckCardSucc() {
		post(new CheckCardTask(this));
	}

	@Override
	public void onGetPinSucc() {
		post(new GetPinTask(this));
	}

	@Override
	public void onGetMacSucc() {
		post(new GetMacTask(this));
	}

	@Override
	public void onEncryptSucc() {
		post(new EncryptTask(this));
	}

	@Override
	public void onDecryptSucc() {
		post(new DecryptTask(this));
	}

	@Override
	public void onGetKeySucc() {
		post(new GetKeyTask(this));
	}
}
