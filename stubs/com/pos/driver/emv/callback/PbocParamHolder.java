// Stand-in for the vendor's com.pos.driver.emv.callback PbocParamHolder (Bluetooth POS SDK, not served).
package com.pos.driver.emv.callback;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.PukParam;

/** Hands the AID, DOL and key answers to the program's PbocParamSetListener, if it set one. */
public class PbocParamHolder {
	private PbocParamSetListener listener;

	public void setListener(PbocParamSetListener listener) {
		this.listener = listener;
	}

	public void onAddAid() {
		if (listener != null) {
			listener.onAddAid();
		}
	}

	public void onDeleteAid() {
		if (listener != null) {
			listener.onDeleteAid();
		}
	}

	public void onClearAids() {
		if (listener != null) {
			listener.onClearAids();
		}
	}

	public void onSetPublicKey() {
		if (listener != null) {
			listener.onSetPublicKey();
		}
	}

	public void onPublicKeysCleared() {
		if (listener != null) {
			listener.onPublicKeysCleared();
		}
	}

	public void onGetPublicKey(PukParam param) {
		if (listener != null) {
			listener.onGetPublicKey(param);
		}
	}

	public void notifyDolSet() {
		if (listener != null) {
			listener.onDolSet();
		}
	}

	public void notifyError(int code, String message) {
		if (listener != null) {
			listener.onError(code, message);
		}
	}

	public void onKeyError(int code, String message) {
		notifyError(code, message);
	}

	public void onPbocError(int code, String message) {
		notifyError(code, message);
	}
}
