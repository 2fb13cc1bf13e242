package com.printer.task;

/**
 * 断开设备
 */
class DisconnectTask implements Runnable {
    final Me30Driver driver;

    DisconnectTask(final Me30Driver me30Driver) {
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
