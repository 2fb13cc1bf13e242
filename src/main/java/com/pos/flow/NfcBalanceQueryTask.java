/*
 * Starts an electronic cash balance query by opening the card reader for contactless cards only.
 * It waits up to 60 seconds with a prompt asking the user to wave the card, and passes the result
 * to NfcBalanceQueryCallback.
 */
package com.pos.flow;

import java.util.concurrent.TimeUnit;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.cardreader.CardReaderDevice;

class NfcBalanceQueryTask implements Runnable {
    final DeviceDriver outer;

    NfcBalanceQueryTask(DeviceDriver driver) {
        outer = driver;
    }

    @Override
    public void run() {
        try {
            CardReaderDevice reader = (CardReaderDevice) outer.cardReaderClient.getModule(CommandType.COMMON_CARDREADER);
            CommandType[] commandTypes = {CommandType.COMMON_NCCARD};
            String prompt = "电子现金余额查询\n" + "请挥卡";
            reader.openCardReader(commandTypes, 60L, TimeUnit.SECONDS, prompt, new NfcBalanceQueryCallback(this));
        } catch (Exception e) {
            // Failures while opening the reader are reported as a failed balance query.
            e.printStackTrace();
            outer.tradeStore.onError(0, "余额查询失败");
        }
    }
}
