/*
 * Holds the TermInfo reference given at post time and, when run, hands that same reference to
 * onGetTerminalInfo on the current listener.
 */
package com.gardatia.callback;

import com.chinaums.umsicc.api.param.TermInfo;

class GetTerminalInfoTask implements Runnable {
    final MainThreadListener outer;
    private final TermInfo termInfo;

    GetTerminalInfoTask(MainThreadListener mainThreadListener, TermInfo info) {
        outer = mainThreadListener;
        termInfo = info;
    }

    @Override
    public void run() {
        outer.listener.onGetTerminalInfo(termInfo);
    }
}
