// Stand-in for the vendor's com.pos.sdk.module.common.swiper SwipeDevice (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.swiper;

import com.pos.driver.flow.crypto.DataEncryptor;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.CardException;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.pinclient.PinClientDevice;
import com.pos.sdk.module.common.pininput.PinInputDevice;
import com.pos.sdk.module.common.pininput.PinInputLength;
import com.pos.sdk.util.ByteUtils;

/**
 * The magnetic stripe reader: the swiped card's tracks (the stand-in's cards carry track 2 only), in plain or,
 * with a key, track 2 as hex with the 8 bytes before its last byte encrypted under the key (UnionPay mode).
 */
public class SwipeDevice implements com.pos.core.module.common.swiper.SwipeDevice {
	private final BridgeDriver device;

	public SwipeDevice(BridgeDriver device) {
		this.device = device;
	}

	private PinClientDevice read(int slot) {
		BridgeDriver.Card card = device.card();
		if (card == null || card.type != CommandType.COMMON_SWIPER) {
			throw new CardException("no card swiped");
		}
		byte[] track2 = card.track2.getBytes();
		if (slot >= 0) {
			String hex = card.track2.replace('=', 'D');
			byte[] bcd = ByteUtils.hexToBytes(hex.length() % 2 == 0 ? hex : hex + "F");
			byte[] key = ((PinInputDevice) device.getModule(CommandType.COMMON_PININPUT)).key(slot);
			byte[] block = new byte[8];
			System.arraycopy(bcd, bcd.length - 9, block, 0, 8);
			System.arraycopy(DataEncryptor.encrypt(key, block), 0, bcd, bcd.length - 9, 8);
			track2 = ByteUtils.toHexString(bcd).getBytes();
		}
		return new PinClientDevice(card.pan, null, track2, null);
	}

	public PinClientDevice readTracks(SwipeTrack[] tracks) {
		return read(-1);
	}

	public PinClientDevice readTracksWithKey(SwipeTrack[] tracks, PinInputLength slot, String model) {
		return read(slot.getValue());
	}

	public PinClientDevice readTracks(com.pos.core.module.common.swiper.SwipeTrack[] tracks) {
		return read(-1);
	}

	public PinClientDevice readTracksByModel(com.pos.core.module.common.swiper.SwipeTrack[] tracks,
			com.pos.core.module.common.pininput.PinInputLength slot, String model) {
		return read(slot.getValue());
	}
}
