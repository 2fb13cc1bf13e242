/*
 * Runnable that stores one config string and, when run, passes it to onSetConfig() on its
 * MainThreadListener's listener.
 */
package com.gardatia.callback;

class SetConfigTask implements Runnable {
    final MainThreadListener outer;
    private final String config;

    SetConfigTask(MainThreadListener mainThreadListener, String config) {
        outer = mainThreadListener;
        this.config = config;
    }

    @Override
    public void run() {
        outer.listener.onSetConfig(config);
    }
}
