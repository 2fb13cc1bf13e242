/*
 * ResultListener for PIN entry that turns the SDK's PinEntryResult into a tradeStore call. A
 * successful entry sends the online request using the pan, IC data and track data in
 * outer.onlineAuthData, so that object must be filled before the result arrives; a failure or a
 * cancel reports an error.
 */
package com.pos.flow;

import android.os.Handler;

import com.pos.sdk.event.DeviceEvent;
import com.pos.sdk.event.ResultListener;
import com.pos.sdk.module.common.pininput.PinEntryResult;

class PinInputCallback implements ResultListener {
    final DeviceDriver outer;

    PinInputCallback(DeviceDriver driver) {
        outer = driver;
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onEvent(DeviceEvent result, Handler handler) {
        handlePinResult((PinEntryResult) result, handler);
    }

    public void handlePinResult(PinEntryResult pinEntryResult, Handler handler) {
        try {
            // The three outcome checks are separate ifs, not else-ifs, so each state the result
            // reports is acted on independently.
            if (pinEntryResult.isFailed()) {
                Throwable cause = pinEntryResult.getException();
                System.out.println(cause.getLocalizedMessage());
                outer.tradeStore.onError(0, "密码输入发生错误");
            }

            if (pinEntryResult.isSuccess()) {
                // Only the first 16 hex characters (8 bytes) are sent, and a shorter result throws
                // here and ends in the catch; the all-zero string is swapped for the all-F string.
                String pinHash = outer.bytesToHex(pinEntryResult.getEncryptPin()).substring(0, 16);
                if (pinHash.equals("0000000000000000")) {
                    pinHash = "FFFFFFFFFFFFFFFF";
                }

                outer.tradeStore.onOnlineRequest(outer.onlineAuthData.pan, pinHash, outer.fieldCountC, 1,
                        outer.onlineAuthData.icData, outer.onlineAuthData.trackData);
            }

            if (pinEntryResult.isUserCanceled()) {
                outer.tradeStore.onError(0, "用户取消密码输入");
            }
        } catch (Exception e) {
            e.printStackTrace();
            outer.tradeStore.onError(0, "密码输入发生错误");
        }
    }
}
