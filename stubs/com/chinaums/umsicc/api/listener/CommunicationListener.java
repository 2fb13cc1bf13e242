// Stand-in for ChinaUMS's com.chinaums.umsicc CommunicationListener (card-reader API, not served).
package com.chinaums.umsicc.api.listener;

/** State of the Bluetooth link, implemented by the calling program. */
public interface CommunicationListener {
	void onConnectSuccess();

	void onConnectionChanged();

	void onError(int code, String message);
}
