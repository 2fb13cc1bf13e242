/*
 * Runnable holding a DeviceDriver reference whose run method does nothing.
 */
package com.pos.flow;

class NoOpTaskA implements Runnable {
    final DeviceDriver outer;

    NoOpTaskA(DeviceDriver driver) {
        outer = driver;
    }

    @Override
    public void run() {
    }
}
