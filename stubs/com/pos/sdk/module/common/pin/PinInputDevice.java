// Stand-in for the vendor's com.pos.sdk.module.common.pin PinInputDevice (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pin;

import com.pos.sdk.event.ResultListener;
import java.util.concurrent.TimeUnit;

/** The PIN pad, asynchronous form. */
public interface PinInputDevice {
	void cancelPinInput();
	byte[] encrypt(PinInputLength keySlot, PinCipherMode mode, byte[] data, byte[] iv);
	void startPinInput(PinInputLength keySlot, PinInputFormat format, PinAccountType accountType, String account, byte[] pinLengths, boolean autoConfirm, String prompt, long timeout, TimeUnit unit, ResultListener listener);
}
