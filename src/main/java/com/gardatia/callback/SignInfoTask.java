/*
 * Runnable that stores a SignInfo object and, when run, passes that same object to onSignInfo() on
 * the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

import com.chinaums.umsicc.api.param.SignInfo;

class SignInfoTask implements Runnable {
    final MainThreadListener outer;
    private final SignInfo signInfo;

    SignInfoTask(MainThreadListener mainThreadListener, SignInfo signInfo) {
        outer = mainThreadListener;
        this.signInfo = signInfo;
    }

    @Override
    public void run() {
        outer.listener.onSignInfo(signInfo);
    }
}
