/*
 * Runnable that stores one serial number string and, when run, passes it to onSetSerialNo() on its
 * MainThreadListener's listener.
 */
package com.gardatia.callback;

class SetSerialNoTask implements Runnable {
    final MainThreadListener outer;
    private final String serialNo;

    SetSerialNoTask(MainThreadListener mainThreadListener, String serialNo) {
        outer = mainThreadListener;
        this.serialNo = serialNo;
    }

    @Override
    public void run() {
        outer.listener.onSetSerialNo(serialNo);
    }
}
