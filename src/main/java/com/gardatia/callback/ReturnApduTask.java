/*
 * Keeps the APDU response string from post time and, when run, passes it to onReturnApduResult on
 * the current listener.
 */
package com.gardatia.callback;

class ReturnApduTask implements Runnable {
    final MainThreadListener outer;
    private final String apduResponse;

    ReturnApduTask(MainThreadListener mainThreadListener, String response) {
        outer = mainThreadListener;
        apduResponse = response;
    }

    @Override
    public void run() {
        outer.listener.onReturnApduResult(apduResponse);
    }
}
