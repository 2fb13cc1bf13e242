// Stand-in for the vendor's com.pos.core.event ResultListener (Bluetooth POS SDK, not served).
package com.pos.core.event;

import android.os.Handler;

public interface ResultListener<T> {
	Handler getHandler();
	void onResult(T result, Handler handler);
}
