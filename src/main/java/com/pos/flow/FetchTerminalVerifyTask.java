/*
 * Runnable that builds a packet from the card reader client and the given slot through the shared
 * PacketBuilder, and hands the raw bytes to the main-thread listener; on any exception it prints
 * the trace and reports code 0 with a message.
 */
package com.pos.flow;

class FetchTerminalVerifyTask implements Runnable {
    final DeviceDriver outer;
    private final int slot;

    FetchTerminalVerifyTask(DeviceDriver driver, int i) {
        this.outer = driver;
        this.slot = i;
    }

    @Override
    public void run() {
        try {
            byte[] verifyData = PacketBuilder.getInstance().buildPacket(
                    outer.cardReaderClient, this.slot);
            outer.mainThreadListener.onResponseBytes(verifyData);
        } catch (Exception e) {
            e.printStackTrace();
            outer.mainThreadListener.onError(0, "获取获取终端验证数据失败");
        }
    }
}
