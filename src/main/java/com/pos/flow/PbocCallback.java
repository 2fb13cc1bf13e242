/*
 * EMV listener that moves a card transaction through its later stages using the driver's shared
 * fields. Kernel errors, fallback and a failed finish all report a failure to tradeStore, while a
 * successful finish sends the field 55 data as hex. When the kernel asks to go online, it fills a
 * new OnlineAuthData from the result, then either sends the online request at once or asks the
 * driver for a PIN, whose result PinInputCallback completes from that same OnlineAuthData.
 */
package com.pos.flow;

import android.util.Log;

import com.pos.sdk.module.common.emv.EmvListener;
import com.pos.sdk.module.common.emv.EmvResult;
import com.pos.sdk.module.common.emv.EmvTransaction;
import com.pos.sdk.module.common.pininput.PinAccountType;
import com.pos.sdk.tlv.TlvBuffer;
import com.pos.sdk.util.ByteUtils;

class PbocCallback implements EmvListener {
    PbocCallback(DeviceDriver driver) {
        outer = driver;
    }

    @Override
    public void onRequestSelectApplication(EmvTransaction transaction, EmvResult result) {
    }

    @Override
    public void onError(EmvTransaction transaction, Exception e) {
        System.out.println("Pboc onerror");
        outer.tradeStore.onError(0, "IC卡交易失败");
        e.printStackTrace();
    }

    @Override
    public void onFallback(EmvResult result) {
        System.out.println("onFallback");
        outer.tradeStore.onError(0, "IC卡交易失败");
    }

    @Override
    public void onEmvFinished(boolean success, EmvResult result, boolean extraFlag) {
        try {
            System.out.println("Pboc finish");
            System.out.println("pboc结果：" + result.getExecuteResult() + "state:" + success);
            if (success) {
                String icData = outer.bytesToHex(result.getField55());
                outer.tradeStore.onIcTradeFinished(1, outer.tradeType, icData);
            } else {
                outer.tradeStore.onError(0, "IC卡交易失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            outer.tradeStore.onError(0, "IC卡交易失败");
        }
    }

    @Override
    public void onRequestTransferConfirm(EmvTransaction transaction, EmvResult result) {
    }

    @Override
    public void onRequestPinEntry(EmvTransaction transaction, EmvResult result) {
        System.out.println("Pboc pin input ");
    }

    @Override
    public void onRequestOnline(EmvTransaction transaction, EmvResult result) {
        // busyFlag is set before the try, so it stays set even if building the online data throws.
        outer.busyFlag = true;

        try {
            System.out.println("Pboc online");
            // A fresh OnlineAuthData replaces the earlier one, so fields from a previous online
            // request are not carried over into this one.
            outer.onlineAuthData = new OnlineAuthData(outer);
            outer.onlineAuthData.pan = result.getCardNo();
            outer.lastPinText = result.getCardNo();

            TlvBuffer fieldTlv = ByteUtils.newTlvBuffer();
            fieldTlv.unpack(result.getTagValue(57141));

            // cardReadFlag decides whether the track value goes through the driver's
            // encryptTrailer before hex encoding or is hex encoded exactly as read.
            if (outer.cardReadFlag) {
                String decrypted = ByteUtils.toHexString(outer.encryptTrailer(fieldTlv.getValue(87)));
                outer.onlineAuthData.trackData = decrypted;
            } else {
                outer.onlineAuthData.trackData = ByteUtils.toHexString(fieldTlv.getValue(87));
            }

            // Strip the track and private tags before sending the IC data
            TlvBuffer icTlv = ByteUtils.newTlvBuffer();
            icTlv.unpack(result.getField55());
            icTlv.remove(57208);
            icTlv.remove(57141);
            icTlv.remove(57209);
            icTlv.remove(87);

            outer.onlineAuthData.icData = outer.bytesToHex(icTlv.pack());
            Log.d("NewlandDevice", "pboc数据：" + outer.onlineAuthData.icData);

            // When lastCardInfo holds the "消费撤销" label, the request goes online at once with an
            // empty PIN; every other transaction first asks for a PIN for the card number, passing
            // tradeAmountFlag along.
            if (outer.lastCardInfo.equals("消费撤销")) {
                outer.tradeStore.onOnlineRequest(outer.onlineAuthData.pan, "", outer.fieldCountC, 1,
                        outer.onlineAuthData.icData, outer.onlineAuthData.trackData);
            } else {
                outer.requestPin(outer.tradeAmountFlag, PinAccountType.USE_ACCOUNT, result.getCardNo());
            }
        } catch (Exception e) {
            e.printStackTrace();
            outer.tradeStore.onError(0, "IC卡交易发生异常");
        }
    }

    final DeviceDriver outer;
}
