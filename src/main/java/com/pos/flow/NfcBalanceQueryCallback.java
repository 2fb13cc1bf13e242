/*
 * Handles the card-reader event for an electronic cash balance query. For a contactless card, it
 * runs a QPBOC step through the driver's QPBOC module and converts the returned cash balance for
 * logging. It then gives tradeStore either the raw balance string or an error message. It reaches
 * the DeviceDriver as outer.outer, so it only works when created by an NfcBalanceQueryTask.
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

class NfcBalanceQueryCallback implements ResultListener {
    /**
     * Creating task; outer.outer supplies cardReaderClient, bytesToHex and tradeStore.
     */
    final NfcBalanceQueryTask outer;

    NfcBalanceQueryCallback(NfcBalanceQueryTask task) {
        outer = task;
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onEvent(DeviceEvent cardReadResult, Handler handler) {
        handleBalanceResult((CardReadResult) cardReadResult, handler);
    }

    public void handleBalanceResult(CardReadResult cardReadResult, Handler handler) {
        try {
            CommandType[] cardTypes = cardReadResult.getCardTypes();
            if (cardTypes != null && cardTypes.length > 0) {
                // Only the first detected card type is examined, and types other than
                // COMMON_NCCARD lead to no tradeStore call.
                CommandType cardType = cardTypes[0];
                switch (cardType) {
                    case COMMON_NCCARD:
                        // Passes code 37, a zero amount and a 60-second limit, and the EmvResult
                        // comes back directly from the call.
                        EmvResult emvResult = ((QpbocService)
                                outer.outer.cardReaderClient.getModule(CommandType.COMMON_QPBOC))
                                .startQpboc(37, new BigDecimal(0), 60L, TimeUnit.SECONDS);
                        String hexField55 = outer.outer.bytesToHex(emvResult.getField55());
                        Log.d("skh", "pboc执行结果：" + emvResult.getExecuteResult().intValue());
                        String balanceStr = emvResult.getCashBalance();
                        try {
                            // The balance arrives in cents, so "1234" becomes 12.34. A null,
                            // non-numeric or sub-cent value such as "12.5" throws here and ends
                            // the query with an error.
                            BigDecimal balance = new BigDecimal(balanceStr).divide(new BigDecimal(100)).setScale(2);
                            Log.d("skh", "ic55：" + hexField55);
                            Log.d("skh", "电子现金余额：" + balance);
                        } catch (Exception e) {
                            e.printStackTrace();
                            outer.outer.tradeStore.onError(0, "余额查询失败");
                            return;
                        }
                        // The unconverted cents string is reported, not the scaled value.
                        outer.outer.tradeStore.onBalanceResult(balanceStr);
                        break;
                }
            } else {
                outer.outer.tradeStore.onError(0, "用户取消，或没有寻到卡");
            }
        } catch (Exception e) {
            outer.outer.tradeStore.onError(0, "余额查询失败");
            e.printStackTrace();
        }
    }
}
