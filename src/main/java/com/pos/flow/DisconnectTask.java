/*
 * Disconnects the owner's card reader client and reports any exception, including a client that
 * was never set, as error 0.
 */
package com.pos.flow;

class DisconnectTask implements Runnable {
    final DeviceDriver owner;

    DisconnectTask(DeviceDriver deviceDriver) {
        this.owner = deviceDriver;
    }

    @Override
    public void run() {
        try {
            owner.cardReaderClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            owner.communicationDispatcher.onError(0,"断开连接异常");
        }
    }
}
