/*
 * Runnable that stores an int code and, when run, passes it to onStatusCode() on its
 * MainThreadListener's listener.
 */
package com.gardatia.callback;

class StatusCodeTask implements Runnable {
    final MainThreadListener outer;
    private final int code;

    StatusCodeTask(MainThreadListener mainThreadListener, int code) {
        outer = mainThreadListener;
        this.code = code;
    }

    @Override
    public void run() {
        outer.listener.onStatusCode(code);
    }
}
