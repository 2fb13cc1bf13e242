/*
 * Runnable that stores a SettlementInfo object and, when run, passes that same object to
 * onSettlementInfo() on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

import com.chinaums.umsicc.api.param.SettlementInfo;

class SettlementInfoTask implements Runnable {
    final MainThreadListener outer;
    private final SettlementInfo settleInfo;

    SettlementInfoTask(MainThreadListener mainThreadListener, SettlementInfo settleInfo) {
        outer = mainThreadListener;
        this.settleInfo = settleInfo;
    }

    @Override
    public void run() {
        outer.listener.onSettlementInfo(settleInfo);
    }
}
