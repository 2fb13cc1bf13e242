/*
 * Keeps the void info string from post time and, when run, passes it to onGetVoidInfo on the
 * current listener.
 */
package com.gardatia.callback;

class GetVoidInfoTask implements Runnable {
    final MainThreadListener outer;
    private final String voidInfo;

    GetVoidInfoTask(MainThreadListener mainThreadListener, String info) {
        outer = mainThreadListener;
        voidInfo = info;
    }

    @Override
    public void run() {
        outer.listener.onGetVoidInfo(voidInfo);
    }
}
