/*
 * Runnable that starts an EMV transaction for a charge: it records the online flag on the driver,
 * gets an EMV transaction bound to the driver's emvListener, converts the amount from cents to
 * yuan and starts it. Failures go to tradeStore, the same sink the EMV callbacks use.
 */
package com.pos.flow;

import android.util.Log;

import java.math.BigDecimal;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.emv.EmvModule;

class IcCardChargeTask implements Runnable {
    final DeviceDriver outer;
    private final boolean online;
    private final int amountCents;

    IcCardChargeTask(DeviceDriver driver, boolean online, int amountCents) {
        this.outer = driver;
        this.online = online;
        this.amountCents = amountCents;
    }

    @Override
    public void run() {
        try {
            // The switch has only a default branch, so every tradeType takes this path.
            switch (outer.tradeType) {
                default:
                    outer.tradeFlag = this.online;
                    EmvModule emvCardSet = (EmvModule) outer.cardReaderClient.getModule(CommandType.COMMON_EMV);
                    outer.emvTransaction = emvCardSet.getEmvTransaction(outer.emvListener);
                    // An int divided by 100 always ends within two decimals, so setScale(2) never
                    // needs rounding: 1234 becomes 12.34, and 100 becomes 1 and then 1.00.
                    BigDecimal amount = new BigDecimal(this.amountCents).divide(new BigDecimal(100)).setScale(2);
                    Log.d("skh", "金额：" + this.amountCents + "转元后：" + amount);
                    outer.emvTransaction.startEmv(0, 1, amount, true, null);
                    outer.busyFlag = false;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            outer.tradeStore.onError(0, "IC卡交易错误");
        }
    }
}
