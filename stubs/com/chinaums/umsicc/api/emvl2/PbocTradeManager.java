// Stand-in for ChinaUMS's com.chinaums.umsicc PbocTradeManager (card-reader API, not served).
package com.chinaums.umsicc.api.emvl2;

/** The IC trade: a(...) start, a(ok, tlv) online answer, a() close; b() e-cash balance. */
public interface PbocTradeManager {
	void a();

	void a(String data);

	void a(boolean onlineOk, String responseTlv);

	void a(boolean online, int amount, byte tradeType, boolean ecFlag, String extra, int amountFlag);

	void b();

	void b(String data);
}
