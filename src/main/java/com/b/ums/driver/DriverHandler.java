/*
 * Binding to Looper.getMainLooper() works whether the handler is built on the UI thread or a
 * worker thread.
 */
package com.b.ums.driver;

import android.os.Handler;
import android.os.Looper;

/**
 * 在应用主线程上执行回调
 */
class DriverHandler extends Handler {

    DriverHandler(final Me30Driver me30Driver) {
        super(Looper.getMainLooper());
    }
}
