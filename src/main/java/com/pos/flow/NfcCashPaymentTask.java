/*
 * Starts an electronic cash payment by converting the amount text from cents to yuan. It opens the
 * card reader for contactless cards with a prompt showing the amount, and hands that amount on to
 * NfcCashPaymentCallback.
 */
package com.pos.flow;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.cardreader.CardReaderDevice;

class NfcCashPaymentTask implements Runnable {
    final DeviceDriver outer;
    private final String amountText;

    NfcCashPaymentTask(DeviceDriver driver, String str) {
        this.outer = driver;
        this.amountText = str;
    }

    @Override
    public void run() {
        try {
            CardReaderDevice reader = (CardReaderDevice) outer.cardReaderClient.getModule(CommandType.COMMON_CARDREADER);
            CommandType[] commandTypes = {CommandType.COMMON_NCCARD};
            // The text is in cents, so "150" gives 1.50. Non-numeric or fractional text such as
            // "1.5" throws and is reported as a payment failure.
            BigDecimal amount = new BigDecimal(this.amountText).divide(new BigDecimal(100)).setScale(2);
            String str1 = "交易类型：电子现金";
            // A zero amount omits the amount line, leaving only the type line before the wave-card
            // prompt.
            if (amount.signum() != 0) {
                str1 = str1 + "\n交易金额：" + amount.toString() + "元\n";
            }
            reader.openCardReader(commandTypes, 60L, TimeUnit.SECONDS, str1 + "请挥卡", new NfcCashPaymentCallback(this, amount));
        } catch (Exception e) {
            e.printStackTrace();
            outer.tradeStore.onError(0, "闪付失败");
        }
    }
}
