/*
 * Keeps the boxed Boolean from post time and, when run, passes it unchanged, null included, to
 * onGetReaderIcCardSlotStatu on the current listener.
 */
package com.gardatia.callback;

class ReaderSlotStatusTask implements Runnable {
    final MainThreadListener outer;
    private final Boolean slotStatus;

    ReaderSlotStatusTask(MainThreadListener mainThreadListener, Boolean status) {
        outer = mainThreadListener;
        slotStatus = status;
    }

    @Override
    public void run() {
        outer.listener.onGetReaderIcCardSlotStatu(slotStatus);
    }
}
