// Stand-in for the vendor's com.pos.sdk.module.common.iccard IcCardDevice (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.iccard;

import com.pos.sdk.BridgeDriver;
import com.pos.sdk.CardException;
import com.pos.sdk.CommandType;
import com.pos.sdk.util.ByteUtils;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The contact card slot. A powered card answers SELECT (its FCI), READ RECORD (track 2 and PAN),
 * GET CHALLENGE (8 random bytes); other instructions are not supported (6D00).
 */
public class IcCardDevice implements ICCardModule {
	private static final byte[] ATR = ByteUtils.hexToBytes("3B6800000073C84013009000");
	private final BridgeDriver device;
	private boolean powered;

	public IcCardDevice(BridgeDriver device) {
		this.device = device;
	}

	private BridgeDriver.Card inserted() {
		BridgeDriver.Card card = device.card();
		return card != null && card.type == CommandType.COMMON_ICCARD ? card : null;
	}

	public Map<IcCardSlot, IcCardStatus> checkSlotsState() {
		return Collections.singletonMap(IcCardSlot.IC1, inserted() == null ? IcCardStatus.NO_CARD : IcCardStatus.CARD_INSERTED);
	}

	public synchronized Map<ICCardSlot, ICCardState> getCardStatus() {
		ICCardState state = inserted() == null ? ICCardState.NO_CARD : powered ? ICCardState.CARD_POWERED : ICCardState.CARD_INSERTED;
		return Collections.singletonMap(ICCardSlot.IC1, state);
	}

	public synchronized byte[] powerOn(IcCardSlot slot, int voltage) {
		if (inserted() == null) {
			throw new CardException("no card in the slot");
		}
		powered = true;
		// Every inserted card gets this same fixed ATR in this stub, whereas under ISO 7816-3 the
		// answer to reset comes from the card itself and differs between cards.
		return ATR.clone();
	}

	public synchronized void powerOff(IcCardSlot slot, IcCardType type) {
		powered = false;
	}

	public synchronized byte[] sendApdu(IcCardSlot slot, IcCardType type, byte[] apdu, long timeout, TimeUnit unit) {
		BridgeDriver.Card card = inserted();
		if (card == null || !powered) {
			throw new CardException("card not powered");
		}
		String data;
		// Replies here are built from the card's stored track 2 and PAN, not exchanged with a
		// card; under ISO 7816-4 the card itself parses and answers each command.
		switch (apdu[1] & 0xFF) {
		case 0xA4:
			String name = ByteUtils.toHexString(apdu).substring(10, 10 + 2 * (apdu[4] & 0xFF));
			data = tlv("6F", tlv("84", name) + tlv("A5", "")) + "9000";
			break;
		case 0xB2:
			String track2 = card.track2.replace('=', 'D');
			data = tlv("70", tlv("57", track2.length() % 2 == 0 ? track2 : track2 + "F") + tlv("5A", card.pan)) + "9000";
			break;
		case 0x84:
			byte[] challenge = new byte[8];
			new SecureRandom().nextBytes(challenge);
			data = ByteUtils.toHexString(challenge) + "9000";
			break;
		default:
			data = "6D00";
		}
		return ByteUtils.hexToBytes(data);
	}

	private static String tlv(String tag, String hexValue) {
		if (hexValue.length() % 2 != 0) {
			hexValue += "F";
		}
		return tag + String.format("%02X", hexValue.length() / 2) + hexValue;
	}
}
