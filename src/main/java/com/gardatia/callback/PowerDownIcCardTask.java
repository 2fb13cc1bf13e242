/*
 * When run, calls onPowerDownIcCardSucc on whatever listener MainThreadListener holds at that
 * moment.
 */
package com.gardatia.callback;

class PowerDownIcCardTask implements Runnable {
    final MainThreadListener outer;

    PowerDownIcCardTask(MainThreadListener mainThreadListener) {
        outer = mainThreadListener;
    }

    @Override
    public void run() {
        outer.listener.onPowerDownIcCardSucc();
    }
}
