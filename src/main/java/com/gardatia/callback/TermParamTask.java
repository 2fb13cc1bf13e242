/*
 * Runnable that stores a TermParam object and, when run, passes that same object to onTermParam()
 * on the listener held by its MainThreadListener.
 */
package com.gardatia.callback;

import com.chinaums.umsicc.api.param.TermParam;

class TermParamTask implements Runnable {
    final MainThreadListener outer;
    private final TermParam termParam;

    TermParamTask(MainThreadListener mainThreadListener, TermParam termParam) {
        outer = mainThreadListener;
        this.termParam = termParam;
    }

    @Override
    public void run() {
        outer.listener.onTermParam(termParam);
    }
}
