// Stand-in for the vendor's com.pos.sdk.module.common.pininput PinInputDevice (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.pininput;

import com.pos.driver.flow.crypto.DataEncryptor;
import com.pos.driver.flow.crypto.KeyCipher;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.CardException;
import com.pos.sdk.event.ResultListener;
import com.pos.sdk.module.common.pin.PinCipherMode;
import com.pos.sdk.util.ByteUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The PIN pad: keys in numbered slots (master keys loaded in plain, working keys under a master key), PIN blocks
 * (ISO 9564 format 0) of the PIN typed on the terminal, MACs and encryption under a slot's key.
 */
public class PinInputDevice implements com.pos.sdk.module.common.pin.PinInputDevice,
		com.pos.core.module.common.pininput.PinInputDevice {
	private final BridgeDriver device;
	private final Map<Integer, byte[]> keys = new HashMap<Integer, byte[]>();

	public PinInputDevice(BridgeDriver device) {
		this.device = device;
	}

	/** Stores a key, plain or (under >= 0) encrypted under the key of slot under; returns its check value. */
	public synchronized byte[] storeKey(int slot, int under, byte[] key) {
		byte[] plain = under < 0 ? key : KeyCipher.transform(key(under), key);
		keys.put(slot, plain);
		return DataEncryptor.encrypt(plain, new byte[8]);
	}

	public synchronized byte[] key(int slot) {
		byte[] key = keys.get(slot);
		if (key == null) {
			throw new CardException("no key in slot " + slot);
		}
		return key;
	}

	public byte[] loadMainKey(KeyLoadMode mode, int index, byte[] key) {
		return storeKey(index, -1, key);
	}

	public byte[] loadWorkingKey(WorkingKeyType type, int masterIndex, int slot, byte[] key) {
		return storeKey(slot, masterIndex, key);
	}

	public byte[] calculateMac(MacAlgorithm algorithm, PinInputLength slot, byte[] data) {
		return mac(slot.getValue(), algorithm == MacAlgorithm.MAC_X99, data);
	}

	/** The X9.9 CBC MAC, or the UnionPay ECB MAC (8 ASCII hex digits), of data under the key of slot. */
	public byte[] mac(int slot, boolean cbc, byte[] data) {
		byte[] key = key(slot);
		if (cbc) {
			return DataEncryptor.cbcMac(key, data);
		}
		byte[] block = new byte[8];
		for (int i = 0; i < data.length; i++) {
			block[i % 8] ^= data[i];
		}
		byte[] hex = ByteUtils.toHexString(block).getBytes();
		byte[] left = DataEncryptor.encrypt(key, Arrays.copyOf(hex, 8));
		for (int j = 0; j < 8; j++) {
			left[j] ^= hex[8 + j];
		}
		return Arrays.copyOf(ByteUtils.toHexString(DataEncryptor.encrypt(key, left)).getBytes(), 8);
	}

	public byte[] encrypt(com.pos.sdk.module.common.pin.PinInputLength slot, PinCipherMode mode, byte[] data, byte[] iv) {
		return DataEncryptor.encrypt(key(slot.getValue()), data);
	}

	/** Waits for the PIN typed on the terminal (digits, then '\r'); null when the entry is cancelled. */
	public String typedPin(long millis) {
		String typed = device.takeKeys(millis, false);
		return typed == null ? null : typed.substring(0, typed.length() - 1);
	}

	/** The format-0 block of the PIN with the account (a PAN, or cut: its 12 digits) under the key of slot; null for no PIN. */
	public byte[] pinBlock(int slot, String pin, String account, boolean cut) {
		if (pin == null) {
			return null;
		}
		String digits = ByteUtils.padLeft(cut ? account : account.substring(0, account.length() - 1), 12, '0');
		byte[] block = ByteUtils.hexToBytes((String.format("%02d", pin.length()) + pin + "FFFFFFFFFFFFFF").substring(0, 16));
		byte[] pan = ByteUtils.hexToBytes("0000" + digits.substring(digits.length() - 12));
		for (int i = 0; i < 8; i++) {
			block[i] ^= pan[i];
		}
		return DataEncryptor.encrypt(key(slot), block);
	}

	public PinInputResult startPinInput(PinInputLength slot, PinInputFormat format, PinAccountType accountType,
			String account, int maxLength, byte[] lengths, boolean autoConfirm, String prompt, int timeout, TimeUnit unit) {
		try {
			return new PinInputResult(pinBlock(slot.getValue(), typedPin(unit.toMillis(timeout)), account,
					accountType == PinAccountType.USE_ACCT_HASH), null);
		} catch (RuntimeException e) {
			return new PinInputResult(null, e);
		}
	}

	public void startPinInput(com.pos.sdk.module.common.pin.PinInputLength slot,
			com.pos.sdk.module.common.pin.PinInputFormat format, com.pos.sdk.module.common.pin.PinAccountType accountType,
			String account, byte[] lengths, boolean autoConfirm, String prompt, long timeout, TimeUnit unit,
			ResultListener listener) {
		PinEntryResult result;
		try {
			result = new PinEntryResult(pinBlock(slot.getValue(), typedPin(unit.toMillis(timeout)), account,
					accountType == PinAccountType.USE_ACCT_HASH), null);
		} catch (RuntimeException e) {
			result = new PinEntryResult(null, e);
		}
		listener.onEvent(result, listener.getHandler());
	}

	public void cancelPinInput() {
		device.cancel();
	}
}
