/*
 * Runnable that stores a card number, a cardholder name and track-2 equivalent data, all fixed at
 * construction, and when run passes the three values in that order to onGetExtraInfo() on the
 * listener held by its MainThreadListener.
 */
package com.gardatia.callback;

class ExtraInfoTask implements Runnable {
    final MainThreadListener outer;
    private final String cardNo;
    private final String cardHolderName;
    private final String track2FieldEquivalentData;

    ExtraInfoTask(MainThreadListener mainThreadListener, String cardNo, String cardHolderName, String track2FieldEquivalentData) {
        outer = mainThreadListener;
        this.cardNo = cardNo;
        this.cardHolderName = cardHolderName;
        this.track2FieldEquivalentData = track2FieldEquivalentData;
    }

    @Override
    public void run() {
        outer.listener.onGetExtraInfo(cardNo, cardHolderName, track2FieldEquivalentData);
    }
}
