// Stand-in for the vendor's com.b.device DeviceHub (ME30 device SDK, not served): one reader with all its modules, answering from its state.
package com.b.device;

import com.b.device.module.common.cardreader.CardReadResult;
import com.b.device.module.common.cardreader.CardReaderDevice;
import com.b.device.module.common.devicemanager.DeviceManager2;
import com.b.device.module.common.emv.EmvCardSet;
import com.b.device.module.common.emv.EmvDataType;
import com.b.device.module.common.emv.EmvListener;
import com.b.device.module.common.emv.EmvResult;
import com.b.device.module.common.emv.EmvTransaction;
import com.b.device.module.common.emv.QpbocService;
import com.b.device.module.common.iccard.IcCardModule;
import com.b.device.module.common.lcd.LcdDisplay;
import com.b.device.module.common.pin.PinAccountType;
import com.b.device.module.common.pin.PinInputDevice;
import com.b.device.module.common.pin.PinInputFormat;
import com.b.device.module.common.pin.PinInputLength;
import com.b.device.module.common.security.AuthData;
import com.b.device.module.common.security.SecurityInfo;
import com.b.device.module.common.security.SecurityInfo2;
import com.b.device.module.common.swiper.SwipeDevice;
import com.b.device.module.common.swiper.SwipeMode;
import com.b.device.module.common.swiper.SwipeResult;
import com.b.device.module.common.swiper.SwipeStatus;
import com.b.device.module.common.swiper.SwipeTrack;
import com.b.device.tlv.TlvBuffer;
import com.b.device.util.ByteUtils;
import com.printer.sdk.device.module.pin.PinEntryResult;
import com.printer.sdk.device.module.power.BatteryInfo;
import com.printer.sdk.event.ResultListener;
import com.printer.sdk.module.common.devicemanager.DeviceManagerModule;
import com.printer.sdk.module.common.devicemanager.FirmwareUpdateStep;
import com.printer.sdk.module.common.devicemanager.UpdateResultCode;
import com.printer.sdk.module.common.lcd.LcdModule;
import com.printer.sdk.module.common.printer.PrintResult;
import com.printer.sdk.module.common.printer.PrinterModule;
import com.printer.sdk.module.common.printer.PrinterStatus;
import com.printer.sdk.module.common.security.SecurityModule;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the reader's module interfaces from public fields that set the scenario (the card
 * presented, its PAN, expiry and PIN, e-cash, paper, battery) and from private state kept across
 * connections; getModule returns this same object while connected, else null. Card reads and PIN
 * entry report at once through the listener, and a missing card comes back as a CardException,
 * either inside the result or thrown. EMV purchases, through createTransaction or startQpboc, go
 * through runCard, which needs a loaded AID. runCard builds the terminal and card tags, then
 * either approves offline by debiting eCashCents and appending a log record, or asks to go online
 * with code 15 and keeps a reversal record that getData returns. Track 2 data, PIN blocks, auth
 * data and cryptograms are all 3DES under one fixed key. Key serial numbers come from a counter
 * that nextKsn moves on. Printing only records text in printed or counts dot bytes. Firmware
 * chunks sent between START and END become firmwareImage.
 */
public class DeviceHub implements CardReaderDevice, SwipeDevice, IcCardModule, PinInputDevice, EmvCardSet, QpbocService,
        LcdDisplay, DeviceManager2, SecurityInfo2, com.printer.sdk.device.module.emv.EmvCardSet,
        com.printer.sdk.device.module.security.SecurityInfo2, SecurityModule, PrinterModule, LcdModule, DeviceManagerModule {

    /** The card put to the reader (COMMON_SWIPER, COMMON_ICCARD or COMMON_NCCARD; null: none comes) and its data. */
    public CommandType card;
    public String pan = "6222021234567890123";
    public String expiry = "2912";
    public String serviceCode = "220";
    public String holder = "ZHANG/SAN";
    public String cardAid = "A000000333010101";
    public String atr = "3B6800000073C84013009000";
    public long eCashCents = 50000;
    /** The PIN the holder keys: null cancels, "" is enter without a PIN. */
    public String pin = "123456";
    public boolean paper = true;
    public int batteryLevel = 80;
    public int charging;
    public int usb;
    public int capabilities = 0x4F;
    public String[] versions = { "1.0.5", "3.0.2", "ME30-H2" };
    public String merchant = "UMS TEST MERCHANT";
    /** What the reader shows, has printed, and the firmware it last took. */
    public String screen = "";
    public final StringBuilder printed = new StringBuilder();
    public int dotBytes;
    public byte[] firmwareImage;

    boolean connected;
    private final String address;
    private final TlvBuffer params = new TlvBuffer();
    private final Set<String> aids = new LinkedHashSet<>();
    private final Set<String> rids = new LinkedHashSet<>();
    private final ByteArrayOutputStream cardLog = new ByteArrayOutputStream();
    private final byte[] key = ByteUtils.hexToBytes("0123456789ABCDEFFEDCBA9876543210");
    private byte[] reversal = new byte[0];
    private ByteArrayOutputStream firmware;
    private long clockOffset;
    private int atc;
    private int ksnCounter;
    private boolean powered;

    DeviceHub(String address) {
        this.address = address;
    }

    public Object getModule(Enum<?> type) {
        return connected ? this : null;
    }

    public boolean isConnected() { return connected; }
    public boolean isOpened() { return connected; }

    public void disconnect() {
        connected = false;
        powered = false;
    }

    public void cancelCurrentOperation() { screen = ""; }
    public String getBatteryLevel() { return String.valueOf(batteryLevel); }
    public BatteryInfo getBatteryEntity() { return getBatteryInfo(); }
    public BatteryInfo getBatteryInfo() { return new BatteryInfo(charging, usb); }

    public TlvBuffer readParams(int[] tags) {
        TlvBuffer out = new TlvBuffer();
        for (int tag : tags) {
            if (params.get(tag) != null) {
                out.put(tag, params.get(tag));
            }
        }
        return out;
    }

    public void saveParams(TlvBuffer values) {
        params.unpack(values.pack());
    }

    // ---- card reader, swiper, contact slot, PIN pad

    @Override
    public void openCardReader(CommandType[] readers, Integer timeout, TimeUnit unit, String prompt, ResultListener listener) {
        showMessage(prompt, timeout);
        CardReadResult result = card != null && Arrays.asList(readers).contains(card)
                ? new CardReadResult(new CommandType[] { card }, false, null)
                : new CardReadResult(null, false, new CardException("no card within " + timeout + " " + unit));
        listener.onEvent(result, listener.getHandler());
    }

    @Override public void cancelCardReader() { screen = ""; }
    @Override public void closeCardReader() { screen = ""; }

    @Override
    public SwipeResult readEncryptedTracks(SwipeTrack[] tracks, SwipeMode mode, int keyIndex, byte[] authRandom,
                                           byte[] extra, String model, byte[] random) {
        if (card != CommandType.COMMON_SWIPER) {
            throw new CardException("no magnetic stripe read");
        }
        byte[] name = holder.getBytes(Charset.forName("GBK"));
        byte[] holderData = new byte[2 + name.length + 16];
        holderData[1] = (byte) name.length;
        System.arraycopy(name, 0, holderData, 2, name.length);
        String masked = pan.substring(0, 6) + pan.substring(6, pan.length() - 4).replaceAll(".", "*") + pan.substring(pan.length() - 4);
        return new SwipeResult(SwipeStatus.SUCCESS, masked, encrypt(track2()), (expiry + serviceCode).getBytes(),
                holderData, ByteUtils.bytesToHex(nextKsn()));
    }

    @Override
    public byte[] powerOn() {
        if (card != CommandType.COMMON_ICCARD) {
            throw new CardException("no card in the slot");
        }
        powered = true;
        return ByteUtils.hexToBytes(atr);
    }

    @Override public void powerOff() { powered = false; }

    /** SELECT by name answers the card's FCI or 6A82, GET CHALLENGE a random, anything else 6D00. */
    @Override
    public byte[] transmit(byte[] apdu) {
        if (!powered) {
            throw new CardException("card not powered");
        }
        byte[] data = new byte[0];
        String sw = "6D00";
        if (apdu[1] == (byte) 0xA4 && apdu.length > 5) {
            String name = ByteUtils.bytesToHex(Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)));
            sw = cardAid.startsWith(name) ? "9000" : "6A82";
            if ("9000".equals(sw)) {
                TlvBuffer fci = new TlvBuffer();
                fci.put(0x84, ByteUtils.hexToBytes(cardAid));
                data = ByteUtils.combine(new byte[] { 0x6F, (byte) fci.pack().length }, fci.pack());
            }
        } else if (apdu[1] == (byte) 0x84) {
            data = new byte[apdu[4] & 0xFF];
            new SecureRandom().nextBytes(data);
            sw = "9000";
        }
        return ByteUtils.combine(data, ByteUtils.hexToBytes(sw));
    }

    @Override
    public void startPinInput(PinInputLength minLength, PinInputFormat format, PinAccountType accountType, String account,
                              byte[] padding, boolean allowEmpty, String prompt, Integer timeout, TimeUnit unit,
                              ResultListener listener) {
        showMessage(prompt, timeout);
        PinEntryResult result;
        if (pin == null) {
            result = new PinEntryResult(null, null, true, null);
        } else if (pin.isEmpty() && !allowEmpty || pin.length() > 12) {
            result = new PinEntryResult(null, null, false, new com.printer.sdk.PinEntryException("nativeCode:05"));
        } else {
            result = new PinEntryResult(pin.isEmpty() ? new byte[8] : encrypt(pinBlock()), nextKsn(), false, null);
        }
        listener.onEvent(result, listener.getHandler());
    }

    @Override public void cancelPinInput() { screen = ""; }

    /** ISO 9564 format 0: the PIN block XOR the 12 rightmost PAN digits before the check digit. */
    private byte[] pinBlock() {
        byte[] block = ByteUtils.hexToBytes((String.format("0%X", pin.length()) + pin + "FFFFFFFFFFFFFF").substring(0, 16));
        byte[] account = ByteUtils.hexToBytes("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= account[i];
        }
        return block;
    }

    private String track2() {
        String t2 = pan + "D" + expiry + serviceCode;
        return t2 + "FFFFFFFFFFFFFFFF".substring(t2.length() % 16);
    }

    // ---- EMV kernel: contact and contactless

    @Override
    public EmvTransaction createTransaction(final EmvListener listener) {
        return new EmvTransaction() {
            private TlvBuffer tags;
            private boolean ended;

            @Override
            public void start(int transactionType, int processType, BigDecimal amount, String orderId, String identifier,
                              boolean online, byte[] random) {
                powerOn();
                EmvResult result = runCard(transactionType, processType, amount, random, online);
                tags = lastTags;
                if (result.getResultCode() == 15) {
                    listener.onRequestOnline(this, result);
                } else {
                    ended = true;
                    listener.onFinished(this, result);
                }
            }

            @Override
            public EmvResult secondIssuance(boolean approved, byte[] issuerData) {
                if (ended || tags == null) {
                    throw new CardException("no transaction waits for the issuer");
                }
                ended = true;
                tags.put(0x9F27, new byte[] { (byte) (approved ? 0x40 : 0x00) });
                tags.put(0x9F26, cryptogram(tags));
                return new EmvResult(approved ? 0 : 2, tags);
            }

            @Override public void finishProcess() { ended = true; }
            @Override public void cancel() { ended = true; }
        };
    }

    @Override
    public byte[] getData(EmvDataType type) {
        return reversal;
    }

    @Override
    public EmvResult startQpboc(int processType, BigDecimal amount, byte[] random, Integer timeout, TimeUnit unit,
                                String orderId, String identifier, boolean online) {
        if (card != CommandType.COMMON_NCCARD) {
            throw new CardException("no contactless card");
        }
        return runCard(processType == 37 ? 0x31 : 0x00, processType, amount, random, online);
    }

    private TlvBuffer lastTags;

    /**
     * The card's side: process 37 reads the e-cash balance, 10 the card's log; a purchase is approved offline
     * from e-cash (code 0, TC) or, when online is asked or e-cash is short, goes online (code 15, ARQC).
     * Code 254: the reader holds no AID.
     */
    private EmvResult runCard(int transactionType, int processType, BigDecimal amount, byte[] random, boolean online) {
        TlvBuffer t = new TlvBuffer();
        if (aids.isEmpty()) {
            return new EmvResult(254, t);
        }
        long cents = amount.movePointRight(2).longValue();
        Date now = new Date(System.currentTimeMillis() + clockOffset);
        byte[] un = new byte[4];
        System.arraycopy(random, 0, un, 0, Math.min(4, random.length));
        t.put(0x4F, ByteUtils.hexToBytes(cardAid));
        t.put(0x5A, ByteUtils.hexToBytes(pan.length() % 2 == 0 ? pan : pan + "F"));
        t.put(0x5F34, new byte[] { 1 });
        t.put(0x5F24, ByteUtils.hexToBytes(expiry + "31"));
        t.put(0x9A, ByteUtils.hexToBytes(new SimpleDateFormat("yyMMdd").format(now)));
        t.put(0x9F21, ByteUtils.hexToBytes(new SimpleDateFormat("HHmmss").format(now)));
        t.put(0x9C, new byte[] { (byte) transactionType });
        t.put(0x9F02, ByteUtils.hexToBytes(String.format("%012d", cents)));
        t.put(0x9F03, new byte[6]);
        t.put(0x9F37, un);
        t.put(0x9F36, new byte[] { (byte) (++atc >> 8), (byte) atc });
        t.put(0x95, new byte[5]);
        t.put(0x9B, new byte[] { (byte) 0xE8, 0 });
        t.put(0x82, new byte[] { 0x7C, 0 });
        t.put(0x5F2A, new byte[] { 1, 0x56 });
        t.put(0x9F1A, new byte[] { 1, 0x56 });
        t.put(0x9F33, new byte[] { (byte) 0xE0, (byte) 0xE1, (byte) 0xC8 });
        t.put(0x9F10, ByteUtils.hexToBytes("07010103A0000001"));
        t.put(0x9F77, ByteUtils.hexToBytes("000000100000"));
        t.put(0x9F78, ByteUtils.hexToBytes("000000050000"));
        int code = 0;
        byte cid = 0x40;
        if (processType == 10) {
            t.put(EmvResult.TAG_LOG, cardLog.toByteArray());
        } else if (processType != 37 && (online || cents > eCashCents)) {
            code = 15;
            cid = (byte) 0x80;
            t.put(EmvResult.TAG_ENC_TRACK2, encrypt(track2()));
            t.put(EmvResult.TAG_KSN, ByteUtils.combine(nextKsn(), nextKsn()));
        } else if (processType != 37) {
            eCashCents -= cents;
            byte[] name = Arrays.copyOf(merchant.getBytes(Charset.forName("GBK")), 20);
            for (int tag : new int[] { 0x9A, 0x9F21, 0x9F02, 0x9F03, 0x9F1A, 0x5F2A }) {
                cardLog.write(t.get(tag), 0, t.get(tag).length);
            }
            cardLog.write(name, 0, 20);
            cardLog.write(transactionType);
            cardLog.write(t.get(0x9F36), 0, 2);
        }
        t.put(0x9F79, ByteUtils.hexToBytes(String.format("%012d", eCashCents)));
        t.put(0x9F27, new byte[] { cid });
        t.put(0x9F26, cryptogram(t));
        EmvResult result = new EmvResult(code, t);
        if (code == 15) {
            TlvBuffer r = new TlvBuffer();
            r.put(0xDF78, result.getIcData());
            r.put(0xDF79, t.get(EmvResult.TAG_KSN));
            reversal = r.pack();
        }
        lastTags = t;
        return result;
    }

    /** The application cryptogram: a 3DES CBC MAC over the terminal and card data. */
    private byte[] cryptogram(TlvBuffer t) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int tag : new int[] { 0x9F02, 0x9F03, 0x9F1A, 0x95, 0x5F2A, 0x9A, 0x9C, 0x9F37, 0x82, 0x9F36, 0x9F27 }) {
            data.write(t.get(tag), 0, t.get(tag).length);
        }
        byte[] padded = Arrays.copyOf(data.toByteArray(), (data.size() + 7) / 8 * 8);
        byte[] mac = crypt("DESede/CBC/NoPadding", padded);
        return Arrays.copyOfRange(mac, mac.length - 8, mac.length);
    }

    private byte[] encrypt(String hex) {
        return encrypt(ByteUtils.hexToBytes(hex));
    }

    private byte[] encrypt(byte[] data) {
        return crypt("DESede/ECB/NoPadding", Arrays.copyOf(data, (data.length + 7) / 8 * 8));
    }

    private byte[] crypt(String transformation, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec k = new SecretKeySpec(ByteUtils.combine(key, Arrays.copyOf(key, 8)), "DESede");
            if (transformation.contains("CBC")) {
                cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(new byte[8]));
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, k);
            }
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new DriverException(-2, e.toString());
        }
    }

    /** A key serial number: the reader's id and a counter that moves on with each encryption. */
    private byte[] nextKsn() {
        return ByteUtils.hexToBytes(String.format("FFFF%06X%010X", address.hashCode() & 0xFFFFFF, ++ksnCounter));
    }

    // ---- AIDs and RIDs

    @Override public void addAid(byte[] aid) { aids.add(ByteUtils.bytesToHex(aid)); }
    @Override public void removeAid(byte[] aid) { aids.remove(ByteUtils.bytesToHex(aid)); }
    @Override public void clearAids() { aids.clear(); }
    @Override public boolean isAidLoaded() { return !aids.isEmpty(); }
    @Override public void addRid(byte[] rid) { rids.add(ByteUtils.bytesToHex(rid)); }
    @Override public void removeRid(byte[] rid) { rids.remove(ByteUtils.bytesToHex(rid)); }
    @Override public void clearRids() { rids.clear(); }
    @Override public boolean isRidLoaded() { return !rids.isEmpty(); }

    // ---- security, screen, clock, printer, firmware

    @Override
    public SecurityInfo getSecurityInfo() {
        return new SecurityInfo("NL" + address.replace(":", ""), versions, capabilities, new byte[] { 0, 1 },
                new byte[] { 0, 0x30 });
    }

    @Override public SecurityInfo getDeviceInfo() { return getSecurityInfo(); }
    @Override public AuthData getAuthData(byte[] random) { return new AuthData(encrypt(random)); }
    @Override public void clearScreen() { screen = ""; }
    @Override public void showMessage(String message, int seconds) { screen = message; }
    @Override public void setDeviceTime(Date time) { clockOffset = time.getTime() - System.currentTimeMillis(); }

    /** Nothing is kept between print jobs. */
    @Override public void init() { }

    @Override
    public PrinterStatus getStatus() {
        return paper ? PrinterStatus.NORMAL : PrinterStatus.OUTOF_PAPER;
    }

    @Override
    public PrintResult print(String text, long timeout, TimeUnit unit) {
        if (!paper) {
            return PrintResult.OUTOF_PAPER;
        }
        printed.append(text);
        return PrintResult.NORMAL;
    }

    @Override
    public PrintResult printBytes(byte[] dots, long timeout, TimeUnit unit) {
        if (!paper) {
            return PrintResult.OUTOF_PAPER;
        }
        dotBytes += dots.length;
        return PrintResult.NORMAL;
    }

    @Override
    public void reset() {
        screen = "";
        firmware = null;
        powered = false;
    }

    /** START opens a new image, UPDATING adds to it, END installs it if any data came after a START. */
    @Override
    public UpdateResult updateFirmware(FirmwareUpdateStep step, byte[] data) {
        if (step == FirmwareUpdateStep.START) {
            firmware = new ByteArrayOutputStream();
        }
        if (firmware == null) {
            return new UpdateResult(UpdateResultCode.FAILED);
        }
        if (step == FirmwareUpdateStep.END) {
            boolean ok = firmware.size() > 0;
            firmwareImage = ok ? firmware.toByteArray() : firmwareImage;
            firmware = null;
            return new UpdateResult(ok ? UpdateResultCode.SUCCESS : UpdateResultCode.FAILED);
        }
        firmware.write(data, 0, data.length);
        return new UpdateResult(UpdateResultCode.SUCCESS);
    }
}
