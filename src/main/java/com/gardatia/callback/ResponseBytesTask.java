/*
 * Runnable that stores a byte array reference and, when run, passes that same array to
 * onResponseBytes() on its MainThreadListener's listener.
 */
package com.gardatia.callback;

class ResponseBytesTask implements Runnable {
    final MainThreadListener outer;
    private final byte[] responseBytes;

    ResponseBytesTask(MainThreadListener mainThreadListener, byte[] responseBytes) {
        outer = mainThreadListener;
        this.responseBytes = responseBytes;
    }

    @Override
    public void run() {
        outer.listener.onResponseBytes(responseBytes);
    }
}
