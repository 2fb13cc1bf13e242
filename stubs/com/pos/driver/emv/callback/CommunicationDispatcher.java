// Stand-in for the vendor's com.pos.driver.emv.callback CommunicationDispatcher (Bluetooth POS SDK, not served).
package com.pos.driver.emv.callback;

import com.chinaums.umsicc.api.listener.CommunicationListener;

/** Hands the link events to the program's CommunicationListener, if it set one. */
public class CommunicationDispatcher {
	private CommunicationListener listener;

	public void setListener(CommunicationListener listener) {
		this.listener = listener;
	}

	public void onConnectSuccess() {
		if (listener != null) {
			listener.onConnectSuccess();
		}
	}

	public void onConnectionChanged() {
		if (listener != null) {
			listener.onConnectionChanged();
		}
	}

	public void onError(int code, String message) {
		if (listener != null) {
			listener.onError(code, message);
		}
	}
}
