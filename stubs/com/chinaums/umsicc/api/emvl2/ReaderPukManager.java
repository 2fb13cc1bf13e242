// Stand-in for ChinaUMS's com.chinaums.umsicc ReaderPukManager (card-reader API, not served).
package com.chinaums.umsicc.api.emvl2;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.PukParam;

/** CA public keys of the reader: a(param) add, a(rid, index) read, a(index) clear. */
public interface ReaderPukManager {
	void a(PbocParamSetListener listener);

	void a(PukParam param);

	void a(String rid, byte index);

	void a(int index);
}
