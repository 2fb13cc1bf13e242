/*
 * Runnable that closes the driver's device hub and marks the driver as disconnected. If the driver
 * already reports no connection, it only sends the disconnect notification and leaves the hub and
 * state as they are.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import com.b.ums.driver.ConnectionState;

/**
 * 断开设备
 */
public class DisconnectTask implements Runnable {
    final Me30Driver driver;

    public DisconnectTask(final Me30Driver me30Driver) {
        this.driver = me30Driver;
    }

    @Override
    public void run() {
        if (!this.driver.isDeviceConnected()) {
            this.driver.notifyDisconnected();
            return;
        }
        try {
            if (this.driver.deviceHub != null && this.driver.deviceHub.isConnected()) {
                this.driver.deviceHub.disconnect();
            }
            this.driver.deviceHub = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.driver.deviceHub = null;
            this.driver.connectionState = ConnectionState.STATE_DISCONNECTED;
        }
    }
}
