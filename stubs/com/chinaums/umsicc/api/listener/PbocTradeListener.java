// Stand-in for ChinaUMS's com.chinaums.umsicc PbocTradeListener (card-reader API, not served).
package com.chinaums.umsicc.api.listener;

/** Answers of the IC trade, implemented by the calling program. */
public interface PbocTradeListener {
	void onOnlineRequest(String pan, String pinBlock, int pinType, int cardType, String icData, String track2);

	void onIcTradeFinished(int result, int tradeType, String icData);

	void onQuickPassResult(int result, int tradeType, String icData);

	void onBalanceResult(String balance);

	void onIcData(String icData);

	void onClosed();

	void onError(int code, String message);
}
