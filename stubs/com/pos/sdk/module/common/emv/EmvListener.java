// Stand-in for the vendor's com.pos.sdk.module.common.emv EmvListener (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.emv;

/** Steps of an EMV transaction. */
public interface EmvListener {
	void onRequestSelectApplication(EmvTransaction transaction, EmvResult result);
	void onRequestTransferConfirm(EmvTransaction transaction, EmvResult result);
	void onRequestPinEntry(EmvTransaction transaction, EmvResult result);
	void onRequestOnline(EmvTransaction transaction, EmvResult result);
	void onEmvFinished(boolean approved, EmvResult result, boolean online);
	void onFallback(EmvResult result);
	void onError(EmvTransaction transaction, Exception e);
}
