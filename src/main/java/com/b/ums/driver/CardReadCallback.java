/*
 * Blocks a caller until onEvent delivers a ResultEvent or Me30Driver.pinTimeoutSeconds pass.
 * onEvent stores the event in result and then opens a one-shot latch, which awaitResult waits on.
 */
package com.b.ums.driver;

import android.os.Handler;

import com.printer.sdk.event.ResultEvent;
import com.printer.sdk.event.ResultListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 等待读卡器的检卡结果
 */
class CardReadCallback implements ResultListener {
    private final CountDownLatch answered = new CountDownLatch(1);
    /**
     * This is still null after a timeout with no event. It is volatile so that the event thread's
     * write is visible to the waiting thread.
     */
    volatile Object result;

    CardReadCallback(final Me30Driver me30Driver) {
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onEvent(final ResultEvent resultEvent, final Handler handler) {
        this.result = resultEvent;
        this.answered.countDown();
    }

    void awaitResult() throws InterruptedException {
        this.answered.await(Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS);
    }
}
