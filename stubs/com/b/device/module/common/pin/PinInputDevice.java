// Stand-in for the vendor's com.b.device PinInputDevice (ME30 device SDK, not served): the PIN pad.
package com.b.device.module.common.pin;

import com.printer.sdk.event.ResultListener;

import java.util.concurrent.TimeUnit;

public interface PinInputDevice {
    void startPinInput(PinInputLength minLength, PinInputFormat format, PinAccountType accountType, String account,
                       byte[] padding, boolean allowEmpty, String prompt, Integer timeout, TimeUnit unit,
                       ResultListener listener);

    void cancelPinInput();
}
