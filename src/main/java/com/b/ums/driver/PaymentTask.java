/*
 * Starts a card payment on the reader. It stops early with a disconnect notice, a low-battery
 * error or a reported pending reversal. Otherwise it records the order on the device, stores the
 * option and type on the driver, and runs startTransaction. A successful magnetic swipe then has
 * its card data put into resultParams, after which PIN entry starts.
 */
package com.b.ums.driver;

import com.b.device.module.common.pin.PinAccountType;
import com.b.device.module.common.swiper.SwipeStatus;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasic.CardDataKey;

import java.util.Hashtable;

/**
 * 交易：电量和冲正检查，检卡，刷卡后输密码
 */
class PaymentTask implements Runnable {
    final Me30Driver driver;
    final String orderId;
    final UMSSwipeBasic.PbocOption pbocOption;
    final UMSSwipeBasic.TransactionType transactionType;
    final String trackRandom;
    final String authRandom;
    final int amount;
    final String deviceTime;

    PaymentTask(final Me30Driver me30Driver, final String orderId, final UMSSwipeBasic.PbocOption pbocOption,
                final UMSSwipeBasic.TransactionType transactionType, final String trackRandom, final String authRandom,
                final int amount, final String deviceTime) {
        this.driver = me30Driver;
        this.orderId = orderId;
        this.pbocOption = pbocOption;
        this.transactionType = transactionType;
        this.trackRandom = trackRandom;
        this.authRandom = authRandom;
        this.amount = amount;
        this.deviceTime = deviceTime;
    }

    @Override
    public void run() {
        if (!this.driver.isDeviceConnected()) {
            this.driver.notifyDisconnected();
            return;
        }
        this.driver.batteryLevel = this.driver.readBatteryLevel();
        // A failed check posts the battery status before the error, so the app sees both; in the
        // tests, level 10 gives CRITICALLY_LOW.
        if (!this.driver.checkBattery()) {
            this.driver.postBatteryStatus(this.driver.batteryStatus);
            this.driver.postError(UMSSwipeBasic.ErrorCode.UNKNOWN, Me30Driver.LOW_BATTERY_MESSAGE);
            return;
        }
        // A reversal left by an unanswered online payment takes this payment's place, and nothing
        // is read from a card.
        if (this.driver.reportPendingReversal()) {
            return;
        }
        this.driver.saveDeviceParam(40707, this.orderId);
        // Stored on the driver because later steps read them; EmvProcessListener.onFinished checks
        // pbocOption for OFFLINE_INQUIRY_BALANCE.
        this.driver.pbocOption = this.pbocOption;
        this.driver.transactionType = this.transactionType;
        // Cleared so that a swipe left over from an earlier payment cannot start PIN entry once
        // startTransaction returns.
        this.driver.swipeResult = null;
        this.driver.startTransaction(this.orderId, this.trackRandom, this.authRandom, this.pbocOption, this.transactionType,
                this.amount, this.deviceTime, this.driver.transactionRemark);
        if (this.driver.swipeResult != null && this.driver.swipeResult.getStatus() == SwipeStatus.SUCCESS) {
            final Hashtable params = new Hashtable();
            params.put(CardDataKey.PAN.toString(), this.driver.swipeResult.getAccount().getMaskedAccount());
            params.put(CardDataKey.encTrack2Ex.toString(), this.driver.bytesToString(this.driver.swipeResult.getEncryptedTrack2()));
            params.put(CardDataKey.trackKsn.toString(), this.driver.swipeResult.getKsn());
            params.put(CardDataKey.orderId.toString(), this.orderId);
            this.driver.resultParams = params;
            this.driver.startPinInput(PinAccountType.USE_ACCOUNT, this.driver.swipeResult.getAccount().getMaskedAccount());
        }
    }
}
