/*
 * Runnable that stores an error code and message and, when run, passes both to onError() on the
 * listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class ErrorTask implements Runnable {
    final MainThreadListener outer;
    private final int errcode;
    private final String errmsg;

    ErrorTask(MainThreadListener mainThreadListener, int errcode, String errmsg) {
        outer = mainThreadListener;
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    @Override
    public void run() {
        outer.listener.onError(errcode, errmsg);
    }
}
