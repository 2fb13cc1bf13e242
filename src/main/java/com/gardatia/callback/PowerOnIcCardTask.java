/*
 * Keeps the atr string from post time and, when run, passes it to onPowerOnIcCardSucc on the
 * current listener.
 */
package com.gardatia.callback;

class PowerOnIcCardTask implements Runnable {
    final MainThreadListener outer;
    private final String atr;

    PowerOnIcCardTask(MainThreadListener mainThreadListener, String value) {
        outer = mainThreadListener;
        atr = value;
    }

    @Override
    public void run() {
        outer.listener.onPowerOnIcCardSucc(atr);
    }
}
