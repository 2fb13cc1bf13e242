// Stand-in for the vendor's com.printer.sdk ResultListener (device SDK, not served).
package com.printer.sdk.event;

import android.os.Handler;

public interface ResultListener {
    Handler getHandler();

    void onEvent(ResultEvent event, Handler handler);
}
