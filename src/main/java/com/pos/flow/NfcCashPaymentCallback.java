/*
 * Handles the card-reader event for an electronic cash payment. For a contactless card, it runs
 * QPBOC with the amount chosen by NfcCashPaymentTask and maps the execution result to a
 * transaction status. It reports that status with the hex field 55 data to tradeStore, or reports
 * an error instead.
 */
package com.pos.flow;

import android.os.Handler;
import android.util.Log;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import com.pos.sdk.CommandType;
import com.pos.sdk.event.DeviceEvent;
import com.pos.sdk.event.ResultListener;
import com.pos.sdk.module.common.cardreader.CardReadResult;
import com.pos.sdk.module.common.emv.EmvResult;
import com.pos.sdk.module.common.emv.QpbocService;

class NfcCashPaymentCallback implements ResultListener {
    final NfcCashPaymentTask outer;
    /**
     * Amount in yuan at scale 2, as computed by NfcCashPaymentTask.
     */
    private final BigDecimal amount;

    NfcCashPaymentCallback(NfcCashPaymentTask task, BigDecimal bigDecimal) {
        outer = task;
        this.amount = bigDecimal;
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onEvent(DeviceEvent cardReadResult, Handler handler) {
        handleCardResult((CardReadResult) cardReadResult, handler);
    }

    public void handleCardResult(CardReadResult cardReadResult, Handler handler) {
        try {
            CommandType[] cardTypes = cardReadResult.getCardTypes();
            if (cardTypes != null && cardTypes.length > 0) {
                // Only the first detected card type is examined, and other types produce no
                // tradeStore call.
                CommandType cardType = cardTypes[0];
                switch (cardType) {
                    case COMMON_NCCARD:
                        // Passes code 11 and the payment amount with a 60-second limit, and the
                        // EmvResult is returned directly.
                        EmvResult emvResult = ((QpbocService) outer.outer.cardReaderClient.getModule(CommandType.COMMON_QPBOC)).startQpboc(11, this.amount, 60L, TimeUnit.SECONDS);
                        String hexField55 = outer.outer.bytesToHex(emvResult.getField55());
                        int result = emvResult.getExecuteResult();
                        Log.d("skh", "pboc执行结果：" + result);
                        String balance = emvResult.getCashBalance();
                        try {
                            Log.d("skh", "ic55：" + hexField55);
                            Log.d("skh", "电子现金余额：" + balance);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int txStatus;
                        // Results 0 and 1 map to status 1, and 15 and 248 map to status 3. For
                        // example, result 248 reports onQuickPassResult(3, 0, field55).
                        if (result == 0 || result == 1) {
                            txStatus = 1;
                        } else if (result == 15 || result == 248) {
                            txStatus = 3;
                        } else {
                            outer.outer.tradeStore.onError(0, "闪付交易失败");
                            // This break leaves the switch, so onQuickPassResult is skipped once
                            // an error has been reported.
                            break;
                        }
                        outer.outer.tradeStore.onQuickPassResult(txStatus, 0, hexField55);
                        break;
                }
            } else {
                outer.outer.tradeStore.onError(0, "用户取消，或没有寻到卡");
            }
        } catch (Exception e) {
            // Exceptions from the QPBOC step or from reporting end here with a general
            // payment-failure message.
            outer.outer.tradeStore.onError(0, "闪付失败");
            e.printStackTrace();
        }
    }
}
