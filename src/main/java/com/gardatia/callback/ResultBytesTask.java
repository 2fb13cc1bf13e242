/*
 * Runnable that stores a byte array reference and, when run, passes that same array to
 * onResultBytes() on its MainThreadListener's listener.
 */
package com.gardatia.callback;

class ResultBytesTask implements Runnable {
    final MainThreadListener outer;
    private final byte[] resultBytes;

    ResultBytesTask(MainThreadListener mainThreadListener, byte[] resultBytes) {
        outer = mainThreadListener;
        this.resultBytes = resultBytes;
    }

    @Override
    public void run() {
        outer.listener.onResultBytes(resultBytes);
    }
}
