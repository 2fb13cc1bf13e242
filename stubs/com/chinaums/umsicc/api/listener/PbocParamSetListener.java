// Stand-in for ChinaUMS's com.chinaums.umsicc PbocParamSetListener (card-reader API, not served).
package com.chinaums.umsicc.api.listener;

import com.chinaums.umsicc.api.param.PukParam;

/** Answers of the AID, DOL and public-key managers, implemented by the calling program. */
public interface PbocParamSetListener {
	void onAddAid();

	void onDeleteAid();

	void onClearAids();

	void onSetPublicKey();

	void onPublicKeysCleared();

	void onGetPublicKey(PukParam param);

	void onDolSet();

	void onError(int code, String message);
}
