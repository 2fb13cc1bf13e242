// Stand-in for the vendor's com.pos.sdk.module.common.emv EmvTransaction (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.emv;

import com.pos.sdk.BridgeDriver;
import com.pos.sdk.CardException;
import com.pos.sdk.tlv.TlvBuffer;
import com.pos.sdk.util.ByteUtils;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One EMV transaction with the inserted card, always sent online: the card gives an ARQC over the amount, the
 * terminal data and a random number; the issuer's answer "00" gets a TC, any other answer an AAC.
 */
public class EmvTransaction {
	private final BridgeDriver device;
	private final EmvListener listener;
	private BridgeDriver.Card card;
	private EmvResult result;

	EmvTransaction(BridgeDriver device, EmvListener listener) {
		this.device = device;
		this.listener = listener;
	}

	public void startEmv(int transType, int mode, BigDecimal amount, boolean forceOnline, byte[] extra) {
		card = device.card();
		if (card == null || card.type != com.pos.sdk.CommandType.COMMON_ICCARD) {
			listener.onError(this, new CardException("no IC card"));
			return;
		}
		result = EmvCardSet.cardData(device, card, transType, amount);
		TlvBuffer tags = result.tags;
		tags.put(0x9F27, new byte[] { (byte) 0x80 });
		tags.put(0x9F26, card.cryptogram(cdol(tags)));
		listener.onRequestOnline(this, result);
	}

	/** The data the card signs: amounts, country, TVR, currency, date, type, random number, AIP, ATC. */
	private static byte[] cdol(TlvBuffer tags) {
		byte[] data = new byte[0];
		for (int tag : new int[] { 0x9F02, 0x9F03, 0x9F1A, 0x95, 0x5F2A, 0x9A, 0x9C, 0x9F37, 0x82, 0x9F36, 0x8A }) {
			if (tags.getValue(tag) != null) {
				data = ByteUtils.concat(data, tags.getValue(tag));
			}
		}
		return data;
	}

	public void submitOnlineResponse(EmvOnlineResponse response) {
		boolean approved = "00".equals(response.responseCode);
		result.tags.put(0x8A, response.responseCode);
		result.tags.put(0x91, response.issuerAuthData);
		finish(approved);
	}

	public void onlineFailed() {
		finish(false);
	}

	private void finish(boolean approved) {
		result.tags.put(0x9F27, new byte[] { (byte) (approved ? 0x40 : 0x00) });
		result.tags.put(0x9F26, card.cryptogram(cdol(result.tags)));
		listener.onEmvFinished(approved, result, true);
	}

	static byte[] randomNumber() {
		byte[] number = new byte[4];
		new SecureRandom().nextBytes(number);
		return number;
	}

	static byte[] today() {
		return ByteUtils.hexToBytes(new SimpleDateFormat("yyMMdd").format(new Date()));
	}
}
