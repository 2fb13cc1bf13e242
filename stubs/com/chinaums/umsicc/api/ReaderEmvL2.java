// Stand-in for ChinaUMS's com.chinaums.umsicc ReaderEmvL2 (card-reader API, not served).
package com.chinaums.umsicc.api;

import com.chinaums.umsicc.api.emvl2.PbocTradeManager;
import com.chinaums.umsicc.api.emvl2.ReaderAidManager;
import com.chinaums.umsicc.api.emvl2.ReaderDolManager;
import com.chinaums.umsicc.api.emvl2.ReaderPukManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;

/** EMV level 2: the listeners, then the trade, AID, DOL and public-key managers. */
public interface ReaderEmvL2 {
	PbocTradeManager a();

	void a(PbocParamSetListener listener);

	void a(PbocTradeListener listener);

	ReaderAidManager b();

	ReaderDolManager c();

	ReaderPukManager d();
}
