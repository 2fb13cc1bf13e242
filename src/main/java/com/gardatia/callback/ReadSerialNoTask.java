/*
 * Keeps the serial number string from post time and, when run, passes it to onReadSerialNo on the
 * current listener.
 */
package com.gardatia.callback;

class ReadSerialNoTask implements Runnable {
    final MainThreadListener outer;
    private final String serialNo;

    ReadSerialNoTask(MainThreadListener mainThreadListener, String value) {
        outer = mainThreadListener;
        serialNo = value;
    }

    @Override
    public void run() {
        outer.listener.onReadSerialNo(serialNo);
    }
}
