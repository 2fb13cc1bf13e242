/*
 * Turns a PIN entry result into driver callbacks. A cancelled entry posts CANCEL and a TERMINATED
 * transaction. A successful entry stores the PIN block and KSN hex in the driver's shared
 * resultParams, finishes the EMV process or marks a reversal depending on pbocOption, then posts
 * the whole table. Failures map to CANCEL, TERMINATED, TIMEOUT or COMM_ERROR, and any exception
 * while handling is reported as COMM_ERROR.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import com.chinaums.umsswipe.api.UMSSwipeBasic.CardDataKey;
import android.os.Handler;

import com.printer.sdk.CardException;
import com.printer.sdk.PinEntryException;
import com.printer.sdk.device.module.pin.PinEntryResult;
import com.printer.sdk.event.ResultEvent;
import com.printer.sdk.event.ResultListener;
import com.printer.sdk.util.ByteUtils;
import com.chinaums.umsswipe.api.UMSSwipeBasic;

import java.util.Hashtable;

public class PinEntryListener implements ResultListener {
    final Me30Driver driver;

    public PinEntryListener(final Me30Driver me30Driver) {
        this.driver = me30Driver;
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onEvent(final ResultEvent resultType, final Handler handler) {
        // The cast runs before handlePinEntry's try block, so an event of another type throws
        // here, back to the caller.
        handlePinEntry((PinEntryResult) resultType, handler);
    }

    public void handlePinEntry(final PinEntryResult pinEntryResult, final Handler handler) {
        try {
            // Branch order matters: cancellation is checked before success, and the last branch
            // runs only when none of the three flags is set but an error exists.
            if (pinEntryResult.isUserCanceled()) {
                System.out.println("isUserCanceled---------------------");
                this.driver.postPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                this.driver.postTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable());
            } else if (pinEntryResult.isSuccess()) {
                System.out.println("isUserCanceled---------------------");
                UMSSwipeBasic.PINResult pinEntryStatus = UMSSwipeBasic.PINResult.ENTERED;
                String encPin = ByteUtils.toHexString(pinEntryResult.getPinBlock()).replaceAll(" ", "");
                // Only the first 16 characters of the KSN hex string are kept; a shorter string
                // throws, and the catch reports that as COMM_ERROR.
                String pinKsn = ByteUtils.toHexString(pinEntryResult.getKsn()).substring(0, 16);
                // A PIN block whose hex contains sixteen zeros in a row is treated as a bypass,
                // and both values are stored as empty strings.
                if (encPin.contains("0000000000000000")) {
                    encPin = "";
                    pinKsn = "";
                    pinEntryStatus = UMSSwipeBasic.PINResult.BYPASS;
                }
                // These puts go into the driver's shared table, so they must happen before
                // postTableResult sends it.
                this.driver.resultParams.put(CardDataKey.pinKsn.toString(), pinKsn);
                this.driver.resultParams.put(CardDataKey.encPIN.toString(), encPin);
                if (UMSSwipeBasic.PbocOption.ONLINE_CANCEL.equals(this.driver.pbocOption) || UMSSwipeBasic.PbocOption.ONLINE_INQUIRY.equals(this.driver.pbocOption)) {
                    this.driver.emvProcess.finishProcess();
                }
                if (UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(this.driver.pbocOption) || UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(this.driver.pbocOption) || UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(this.driver.pbocOption)) {
                    this.driver.markReversal();
                }
                this.driver.postTableResult(this.driver.resultParams);
            } else if (pinEntryResult.isFailed()) {
                System.out.println("isFailed---------------------");
                // A null error fails both instanceof tests and ends as COMM_ERROR; a Throwable
                // that is not an Exception fails the cast and lands in the outer catch.
                Exception cause = (Exception) pinEntryResult.getError();
                if ((cause instanceof PinEntryException) && cause.getLocalizedMessage().contains("nativeCode:06")) {
                    this.driver.postPinResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
                } else if ((cause instanceof CardException)) {
                    this.driver.postTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable());
                } else {
                    this.driver.postError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "密码输入失败");
                }
            } else if (pinEntryResult.getError() != null) {
                // Here a CardException is reported as TIMEOUT, whereas in the failed branch it
                // terminates the transaction.
                if ((pinEntryResult.getError() instanceof CardException)) {
                    this.driver.postError(UMSSwipeBasic.ErrorCode.TIMEOUT, "密码输入超时");
                } else {
                    this.driver.postError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "密码输入失败");
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            this.driver.postError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "输入密码失败");
        }
    }
}
