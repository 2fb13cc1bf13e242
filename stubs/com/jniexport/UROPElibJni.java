// Stand-in for Urovo's com.jniexport.UROPElibJni (the terminal's card readers and EMV kernel, a native library; device SDK, not served).
package com.jniexport;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The readers see the card that {@link #insertCard} put in: a swiped magnetic card gives its tracks once; a chip
 * (contact or contactless) answers the EMV kernel with data built from its track 2 equivalent (PAN, expiry date), the
 * terminal's parameters and the transaction (amount, date...). The kernel selects the card's one application when the
 * terminal's AID list accepts it. The chip keeps an electronic cash balance and a transaction counter, computes its
 * cryptograms with a 3DES key of its own, declines when the issuer's answer says so, and runs the issuer's scripts
 * (PUT DATA of the balance). The kernel's answers: 0 for success, 223 go online, 203 approved offline, 0x32 online PIN
 * wanted; -1 when no card answers. A key card ({@link #insertKeyCard}) in the IC slot answers VERIFY and the
 * decipherment of a key under its own key.
 */
public class UROPElibJni {
    /** Readers, by the bits of the app's card types. */
    public static final int MAG = 0x100, IC = 0x200, PICC = 0x400;
    static final int ONLINE = 223, OFFLINE_APPROVED = 203, ONLINE_PIN = 0x32;
    private static final String AID = "A000000333010101";
    private static final int[] F55_TAGS = {0x9F26, 0x9F27, 0x9F10, 0x9F37, 0x9F36, 0x95, 0x9A, 0x9C, 0x9F02, 0x5F2A, 0x82, 0x9F1A, 0x9F03, 0x9F33, 0x9F34, 0x9F35, 0x84};

    private static int reader;
    private static String[] tracks = new String[3];
    private static long balance;
    private static int atc;
    private static int pinTries;
    private static int kernelReader;
    private static boolean ecFlow, forceOnline;
    private static final Map<Integer, byte[]> tags = new HashMap<Integer, byte[]>();
    private static final Map<Integer, byte[]> terminal = new HashMap<Integer, byte[]>();
    private static final List<String> aids = new ArrayList<String>();
    private static final List<String> capks = new ArrayList<String>();
    private static ByteArrayOutputStream scripts;
    private static boolean scriptsOk;
    private static String keyCardPassword;
    private static byte[] keyCardKey;
    private static int keyCardTries;

    /**
     * Puts a card in a reader (MAG: swiped, IC: inserted, PICC: tapped); a track absent from the card is null; track2
     * is "PAN=YYMM" then the service code and discretionary data; ecBalance is a chip's electronic cash, in cents.
     */
    public static synchronized void insertCard(int reader, String track1, String track2, String track3, long ecBalance) {
        UROPElibJni.reader = reader;
        tracks = new String[] {track1, track2, track3};
        balance = ecBalance;
        atc = 0;
        pinTries = 3;
        tags.clear();
        keyCardKey = null;
    }

    /** Puts a key card in the IC slot: its password (digits, up to 16) and its 16-byte 3DES key; 3 tries of the password. */
    public static synchronized void insertKeyCard(String password, byte[] key) {
        reader = IC;
        keyCardPassword = password;
        keyCardKey = key;
        keyCardTries = 3;
    }

    /** Takes the card out (or away from the reader). */
    public static synchronized void removeCard() {
        reader = 0;
    }

    public static void GMax3250Open() {
    }

    public static void GMax3250Close() {
    }

    public static void LogOutEnable(int enable) {
    }

    public static void SleepEnableSuspend(int enable) {
    }

    public static void SETPath(byte[] path, int len) {
    }

    public static void ICCOpen() {
    }

    public static void ICCClose() {
    }

    public static void IccReset() {
    }

    public static void MagCardOpen() {
    }

    public static void MagCardClose() {
    }

    public static void PIccOpen() {
    }

    public static void PIccClose() {
    }

    public static synchronized void PEDatasInit() {
        tags.clear();
    }

    /** The terminal's parameters (TLV: 9F1A, 5F2A, 9F33, 9F35...), put into each transaction's data. */
    public static synchronized int SetTermParam(byte[] tlv, int len) {
        terminal.clear();
        for (int[] e : tlvs(tlv, 0, len)) {
            terminal.put(e[0], Arrays.copyOfRange(tlv, e[1], e[1] + e[2]));
        }
        return 0;
    }

    public static synchronized void ClearAid() {
        aids.clear();
    }

    /** An application the terminal accepts (TLV with its AID in 9F06); a card's AID that starts with it is selected. */
    public static synchronized int AddAid(byte[] tlv, int len) {
        return add(aids, tlv, len, 0);
    }

    public static synchronized void ClearCapk() {
        capks.clear();
    }

    /** A CA public key (TLV with its RID in 9F06, index in 9F22); without one for the card's RID, no offline data authentication. */
    public static synchronized int AddCapk(byte[] tlv, int len) {
        return add(capks, tlv, len, 0x9F22);
    }

    /** strip[0] is 1 once a card has been swiped. */
    public static synchronized int MagCardCheck(byte[] strip) {
        strip[0] = (byte) (reader == MAG ? 1 : 0);
        return 0;
    }

    /** The swiped card's tracks: 0xD1, 0xD2, 0xD3 each followed by a length byte and the track's ASCII. */
    public static synchronized int MagCardGetTracks(byte[] out) {
        if (reader != MAG) {
            return -1;
        }
        reader = 0;
        Arrays.fill(out, (byte) 0);
        int p = 0;
        for (int i = 0; i < 3; i++) {
            if (tracks[i] != null) {
                byte[] t = tracks[i].getBytes();
                out[p++] = (byte) (0xD1 + i);
                out[p++] = (byte) t.length;
                System.arraycopy(t, 0, out, p, t.length);
                p += t.length;
            }
        }
        return 0;
    }

    /** 0 and rsp[0] = 1 while a card is in the IC slot. */
    public static synchronized int ICCCheck(byte[] rsp) {
        rsp[0] = (byte) (reader == IC ? 1 : 0);
        return reader == IC ? 0 : -1;
    }

    public static synchronized int PIccCheck() {
        return reader == PICC ? 0 : -1;
    }

    /**
     * Sends an APDU to the card in the IC slot. The key card answers VERIFY (00 20 00 00, the password padded with F in
     * 8 bytes: 9000, 63Cx with x tries left, 6983 once none are left) and 00 88 01 00 (the data deciphered under its
     * key, 3DES ECB, 9000); any other command, and every command to a bank card, answers 6D00.
     */
    public static synchronized int IccCommand(byte[] apdu, byte[] dataIn, int inLen, int le, byte[] out, int[] outLen, byte[] sw) {
        if (reader != IC) {
            return -1;
        }
        outLen[0] = 0;
        String header = toHex(Arrays.copyOf(apdu, 4));
        byte[] data = Arrays.copyOf(dataIn, inLen);
        int status = 0x6D00;
        if (keyCardKey != null && header.equals("00200000")) {
            if (keyCardTries == 0) {
                status = 0x6983;
            } else if (toHex(data).equals((keyCardPassword + "FFFFFFFFFFFFFFFF").substring(0, 16))) {
                keyCardTries = 3;
                status = 0x9000;
            } else {
                status = 0x63C0 | --keyCardTries;
            }
        } else if (keyCardKey != null && header.equals("00880100")) {
            status = 0x6700;
            if (inLen > 0 && inLen % 8 == 0) {
                try {
                    Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
                    byte[] k = Arrays.copyOf(keyCardKey, 24);
                    System.arraycopy(keyCardKey, 0, k, 16, 8);
                    c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
                    outLen[0] = c.doFinal(data, 0, inLen, out);
                    status = 0x9000;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        sw[0] = (byte) (status >> 8);
        sw[1] = (byte) status;
        return 0;
    }

    /**
     * Starts a transaction: cardMode 0 contact, 1 contactless; flow (1 PBOC, 2 balance query, 3 qPBOC); ec 1 allows
     * electronic cash; type is tag 9C; forceOnline 1 sends it online; amount in cents.
     */
    public static synchronized int initTrans(byte cardMode, byte flow, byte ec, byte cvm, byte type, byte forceOnline, Long amount) {
        tags.clear();
        kernelReader = cardMode == 1 ? PICC : IC;
        ecFlow = ec == 1;
        UROPElibJni.forceOnline = forceOnline == 1;
        byte[] un = new byte[4];
        new SecureRandom().nextBytes(un);
        Date now = new Date();
        put(0x9F02, String.format("%012d", amount));
        put(0x9F03, "000000000000");
        put(0x9A, new SimpleDateFormat("yyMMdd").format(now));
        put(0x9F21, new SimpleDateFormat("HHmmss").format(now));
        put(0x9C, String.format("%02X", type));
        put(0x95, "0000000000");
        tags.putAll(terminal);
        tags.put(0x9F37, un);
        return chip() ? 0 : -1;
    }

    /** The candidate list: the card's application when the terminal accepts its AID. */
    public static synchronized int CreateAppLists() {
        for (String aid : aids) {
            if (chip() && AID.startsWith(aid)) {
                return 0;
            }
        }
        return -1;
    }

    /** The card's applications (their AIDs); returns how many. */
    public static synchronized int GetManyApps(byte[] out) {
        if (CreateAppLists() != 0) {
            return -1;
        }
        byte[] aid = bcd(AID);
        System.arraycopy(aid, 0, out, 0, aid.length);
        return 1;
    }

    public static synchronized int AppSel(int index) {
        if (CreateAppLists() != 0 || index != 0) {
            return -1;
        }
        put(0x84, AID);
        put(0x82, "7C00");
        return 0;
    }

    /** Reads the application's records: track 2 equivalent, PAN, expiry date, PAN sequence number, EC balance. */
    public static synchronized int ReadApp() {
        if (!chip() || tracks[1] == null || !tracks[1].contains("=")) {
            return -1;
        }
        String t2 = tracks[1];
        String pan = t2.substring(0, t2.indexOf('='));
        String yymm = t2.substring(pan.length() + 1, pan.length() + 5);
        Calendar c = Calendar.getInstance();
        c.set(2000 + Integer.parseInt(yymm.substring(0, 2)), Integer.parseInt(yymm.substring(2)) - 1, 1);
        put(0x57, t2.replace('=', 'D') + (t2.length() % 2 == 0 ? "" : "F"));
        put(0x5A, pan + (pan.length() % 2 == 0 ? "" : "F"));
        put(0x5F24, yymm + c.getActualMaximum(Calendar.DAY_OF_MONTH));
        put(0x5F34, "01");
        put(0x9F79, String.format("%012d", balance));
        return 0;
    }

    /** Offline data authentication: not performed (TVR) when the terminal has no CA public key of the card's RID. */
    public static synchronized int CardAuth() {
        if (!chip()) {
            return -1;
        }
        boolean caKey = false;
        for (String capk : capks) {
            caKey |= capk.startsWith(AID.substring(0, 10));
        }
        if (!caKey) {
            tvr(0, 0x80);
        }
        return 0;
    }

    /** Processing restrictions: an expired application sets its bit in the TVR. */
    public static synchronized int ProcRestric() {
        if (!chip()) {
            return -1;
        }
        if (tags.containsKey(0x5F24) && hex(0x5F24).compareTo(hex(0x9A)) < 0) {
            tvr(1, 0x40);
        }
        return 0;
    }

    /** The card's CVM: enciphered PIN online. */
    public static synchronized int CVMStart() {
        return chip() ? ONLINE_PIN : -1;
    }

    public static synchronized int CheckPinCnt() {
        return pinTries;
    }

    /** 1: the PIN was entered for online verification; 0: no PIN. */
    public static synchronized void SetPinCVR(int pinEntered) {
        put(0x9F34, pinEntered == 1 ? "420300" : "1F0302");
    }

    /** The card holds no offline PIN to check: the verification fails. */
    public static synchronized void ProcOfflinePlantPin(byte[] pin, int len) {
        if (!chip()) {
            return;
        }
        pinTries = Math.max(0, pinTries - 1);
        put(0x9F34, "010301");
        tvr(2, 0x80);
    }

    public static synchronized void GetCert(byte[] certType, byte[] certNo) {
        copy(0x9F62, certType);
        copy(0x9F61, certNo);
    }

    /** Terminal risk management and action analysis, then the card's first GENERATE AC: 223 online, 203 approved offline. */
    public static synchronized int ProcRiskActAnalyse() {
        int cid = firstAc();
        return cid < 0 ? -1 : cid == 0x40 ? OFFLINE_APPROVED : ONLINE;
    }

    /** qPBOC: 203 approved offline, else 0x32 (online, with the PIN). */
    public static synchronized int QPbocFDDA() {
        int cid = firstAc();
        return cid < 0 ? -1 : cid == 0x40 ? OFFLINE_APPROVED : ONLINE_PIN;
    }

    /** A tag's value (binary); returns its length, 0 when the transaction has no such tag. */
    public static synchronized int GetTlv(int tag, byte[] out) {
        byte[] v = tags.get(tag);
        return v == null ? 0 : copy(tag, out);
    }

    /** GET DATA from the card: the whole TLV (tag, length, value) of 9F79 (EC balance), 9F36 (ATC) or 9F17 (PIN tries). */
    public static synchronized int GetDataCmd(int tag, byte[] out) {
        if (!chip()) {
            return -1;
        }
        String v = tag == 0x9F79 ? String.format("%012d", balance) : tag == 0x9F36 ? String.format("%04X", atc) : tag == 0x9F17 ? String.format("%02X", pinTries) : null;
        if (v == null) {
            return -1;
        }
        byte[] tlv = bcd(String.format("%X%02X", tag, v.length() / 2) + v);
        System.arraycopy(tlv, 0, out, 0, tlv.length);
        return tlv.length;
    }

    /** Field 55 of the online request, binary TLV; len[0] its length. */
    public static synchronized void GetF55ForOnlineTx(byte[] out, int[] len) {
        ByteArrayOutputStream f55 = new ByteArrayOutputStream();
        for (int tag : F55_TAGS) {
            byte[] v = tags.get(tag);
            if (v != null) {
                byte[] t = bcd(String.format("%X%02X", tag, v.length));
                f55.write(t, 0, t.length);
                f55.write(v, 0, v.length);
            }
        }
        byte[] b = f55.toByteArray();
        len[0] = Math.min(b.length, out.length);
        System.arraycopy(b, 0, out, 0, len[0]);
    }

    /**
     * The issuer's field 55 (binary TLV): the authorisation response code (8A, or the end of 91) decides the card's
     * second GENERATE AC; scripts (71, 72) run on the card. 0 when the card approves.
     */
    public static synchronized int SetProcF55(byte[] f55, int len) {
        if (!chip() || !tags.containsKey(0x9F26)) {
            return -1;
        }
        List<int[]> resp = tlvs(f55, 0, len);
        byte[] arc = value(f55, resp, 0x8A);
        byte[] iad = value(f55, resp, 0x91);
        if (arc == null && iad != null && iad.length >= 10) {
            arc = Arrays.copyOfRange(iad, 8, 10);
        }
        String code = arc == null ? "00" : new String(arc);
        boolean approved = code.equals("00") || code.equals("10") || code.equals("11");
        scripts = null;
        scriptsOk = true;
        for (int[] e : resp) {
            if (e[0] == 0x71 || e[0] == 0x72) {
                runScript(Arrays.copyOfRange(f55, e[1], e[1] + e[2]));
            }
        }
        if (arc != null) {
            tags.put(0x8A, arc);
        }
        generateAc(approved ? 0x40 : 0x00);
        return approved ? 0 : 1;
    }

    /** 0 when the issuer's scripts ran and all succeeded. */
    public static synchronized int GetScriptOK() {
        return scripts != null && scriptsOk ? 0 : -1;
    }

    /** The script results (DF31: result and script id) for the next request's field 55; -1 when no script ran. */
    public static synchronized int GetF55ForScript(byte[] out, int[] len) {
        if (scripts == null) {
            return -1;
        }
        byte[] b = scripts.toByteArray();
        System.arraycopy(b, 0, out, 0, b.length);
        len[0] = b.length;
        return 0;
    }

    private static boolean chip() {
        return reader != 0 && reader == kernelReader;
    }

    /** The first GENERATE AC: TC (0x40) when electronic cash covers the amount offline, else ARQC (0x80); -1 without a card. */
    private static int firstAc() {
        if (!chip() || !tags.containsKey(0x82)) {
            return -1;
        }
        long amount = Long.parseLong(hex(0x9F02));
        boolean offline = ecFlow && !forceOnline && amount > 0 && amount <= balance && hex(0x95).equals("0000000000");
        if (offline) {
            balance -= amount;
            put(0x9F79, String.format("%012d", balance));
        }
        atc++;
        put(0x9F36, String.format("%04X", atc));
        return generateAc(offline ? 0x40 : 0x80);
    }

    private static int generateAc(int cid) {
        put(0x9F27, String.format("%02X", cid));
        put(0x9F10, String.format("07010A03%02X0000", 0x80 | (cid == 0x80 ? 0x20 : cid == 0x40 ? 0x10 : 0)));
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        for (int tag : new int[] {0x9F02, 0x9F03, 0x9F1A, 0x95, 0x5F2A, 0x9A, 0x9C, 0x9F37, 0x82, 0x9F36, 0x9F10}) {
            byte[] v = tags.get(tag);
            if (v != null) {
                in.write(v, 0, v.length);
            }
        }
        in.write(0x80);
        while (in.size() % 8 != 0) {
            in.write(0);
        }
        try {
            byte[] k = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(hex(0x5A).getBytes()), 24);
            System.arraycopy(k, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
            byte[] mac = c.doFinal(in.toByteArray());
            tags.put(0x9F26, Arrays.copyOfRange(mac, mac.length - 8, mac.length));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return cid;
    }

    /** Runs a script template's commands (86) in turn; PUT DATA (INS DA) of 9F79 sets the balance, others are refused. */
    private static void runScript(byte[] template) {
        List<int[]> t = tlvs(template, 0, template.length);
        byte[] id = value(template, t, 0x9F18);
        int result = 0x20;
        int seq = 0;
        for (int[] e : t) {
            if (e[0] == 0x86) {
                seq++;
                int v = e[1];
                String data = e[2] >= 11 ? toHex(Arrays.copyOfRange(template, v + 5, v + 11)) : "";
                if (template[v + 1] != (byte) 0xDA || template[v + 2] != (byte) 0x9F || template[v + 3] != 0x79 || !data.matches("\\d{12}")) {
                    result = 0x10 | Math.min(seq, 15);
                    break;
                }
                balance = Long.parseLong(data);
                put(0x9F79, data);
            }
        }
        scriptsOk &= result == 0x20;
        if (scripts == null) {
            scripts = new ByteArrayOutputStream();
        }
        byte[] r = bcd(String.format("DF3105%02X", result) + (id != null && id.length == 4 ? toHex(id) : "00000000"));
        scripts.write(r, 0, r.length);
    }

    /** One level of BER-TLV: each element as {tag, offset of the value, length}. */
    private static List<int[]> tlvs(byte[] b, int from, int to) {
        List<int[]> list = new ArrayList<int[]>();
        int p = from;
        while (p + 1 < to) {
            int tag = b[p++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                tag = tag << 8 | b[p++] & 0xFF;
            }
            int l = b[p++] & 0xFF;
            if (l == 0x81) {
                l = b[p++] & 0xFF;
            }
            if (p + l > to) {
                break;
            }
            list.add(new int[] {tag, p, l});
            p += l;
        }
        return list;
    }

    private static byte[] value(byte[] b, List<int[]> list, int tag) {
        for (int[] e : list) {
            if (e[0] == tag) {
                return Arrays.copyOfRange(b, e[1], e[1] + e[2]);
            }
        }
        return null;
    }

    /** Adds the hex of the TLV's 9F06 value (and of the second tag's, if any) to the list. */
    private static int add(List<String> list, byte[] tlv, int len, int second) {
        List<int[]> t = tlvs(tlv, 0, len);
        byte[] id = value(tlv, t, 0x9F06);
        if (id == null) {
            return -1;
        }
        byte[] more = second == 0 ? null : value(tlv, t, second);
        list.add(toHex(id) + (more == null ? "" : toHex(more)));
        return 0;
    }

    private static void tvr(int index, int bit) {
        byte[] tvr = tags.get(0x95);
        if (tvr != null) {
            tvr[index] |= bit;
        }
    }

    private static int copy(int tag, byte[] out) {
        byte[] v = tags.get(tag);
        if (v == null) {
            return 0;
        }
        int n = Math.min(v.length, out.length);
        System.arraycopy(v, 0, out, 0, n);
        return n;
    }

    private static void put(int tag, String hex) {
        tags.put(tag, bcd(hex));
    }

    private static String hex(int tag) {
        byte[] v = tags.get(tag);
        return v == null ? "" : toHex(v);
    }

    private static byte[] bcd(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x & 0xFF));
        }
        return s.toString();
    }
}
