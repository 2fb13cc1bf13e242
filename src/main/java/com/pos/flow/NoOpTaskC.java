/*
 * Runnable holding a DeviceDriver reference whose run method does nothing.
 */
package com.pos.flow;

class NoOpTaskC implements Runnable {
    final DeviceDriver outer;

    NoOpTaskC(DeviceDriver driver) {
        outer = driver;
    }

    @Override
    public void run() {
    }
}
