/*
 * Connects the owner to a card reader over Bluetooth. It validates the address, reuses an already
 * connected client, and otherwise loads the driver class by name, connects with Bluetooth
 * parameters and stores both driver and client on the owner. Results go to the communication
 * dispatcher: error 1 for a bad address, error 13 for any exception.
 */
package com.pos.flow;

import android.annotation.SuppressLint;

import com.pos.connection.bluetooth.BluetoothConnParams;
import com.pos.sdk.ConnectionDriver;
import com.pos.util.bluetooth.AddressValidator;

class ConnectTask implements Runnable {

    private final String address;
    final DeviceDriver owner;

    ConnectTask(DeviceDriver deviceDriver, String address) {
        this.owner = deviceDriver;
        this.address = address;
    }

    @Override
    public void run() {
        try {
            if (!(AddressValidator.isValid(address))) {
                owner.communicationDispatcher.onError(1,"蓝牙地址错误！");
                return;
            }

            // A live client short-circuits to success, so a repeated connect request does not open
            // a second connection.
            if (owner.cardReaderClient != null && owner.cardReaderClient.isConnected()) {
                owner.communicationDispatcher.onConnectSuccess();
                return;
            }

            // the driver implementation is loaded by its class name
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.b.a.b");
            owner.deviceHub = (ConnectionDriver) clazz.newInstance();
            BluetoothConnParams params = new BluetoothConnParams(address);
            params.setEnabled(true);
            owner.cardReaderClient = owner.deviceHub.connect(owner.appContext, params,new ConnectCallback(this));
            owner.communicationDispatcher.onConnectSuccess();
        } catch (Exception e) {
            owner.communicationDispatcher.onError(13,"蓝牙连接失败！");
            e.printStackTrace();
        }
    }
}
