/*
 * Opens the card reader for a swipe, with a prompt that shows the amount. run gets the card reader
 * module from the owner's client, builds the prompt text, and hands this task and the flag to a
 * new CardSwipeListener, which receives the result.
 */
package com.pos.flow;

import com.pos.core.CommandType;
import com.pos.core.module.api.cardreader.CardReaderDevice;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

class CardReaderPromptTask implements Runnable {
    private final boolean flag;
    private final int amount;
    private final String unit;
    /**
     * Passed to openCardReader as a timeout in milliseconds.
     */
    private final int timeout;
    final DeviceDriver owner;

    CardReaderPromptTask(DeviceDriver flowFullListener, int amount, String transactionRef, int timeout, boolean initialStage) {
        this.owner = flowFullListener;
        this.amount = amount;
        this.unit = transactionRef;
        this.timeout = timeout;
        this.flag = initialStage;
    }

    @Override // java.lang.Runnable
    public void run() {
        CardReaderDevice cardReaderDevice = (CardReaderDevice) this.owner.cardReaderClient.getModule(CommandType.COMMON_CARDREADER);
        CommandType swiperCommandType = CommandType.COMMON_SWIPER;
        CommandType[] commandTypes = {swiperCommandType};
        // The amount is in hundredths: 1234 gives "12.34", 1200 gives "12.00" because setScale
        // pads to two places, and -5 gives "-0.05".
        String prompt = "" + new BigDecimal(this.amount).divide(new BigDecimal(100)).setScale(2).toString() + "";
        // The unit text and a newline are added only for positive amounts, so an amount of zero
        // shows just "0.00".
        if (this.amount > 0) {
            prompt = prompt + "" + this.unit + "\n";
        }
        String prompt2 = prompt + "";
        cardReaderDevice.openCardReader(commandTypes, this.timeout, TimeUnit.MILLISECONDS, prompt2, new CardSwipeListener(this, this.flag));
    }


}
