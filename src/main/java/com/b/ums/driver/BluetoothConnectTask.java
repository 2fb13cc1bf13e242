/*
 * Connects the driver to the reader at the given address through its bridge driver, keeping
 * connectionState in step with the connected or disconnected notice sent to the app.
 */
package com.b.ums.driver;

import android.util.Log;

/**
 * 蓝牙连接读卡器
 */
class BluetoothConnectTask implements Runnable {
    final Me30Driver driver;
    final String address;
    final String name;

    BluetoothConnectTask(final Me30Driver me30Driver, final String address, final String name) {
        this.driver = me30Driver;
        this.address = address;
        this.name = name;
    }

    @Override
    public void run() {
        try {
            // A hub that is already live is reused: the app just gets notifyConnected again, and
            // no second connect is made.
            if (this.driver.deviceHub != null && this.driver.deviceHub.isConnected()) {
                this.driver.notifyConnected();
                return;
            }
            Log.d("NewlandMe30Pos", "connect " + this.name + " " + this.address);
            this.driver.connectionState = ConnectionState.STATE_CONNECTING;
            // deviceHub is replaced only when connect returns; if it throws, the catch sets
            // DISCONNECTED and the previous hub value stays in the field.
            this.driver.deviceHub = this.driver.bridgeDriver.connect(this.address);
            this.driver.connectionState = ConnectionState.STATE_CONNECTED;
            this.driver.notifyConnected();
        } catch (Exception e) {
            e.printStackTrace();
            this.driver.connectionState = ConnectionState.STATE_DISCONNECTED;
            this.driver.notifyDisconnected();
        }
    }
}
