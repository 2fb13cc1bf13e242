// Stand-in for ChinaUMS's com.chinaums.umsicc Communication (card-reader API, not served).
package com.chinaums.umsicc.api;

import com.chinaums.umsicc.api.listener.CommunicationListener;

/** The Bluetooth link: a(listener) listen, a(address) connect, b() disconnect. */
public interface Communication {
	void a();

	void a(CommunicationListener listener);

	void a(String address);

	void b();

	void c();
}
