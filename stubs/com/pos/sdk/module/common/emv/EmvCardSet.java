// Stand-in for the vendor's com.pos.sdk.module.common.emv EmvCardSet (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.emv;

import com.pos.sdk.BridgeDriver;
import com.pos.sdk.CardException;
import com.pos.sdk.CommandType;
import com.pos.sdk.tlv.TlvBuffer;
import com.pos.sdk.util.ByteUtils;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The EMV kernel: its AIDs (by the AID in tag 9F06), its CA public keys (by RID and index), its transactions and
 * the contactless e-cash (transaction type 11 pays from the tapped card's balance, others only read it).
 */
public class EmvCardSet implements EmvModule, QpbocService, com.pos.core.module.api.emv.EmvCardSet {
	private final BridgeDriver device;
	private final Map<String, byte[]> aids = new LinkedHashMap<String, byte[]>();
	private final Map<String, CaPublicKey> keys = new LinkedHashMap<String, CaPublicKey>();

	public EmvCardSet(BridgeDriver device) {
		this.device = device;
	}

	public synchronized void addAid(byte[] aidTlv) {
		TlvBuffer tlv = new TlvBuffer();
		tlv.parse(aidTlv);
		byte[] aid = tlv.getValue(0x9F06);
		aids.put(ByteUtils.toHexString(aid == null ? aidTlv : aid), aidTlv);
	}

	public synchronized void deleteAid(byte[] aid) {
		aids.remove(ByteUtils.toHexString(aid));
	}

	public synchronized void clearAids() {
		aids.clear();
	}

	public void clearParams() {
		clearAids();
	}

	public synchronized boolean hasIcParams() {
		return !aids.isEmpty();
	}

	public synchronized void addPublicKey(byte[] rid, CaPublicKey key) {
		keys.put(ByteUtils.toHexString(rid) + String.format("%02X", key.index), key);
	}

	public synchronized byte[] getPublicKey(byte[] rid, byte index) {
		CaPublicKey key = keys.get(ByteUtils.toHexString(rid) + String.format("%02X", index));
		if (key == null) {
			throw new CardException("no such public key");
		}
		return key.toTlv(rid);
	}

	/** Removes the keys of a RID, or all keys (rid null). */
	public synchronized void clearPublicKey(byte[] rid) {
		String prefix = rid == null ? "" : ByteUtils.toHexString(rid);
		keys.keySet().removeIf(k -> k.startsWith(prefix));
	}

	public void deletePublicKeys(byte[] rid) {
		clearPublicKey(rid);
	}

	public synchronized boolean hasPublicKeys() {
		return !keys.isEmpty();
	}

	public EmvTransaction getEmvTransaction(EmvListener listener) {
		return new EmvTransaction(device, listener);
	}

	public EmvResult startQpboc(int transType, BigDecimal amount, long timeout, TimeUnit unit) {
		BridgeDriver.Card card = device.card();
		if (card == null || card.type != CommandType.COMMON_NCCARD) {
			throw new CardException("no card tapped");
		}
		long cents = amount.movePointRight(2).longValue();
		synchronized (card) {
			if (transType == 11) {
				if (cents > card.balance) {
					throw new CardException("e-cash balance too low");
				}
				card.balance -= cents;
			}
			EmvResult result = cardData(device, card, transType, amount);
			// 9F27 is fixed at 40 (a TC) for every tap in this stub; under EMV the card itself
			// chooses which cryptogram type it returns.
			result.tags.put(0x9F27, new byte[] { 0x40 });
			result.tags.put(0x9F26, card.cryptogram(result.getField55()));
			return result;
		}
	}

	/** The card and terminal data of a new transaction. */
	static EmvResult cardData(BridgeDriver device, BridgeDriver.Card card, int transType, BigDecimal amount) {
		TlvBuffer tags = new TlvBuffer();
		String track2 = card.track2.replace('=', 'D');
		TlvBuffer tracks = new TlvBuffer();
		tracks.put(0x57, ByteUtils.toBcd(track2 + (track2.length() % 2 == 0 ? "" : "F"), true));
		tags.put(0x5A, ByteUtils.toBcd(card.pan + (card.pan.length() % 2 == 0 ? "" : "F"), true));
		tags.put(0x57, tracks.getValue(0x57));
		tags.put(0xDF35, tracks.pack());
		tags.put(0x5F34, new byte[] { 0x01 });
		tags.put(0x84, ByteUtils.hexToBytes("A000000333010101"));
		tags.put(0x82, new byte[] { 0x7C, 0x00 });
		tags.put(0x9F36, ByteUtils.toBcd(card.nextAtc(), 4, true));
		tags.put(0x9F02, ByteUtils.toBcd(amount.movePointRight(2).intValue(), 12, true));
		tags.put(0x9F03, new byte[6]);
		tags.put(0x9F1A, new byte[] { 0x01, 0x56 });
		tags.put(0x5F2A, new byte[] { 0x01, 0x56 });
		tags.put(0x95, new byte[5]);
		tags.put(0x9A, EmvTransaction.today());
		tags.put(0x9C, new byte[] { (byte) transType });
		tags.put(0x9F37, EmvTransaction.randomNumber());
		tags.put(0x9F33, new byte[] { (byte) 0xE0, (byte) 0xE1, (byte) 0xC8 });
		tags.put(0x9F34, new byte[] { 0x42, 0x03, 0x00 });
		tags.put(0x9F35, new byte[] { 0x22 });
		tags.put(0x9F09, new byte[] { 0x00, 0x30 });
		tags.put(0x9F1E, device.getDeviceInfo().getSerialNumber().replace(":", "").substring(4));
		tags.put(0x9F41, ByteUtils.toBcd(device.nextSequence(), 8, true));
		return new EmvResult(card.pan, String.valueOf(card.balance), 0, tags);
	}
}
