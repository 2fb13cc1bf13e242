// Stand-in for the vendor's com.pos.sdk BridgeDriver (Bluetooth POS SDK, not served): the connected terminal.
package com.pos.sdk;

import com.pos.core.module.common.store.RecordStore;
import com.pos.driver.flow.crypto.DataEncryptor;
import com.pos.sdk.event.ResultListener;
import com.pos.sdk.module.common.buzzer.BuzzerDevice;
import com.pos.sdk.module.common.cardreader.CardReaderDevice;
import com.pos.sdk.module.common.emv.EmvCardSet;
import com.pos.sdk.module.common.iccard.IcCardDevice;
import com.pos.sdk.module.common.keyboard.Keyboard;
import com.pos.sdk.module.common.lcd.Lcd;
import com.pos.sdk.module.common.lcd.LcdDevice;
import com.pos.sdk.module.common.lcd.LcdPosition;
import com.pos.sdk.module.common.pininput.PinInputDevice;
import com.pos.sdk.module.common.printer.Printer;
import com.pos.sdk.module.common.security.SecurityInfo;
import com.pos.sdk.module.common.security.SecurityInfo2;
import com.pos.sdk.module.common.storage.RecordStorage;
import com.pos.sdk.module.common.swiper.SwipeDevice;
import com.pos.sdk.tlv.TlvBuffer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The terminal at the other end of the Bluetooth link, with its modules and their state. Its physical side is
 * driven by presentCard (a card swiped, inserted or tapped), typeKeys (keys pressed; '\r' confirms) and the
 * printer module's printed().
 */
public class BridgeDriver implements com.pos.core.DeviceHub, SecurityInfo2,
		com.pos.core.module.api.security.SecurityModule, com.pos.core.module.common.security.SecurityModule,
		com.pos.sdk.module.common.devicemanager.DeviceManager2, com.pos.sdk.module.common.manager.DeviceManager2,
		BuzzerDevice, Keyboard, Lcd, LcdDevice {
	private final DeviceInfo info;
	private final RecordStorage storage = new RecordStorage();
	private final RecordStore recordStore = new RecordStore(storage);
	private final PinInputDevice pinPad = new PinInputDevice(this);
	private final IcCardDevice icCard = new IcCardDevice(this);
	private final CardReaderDevice reader = new CardReaderDevice(this);
	private final SwipeDevice swiper = new SwipeDevice(this);
	private final EmvCardSet emv = new EmvCardSet(this);
	private final Printer printer = new Printer();
	private final TlvBuffer params = new TlvBuffer();
	private final StringBuilder keys = new StringBuilder();
	private Card card;
	private boolean cancelled;
	private boolean connected;
	private ResultListener<ConnectionEvent> linkListener;
	private String screen = "";
	private int beeps;
	private int sequence;

	public BridgeDriver(String serialNumber) {
		info = new DeviceInfo(serialNumber);
	}

	/** Opens the link; the listener hears of its later changes. */
	public synchronized void attach(ResultListener<ConnectionEvent> listener) {
		linkListener = listener;
		connected = true;
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		ResultListener<ConnectionEvent> listener;
		synchronized (this) {
			connected = false;
			listener = linkListener;
		}
		if (listener != null) {
			listener.onConnected(new ConnectionEvent(), listener.getHandler());
		}
	}

	public String getBatteryLevel() {
		return "100";
	}

	public Object getModule(CommandType type) {
		switch (type) {
		case COMMON_STORE:
			return storage;
		case COMMON_PININPUT:
			return pinPad;
		case COMMON_ICCARD:
			return icCard;
		case COMMON_CARDREADER:
			return reader;
		case COMMON_SWIPER:
			return swiper;
		case COMMON_EMV:
		case COMMON_QPBOC:
			return emv;
		case COMMON_PRINTER:
			return printer;
		default:
			return this;
		}
	}

	public Object getModule(com.pos.core.CommandType type) {
		return type == com.pos.core.CommandType.COMMON_STORE ? recordStore : getModule(CommandType.valueOf(type.name()));
	}

	public Object getDevice(CommandType type) {
		return getModule(type);
	}

	/** The stored parameters with these tags, or all of them when none is named. */
	public TlvBuffer readTlv(int[] tags) {
		return copyParams(new TlvBuffer(), tags);
	}

	public com.pos.core.tlv.TlvBuffer queryTags(int[] tags) {
		return copyParams(new com.pos.core.tlv.TlvBuffer(), tags);
	}

	private synchronized <T extends TlvBuffer> T copyParams(T out, int[] tags) {
		if (tags.length == 0) {
			out.parse(params.pack());
		}
		for (int tag : tags) {
			out.put(tag, params.getValue(tag));
		}
		return out;
	}

	public synchronized void writeTlv(TlvBuffer tlv) {
		params.parse(tlv.pack());
	}

	public void setTlvParams(TlvBuffer tlv) {
		writeTlv(tlv);
	}

	public void setMerchantInfo(TlvBuffer tlv) {
		writeTlv(tlv);
	}

	public DeviceInfo getDeviceInfo() {
		return info;
	}

	public SecurityInfo getSecurityInfo() {
		return info;
	}

	/** Cancels what waits for a card or a key, and clears the screen. */
	public void reset() {
		cancel();
		clearScreen();
	}

	public synchronized void beep(int times, int frequency, int onMillis, int offMillis) {
		beeps += times;
	}

	public int readKey(int timeout, TimeUnit unit) {
		try {
			String key = takeKeys(unit.toMillis(timeout), true);
			return key == null ? -1 : key.charAt(0);
		} catch (CardException e) {
			return -1;
		}
	}

	public synchronized void clearScreen() {
		screen = "";
	}

	public synchronized void showMessage(String message, int seconds) {
		screen = message;
	}

	public synchronized void drawText(String text, int line) {
		screen = text;
	}

	public synchronized void showText(String text, int seconds) {
		screen = text;
	}

	public void setCursor(LcdPosition position) {
	}

	/** Puts a card in front of the reader: swiped (COMMON_SWIPER), inserted (COMMON_ICCARD) or tapped (COMMON_NCCARD). */
	public synchronized Card presentCard(CommandType how, String track2) {
		card = new Card(how, track2);
		notifyAll();
		return card;
	}

	public synchronized void removeCard() {
		card = null;
		notifyAll();
	}

	public synchronized void typeKeys(String typed) {
		keys.append(typed);
		notifyAll();
	}

	public synchronized Card card() {
		return card;
	}

	/** Waits for a card of one of these kinds; null when the wait is cancelled. */
	public synchronized Card waitCard(List<CommandType> kinds, long millis) {
		cancelled = false;
		long end = System.currentTimeMillis() + millis;
		while (card == null || !kinds.contains(card.type)) {
			if (cancelled) {
				return null;
			}
			pause(end);
		}
		return card;
	}

	/** Waits for typed keys and takes one, or all up to and with a '\r'; null when the wait is cancelled. */
	public synchronized String takeKeys(long millis, boolean one) {
		cancelled = false;
		long end = System.currentTimeMillis() + millis;
		while (keys.length() == 0 || (!one && keys.indexOf("\r") < 0)) {
			if (cancelled) {
				return null;
			}
			pause(end);
		}
		int length = one ? 1 : keys.indexOf("\r") + 1;
		String taken = keys.substring(0, length);
		keys.delete(0, length);
		return taken;
	}

	private void pause(long end) {
		long left = end - System.currentTimeMillis();
		if (left <= 0) {
			throw new CardException("timed out");
		}
		try {
			wait(left);
		} catch (InterruptedException e) {
			throw new CardException("interrupted");
		}
	}

	public synchronized void cancel() {
		cancelled = true;
		notifyAll();
	}

	/** The terminal's transaction sequence counter (tag 9F41). */
	public synchronized int nextSequence() {
		return ++sequence;
	}

	/** A bank card: its track 2, the PAN read from it, its transaction counter and its e-cash balance. */
	public static final class Card {
		public final CommandType type;
		public final String track2;
		public final String pan;
		public long balance;
		private int atc;

		Card(CommandType type, String track2) {
			this.type = type;
			this.track2 = track2;
			this.pan = track2.split("[=D]")[0];
		}

		public synchronized int nextAtc() {
			return ++atc;
		}

		/** An application cryptogram: the CBC MAC of data under the card's key (derived from its PAN). */
		public byte[] cryptogram(byte[] data) {
			try {
				return DataEncryptor.cbcMac(MessageDigest.getInstance("MD5").digest(pan.getBytes()), data);
			} catch (NoSuchAlgorithmException e) {
				throw new CardException(e.toString());
			}
		}
	}
}
