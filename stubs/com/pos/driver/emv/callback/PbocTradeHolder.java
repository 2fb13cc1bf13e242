// Stand-in for the vendor's com.pos.driver.emv.callback PbocTradeHolder (Bluetooth POS SDK, not served).
package com.pos.driver.emv.callback;

import com.chinaums.umsicc.api.listener.PbocTradeListener;

/** Hands the trade answers to the program's PbocTradeListener, if it set one. */
public class PbocTradeHolder {
	private PbocTradeListener listener;

	public void setListener(PbocTradeListener listener) {
		this.listener = listener;
	}

	public void onOnlineRequest(String pan, String pinBlock, int pinType, int cardType, String icData, String track2) {
		if (listener != null) {
			listener.onOnlineRequest(pan, pinBlock, pinType, cardType, icData, track2);
		}
	}

	public void onIcTradeFinished(int result, int tradeType, String icData) {
		if (listener != null) {
			listener.onIcTradeFinished(result, tradeType, icData);
		}
	}

	public void onQuickPassResult(int result, int tradeType, String icData) {
		if (listener != null) {
			listener.onQuickPassResult(result, tradeType, icData);
		}
	}

	public void onBalanceResult(String balance) {
		if (listener != null) {
			listener.onBalanceResult(balance);
		}
	}

	public void notifyIcData(String icData) {
		if (listener != null) {
			listener.onIcData(icData);
		}
	}

	public void notifyClosed() {
		if (listener != null) {
			listener.onClosed();
		}
	}

	public void onError(int code, String message) {
		if (listener != null) {
			listener.onError(code, message);
		}
	}

	public void notifyError(int code, String message) {
		onError(code, message);
	}
}
