// Stand-in for the vendor's com.pos.sdk.module.device.pininput PinInputDevice (Bluetooth POS SDK, not served).
package com.pos.sdk.module.device.pininput;

import com.pos.sdk.CommandType;
import com.pos.sdk.listener.ResultListener;
import java.util.concurrent.TimeUnit;

/** A PIN pad device on a channel. */
public interface PinInputDevice {
	CommandType getType();
	String guessResponse();
	boolean isResumeSupported();
	PinInputResult inputPin(PinInputLength slot, PinInputFormat format, PinAccountType accountType, String account, int maxLength, byte[] lengths, boolean autoConfirm, String prompt, long timeout, TimeUnit unit);
	void inputPinAsync(PinInputLength slot, PinInputFormat format, PinAccountType accountType, String account, byte[] lengths, boolean autoConfirm, String prompt, long timeout, TimeUnit unit, ResultListener listener);
	PinBlockResult readPinBlock(int slot, long timeout, TimeUnit unit);
	void readPinBlockAsync(int slot, long timeout, TimeUnit unit, ResultListener listener);
	void cancelInput();
	byte[] loadMainKey(MasterKeyType type, int index, byte[] key);
	byte[] loadMainKeyWithCheckMode(MasterKeyType type, int index, byte[] key, int checkMode);
	byte[] loadWorkingKey(WorkingKeyType type, int masterIndex, int slot, byte[] key);
	byte[] encrypt(PinInputLength slot, Algorithm algorithm, byte[] data, byte[] iv);
	byte[] decrypt(PinInputLength slot, Algorithm algorithm, byte[] data, byte[] iv);
	byte[] process(ProcessType type, PinInputLength slot, byte[] data);
}
