// Stand-in for ChinaUMS's com.chinaums.umsicc ReaderDolManager (card-reader API, not served).
package com.chinaums.umsicc.api.emvl2;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;

/** Data object lists of the reader. */
public interface ReaderDolManager {
	enum DolType { PBOC, QPBOC }

	void a();

	void a(PbocParamSetListener listener);

	void a(DolType type, String dol);

	void b();

	void b(DolType type, String dol);
}
