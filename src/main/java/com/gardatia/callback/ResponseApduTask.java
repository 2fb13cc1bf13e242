/*
 * Runnable that stores a byte array reference and, when run, passes that same array to
 * onResponseApdu() on its MainThreadListener's listener.
 */
package com.gardatia.callback;

class ResponseApduTask implements Runnable {
    final MainThreadListener outer;
    private final byte[] apduResponse;

    ResponseApduTask(MainThreadListener mainThreadListener, byte[] apduResponse) {
        outer = mainThreadListener;
        this.apduResponse = apduResponse;
    }

    @Override
    public void run() {
        outer.listener.onResponseApdu(apduResponse);
    }
}
