/*
 * Runnable holding a DeviceDriver reference whose run method does nothing.
 */
package com.pos.flow;

class NoOpTaskB implements Runnable {
    final DeviceDriver outer;

    NoOpTaskB(DeviceDriver driver) {
        outer = driver;
    }

    @Override
    public void run() {
    }
}
