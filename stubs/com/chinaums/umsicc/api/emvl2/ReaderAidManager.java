// Stand-in for ChinaUMS's com.chinaums.umsicc ReaderAidManager (card-reader API, not served).
package com.chinaums.umsicc.api.emvl2;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.AidParam;

/** AIDs of the reader: a() clear all, a(param) add, a(aid) delete. */
public interface ReaderAidManager {
	void a();

	void a(AidParam param);

	void a(PbocParamSetListener listener);

	void a(String aid);
}
