// Stand-in for the acquirer host (the bank front end behind ConnectManager): a loopback ISO 8583 server that answers from its own state.
package com.chinaums.host;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Speaks the terminal's ISO 8583 (the DaHua field table): [2-byte length][TPDU 5][header 6][MTI][bitmap][fields].
 * It keeps card accounts, waybills, the working keys it hands out at sign-in, the journal of what it approved,
 * the batch, and the CAPKs and AIDs it offers for download; each answer is computed from the request and that state.
 * <p>
 * Start: {@code java com.chinaums.host.AcquirerHost <port> <master key hex> [logistics key hex]
 * [terminal=TID ...] [account=PAN:PIN:fen ...] [waybill=NO:yuan:consignee ...]}
 */
public class AcquirerHost implements Closeable {

    private static final Charset GBK = Charset.forName("GBK");
    private static final char N = 'n', A = 'a', B = 'b';

    /** field -> {type, length form (0 fixed, 1 LLVAR, 2 LLLVAR), fixed length (digits for n, bytes for a/b)} */
    private static final Map<Integer, int[]> FIELDS = new HashMap<Integer, int[]>();

    static {
        field(2, N, 1, 0); field(3, N, 0, 6); field(4, N, 0, 12); field(11, N, 0, 6); field(12, N, 0, 6);
        field(13, N, 0, 4); field(14, N, 0, 4); field(15, N, 0, 4); field(22, N, 0, 4); field(23, N, 0, 4);
        field(25, N, 0, 2); field(26, N, 0, 2); field(31, A, 0, 8); field(32, N, 1, 0); field(35, N, 1, 0);
        field(36, N, 2, 0); field(37, A, 0, 12); field(38, A, 0, 6); field(39, A, 0, 2); field(41, A, 0, 8);
        field(42, A, 0, 15); field(44, A, 1, 0); field(45, A, 1, 0); field(46, B, 2, 0); field(47, B, 2, 0);
        field(48, A, 2, 0); field(49, A, 0, 3); field(52, B, 0, 8); field(53, N, 0, 16); field(54, A, 2, 0);
        field(55, B, 2, 0); field(58, A, 2, 0); field(59, A, 2, 0); field(60, N, 2, 0); field(61, N, 2, 0);
        field(62, A, 2, 0); field(63, A, 2, 0); field(64, B, 0, 8);
    }

    private static void field(int no, char type, int var, int len) {
        FIELDS.put(no, new int[]{type, var, len});
    }

    /** One card account. */
    private static class Account {
        String pin;
        long balance;
    }

    /** One approved transaction in the journal. */
    public static class Txn {
        public String terminal, stan, pan, rrn, auth, waybill, platformNo, status = "approved";
        public long amount;
        public boolean confirmed, signed;
    }

    private final ServerSocket server;
    private final byte[] masterKey;
    private byte[] logisticsKey;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String[]> waybills = new HashMap<String, String[]>();
    private final Map<String, byte[][]> workingKeys = new HashMap<String, byte[][]>();
    private final java.util.Set<String> terminals = new java.util.HashSet<String>();
    private final List<Txn> journal = new ArrayList<Txn>();
    private final List<String> capks = new ArrayList<String>();
    private final List<String> aids = new ArrayList<String>();
    private final List<String> received = new ArrayList<String>();
    private final SecureRandom random = new SecureRandom();
    private int batch = 1;
    private int lastBatchCount = -1;
    private int rrnSeq = 0;
    private String loseNext;

    /**
     * @param port      loopback port, 0 for any free one
     * @param masterKey the terminal master key (hex) under which the working keys go out
     */
    public AcquirerHost(int port, String masterKey) throws IOException {
        this.masterKey = hex(masterKey);
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "acquirer-host");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** A terminal the host serves; others are refused at sign-in (97). */
    public synchronized void registerTerminal(String terminalId) {
        terminals.add(terminalId);
    }

    /** Whether the MAC matches the one the host computes with the terminal's MAC key from its last sign-in. */
    public synchronized boolean verifiesMac(String terminalId, byte[] data, byte[] mac) throws Exception {
        byte[][] keys = workingKeys.get(terminalId);
        return keys != null && Arrays.equals(mac(keys[1], data), mac);
    }

    /** The logistics key (hex) that MACs the waybill queries. */
    public synchronized void setLogisticsKey(String key) {
        logisticsKey = hex(key);
    }

    public synchronized void addAccount(String pan, String pin, long balanceFen) {
        Account account = new Account();
        account.pin = pin;
        account.balance = balanceFen;
        accounts.put(pan, account);
    }

    public synchronized long balance(String pan) {
        return accounts.get(pan).balance;
    }

    /** A waybill whose amount (yuan) the terminal collects. */
    public synchronized void addWaybill(String number, String amountYuan, String consignee, String phone) {
        waybills.put(number, new String[]{amountYuan, consignee, phone, "00"});
    }

    /** A CAPK offered for download: an RSA key made now, under the given RID and index. */
    public synchronized void addCapk(String rid, int index) throws Exception {
        // Each call generates a new 1024-bit RSA key, so the offered modulus, exponent and
        // checksum change on every run, whereas the CAPKs a card scheme publishes are fixed keys
        // that card certificates are signed under.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
        byte[] modulus = unsigned(key.getModulus().toByteArray());
        byte[] exponent = unsigned(key.getPublicExponent().toByteArray());
        String ridIndex = tlv("9F06", rid) + tlv("9F22", String.format("%02X", index));
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(hex(rid));
        sha1.update((byte) index);
        sha1.update(modulus);
        sha1.update(exponent);
        capks.add(ridIndex + tlv("DF05", toHex("20301231".getBytes())) + tlv("DF06", "01") + tlv("DF07", "01")
                + tlv("DF02", toHex(modulus)) + tlv("DF04", toHex(exponent)) + tlv("DF03", toHex(sha1.digest())));
    }

    /** An AID offered for IC parameter download, with the usual CUP parameters. */
    public synchronized void addAid(String aid) {
        aids.add(tlv("9F06", aid) + tlv("DF01", "00") + tlv("9F09", "0020") + tlv("DF11", "D84000A800")
                + tlv("DF12", "D84004F800") + tlv("DF13", "0010000000") + tlv("9F1B", "00000000")
                + tlv("DF15", "00000000") + tlv("DF16", "99") + tlv("DF17", "99") + tlv("DF14", "9F3704")
                + tlv("DF18", "01") + tlv("9F7B", "000000100000") + tlv("DF19", "000000100000")
                + tlv("DF20", "000000100000") + tlv("DF21", "000000100000"));
    }

    /**
     * Carries out the next request of that kind (e.g. "0200/190000") but loses its answer (the connection is closed),
     * as on a line that drops.
     */
    public synchronized void loseNextAnswer(String kind) {
        loseNext = kind;
    }

    /** What came in, one line per request: MTI/processing code/60.3, e.g. "0200/190000/000". */
    public synchronized List<String> received() {
        return new ArrayList<String>(received);
    }

    public synchronized List<Txn> journal() {
        return new ArrayList<Txn>(journal);
    }

    /** The count that the last batch end (0320, 60.3 = 201) reported, -1 before any. */
    public synchronized int lastBatchCount() {
        return lastBatchCount;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread worker = new Thread(new Runnable() {
                    public void run() {
                        serve(socket);
                    }
                });
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int length = in.readUnsignedShort();
            byte[] frame = new byte[length];
            in.readFully(frame);
            byte[] answer;
            synchronized (this) {
                answer = answer(frame);
                if (loseNext != null && received.get(received.size() - 1).startsWith(loseNext)) {
                    loseNext = null;
                    return;
                }
            }
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeShort(answer.length);
            out.write(answer);
            out.flush();
        } catch (Exception e) {
            // a connection that sends nothing (the terminal's network check) ends here
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Parsed message: MTI and the raw value of each field (digits for n, bytes for a and b). */
    private static class Msg {
        String mti;
        TreeMap<Integer, byte[]> fields = new TreeMap<Integer, byte[]>();
        byte[] macInput;
        byte[] mac;

        String s(int no) {
            byte[] value = fields.get(no);
            return value == null ? "" : new String(value, GBK);
        }

        Msg put(int no, String value) {
            return put(no, value.getBytes(GBK));
        }

        Msg put(int no, byte[] value) {
            fields.put(no, value);
            return this;
        }
    }

    private byte[] answer(byte[] frame) throws Exception {
        byte[] tpdu = Arrays.copyOfRange(frame, 0, 5);
        byte[] header = Arrays.copyOfRange(frame, 5, 11);
        Msg req = parse(Arrays.copyOfRange(frame, 11, frame.length));
        String field60 = req.s(60);
        String kind = field60.length() >= 11 ? field60.substring(8, 11) : "";
        received.add(req.mti + "/" + req.s(3) + "/" + kind);

        Msg rsp = new Msg();
        rsp.mti = String.format("%04d", Integer.parseInt(req.mti) + 10);
        for (int no : new int[]{2, 3, 4, 11, 41, 42, 60}) {
            if (req.fields.containsKey(no)) {
                rsp.put(no, req.fields.get(no));
            }
        }
        Date now = new Date();
        rsp.put(12, new SimpleDateFormat("HHmmss").format(now));
        rsp.put(13, new SimpleDateFormat("MMdd").format(now));
        rsp.put(39, respond(req, rsp, kind));

        byte[] body = encode(rsp);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{tpdu[0], tpdu[3], tpdu[4], tpdu[1], tpdu[2]});
        out.write(header);
        out.write(body);
        return out.toByteArray();
    }

    /** Fills the answer's fields; returns its response code. */
    private String respond(Msg req, Msg rsp, String kind) throws Exception {
        String terminal = req.s(41);
        if (req.mac != null && !macMatches(req, terminal)) {
            return "A0";
        }
        String mti = req.mti;
        String proc = req.s(3);
        if (mti.equals("0800") && kind.equals("003")) {
            return signIn(terminal, rsp);
        }
        if (mti.equals("0200") && proc.equals("190000")) {
            return sale(req, rsp, terminal);
        }
        if (mti.equals("0200") && proc.equals("280000")) {
            return cancel(req, rsp, terminal);
        }
        if (mti.equals("0400")) {
            Txn txn = find(terminal, req.s(11), null);
            if (txn == null) {
                return "25";
            }
            if (txn.status.equals("approved")) {
                accounts.get(txn.pan).balance += txn.amount;
                txn.status = "reversed";
            }
            return "00";
        }
        if (mti.equals("0320") && (kind.equals("362") || kind.equals("363"))) {
            Txn txn = find(terminal, null, req.s(37));
            if (txn == null) {
                return "25";
            }
            txn.confirmed = true;
            rsp.put(48, "00" + txn.platformNo);
            return "00";
        }
        if (mti.equals("0320") && kind.equals("201")) {
            lastBatchCount = Integer.parseInt(req.s(48).trim());
            batch++;
            return "00";
        }
        if (mti.equals("0820") && kind.equals("800")) {
            Txn txn = find(terminal, null, req.s(37));
            if (txn == null || !req.fields.containsKey(62)) {
                return "25";
            }
            txn.signed = true;
            return "00";
        }
        if (mti.equals("0820") && (kind.equals("372") || kind.equals("382"))) {
            return query(kind.equals("372") ? capks : aids, kind.equals("372"), req.s(62), rsp);
        }
        if (mti.equals("0800") && (kind.equals("370") || kind.equals("380"))) {
            String wanted = toHex(req.fields.get(62));
            for (String entry : kind.equals("370") ? capks : aids) {
                if (entry.startsWith(wanted)) {
                    rsp.put(62, concat(new byte[]{'1'}, hex(entry)));
                    return "00";
                }
            }
            return "25";
        }
        if (mti.equals("0100") && proc.equals("310000")) {
            return waybill(req, rsp);
        }
        // 0320/203 (TC), 0620 (script result), 0800/371 and 381 (download finished): taken as they are
        return "00";
    }

    private String signIn(String terminal, Msg rsp) throws Exception {
        if (!terminals.contains(terminal)) {
            return "97";
        }
        byte[] pik = randomKey(16), mak = randomKey(8), tdk = randomKey(16);
        workingKeys.put(terminal, new byte[][]{pik, mak, tdk});
        ByteArrayOutputStream keys = new ByteArrayOutputStream();
        keys.write(des(true, masterKey, pik));
        keys.write(checkValue(pik));
        keys.write(des(true, masterKey, mak));
        keys.write(new byte[8]);
        keys.write(checkValue(mak));
        keys.write(des(true, masterKey, tdk));
        keys.write(checkValue(tdk));
        rsp.put(62, keys.toByteArray());
        rsp.put(60, "00" + String.format("%06d", batch) + "003");
        return "00";
    }

    private String sale(Msg req, Msg rsp, String terminal) throws Exception {
        String pan = pan(req);
        Account account = accounts.get(pan);
        if (account == null) {
            return "14";
        }
        if (!pinMatches(req, terminal, pan, account)) {
            return "55";
        }
        long amount = Long.parseLong(req.s(4));
        if (amount > account.balance) {
            return "51";
        }
        account.balance -= amount;
        String field48 = req.s(48);
        Txn txn = approve(terminal, req.s(11), pan, amount, field48.length() >= 87 ? field48.substring(57, 87).trim() : "");
        String[] waybill = waybills.get(txn.waybill);
        if (waybill != null) {
            waybill[3] = "01";
        }
        answerApproved(rsp, txn, field48);
        byte[] f55 = req.fields.get(55);
        if (f55 != null) {
            rsp.put(55, issuerData(f55, account.balance));
        }
        return "00";
    }

    /**
     * The issuer's answer to a chip card: 91 (ARPC over the card's ARQC, and the response code), and a script (72) that
     * puts the account's balance into the card's electronic cash balance (9F79).
     */
    private byte[] issuerData(byte[] f55, long balance) throws Exception {
        byte[] arqc = new byte[8];
        for (int p = 0; p + 2 < f55.length; ) {
            int tag = f55[p] & 0xFF;
            int tagLength = (tag & 0x1F) == 0x1F ? 2 : 1;
            if (tagLength == 2) {
                tag = (tag << 8) | (f55[p + 1] & 0xFF);
            }
            int length = f55[p + tagLength] & 0xFF;
            int value = p + tagLength + 1;
            if (tag == 0x9F26) {
                arqc = Arrays.copyOfRange(f55, value, value + length);
            }
            p = value + length;
        }
        byte[] arc = "00".getBytes();
        byte[] input = Arrays.copyOf(arqc, 8);
        input[0] ^= arc[0];
        input[1] ^= arc[1];
        // The ARPC here is 3DES under the terminal master key over the ARQC with the response code
        // XORed into its first two bytes, whereas an EMV issuer computes it with an application
        // cryptogram key derived for the one card.
        byte[] arpc = des(true, masterKey, input);
        // The script's MAC covers only the 12-digit balance and uses the terminal master key,
        // whereas EMV issuer scripts are MACed under a per-card secure messaging key over the
        // command header and data.
        String putData = "84DA9F790A" + String.format("%012d", balance) + toHex(Arrays.copyOf(mac(masterKey, hex(String.format("%012d", balance))), 4));
        return hex("910A" + toHex(arpc) + toHex(arc) + tlv("72", tlv("9F18", "00000001") + tlv("86", putData)));
    }

    private String cancel(Msg req, Msg rsp, String terminal) throws Exception {
        Txn original = find(terminal, null, req.s(37));
        if (original == null || !original.status.equals("approved")) {
            return "25";
        }
        if (Long.parseLong(req.s(4)) != original.amount) {
            return "64";
        }
        Account account = accounts.get(original.pan);
        if (!pinMatches(req, terminal, original.pan, account)) {
            return "55";
        }
        original.status = "voided";
        account.balance += original.amount;
        Txn txn = approve(terminal, req.s(11), original.pan, original.amount, original.waybill);
        txn.platformNo = original.platformNo;
        txn.status = "void";
        answerApproved(rsp, txn, req.s(48));
        return "00";
    }

    private Txn approve(String terminal, String stan, String pan, long amount, String waybill) {
        Txn txn = new Txn();
        txn.terminal = terminal;
        txn.stan = stan;
        txn.pan = pan;
        txn.amount = amount;
        txn.waybill = waybill;
        txn.rrn = String.format("%06d%06d", Integer.parseInt(new SimpleDateFormat("MMddHH").format(new Date())), ++rrnSeq);
        txn.auth = String.format("%06d", random.nextInt(1000000));
        txn.platformNo = String.format("P%011d", rrnSeq);
        journal.add(txn);
        return txn;
    }

    private void answerApproved(Msg rsp, Txn txn, String field48) {
        rsp.put(2, txn.pan);
        rsp.put(15, new SimpleDateFormat("MMdd").format(new Date()));
        rsp.put(37, txn.rrn);
        rsp.put(38, txn.auth);
        rsp.put(44, pad("01020000", 11) + pad("48020000", 11));
        String head = field48.length() >= 35 ? field48.substring(0, 35) : pad(field48, 35);
        rsp.put(48, head + txn.platformNo + pad(txn.waybill, 25) + "#");
    }

    private String query(List<String> entries, boolean capk, String request, Msg rsp) {
        if (entries.isEmpty()) {
            rsp.put(62, capk ? new byte[]{0} : new byte[]{'0'});
            return "00";
        }
        int start = request.length() >= 3 ? Integer.parseInt(request.substring(1, 3)) : 0;
        int end = Math.min(entries.size(), start + 4);
        StringBuilder tlvs = new StringBuilder();
        for (int i = start; i < end; i++) {
            String entry = entries.get(i);
            // the query lists each key by RID, index and expiry, each AID by itself
            tlvs.append(capk ? entry.substring(0, entry.indexOf("DF06")) : entry.substring(0, 6 + 2 * Integer.parseInt(entry.substring(4, 6), 16)));
        }
        rsp.put(62, concat(new byte[]{(byte) (end < entries.size() ? '2' : '1')}, hex(tlvs.toString())));
        return "00";
    }

    private String waybill(Msg req, Msg rsp) {
        String field48 = req.s(48);
        String number = field48.length() >= 141 ? field48.substring(116, 141).trim() : "";
        String[] waybill = waybills.get(number);
        if (waybill == null) {
            return "25";
        }
        byte[] field59 = new byte[522];
        Arrays.fill(field59, (byte) ' ');
        put(field59, 0, "00");
        put(field59, 2, number);
        put(field59, 96, waybill[0]);
        put(field59, 106, "0.00");
        put(field59, 216, waybill[1]);
        put(field59, 236, waybill[2]);
        put(field59, 251, waybill[3]);
        put(field59, 254, req.s(42));
        put(field59, 269, req.s(41));
        put(field59, 277, String.format("W%019d", Math.abs((long) number.hashCode())));
        put(field59, 397, "S001");
        put(field59, 407, "门店");
        put(field59, 437, "O" + number);
        rsp.put(59, field59);
        return "00";
    }

    private boolean macMatches(Msg req, String terminal) throws Exception {
        byte[] key;
        if (req.mti.equals("0100")) {
            key = logisticsKey;
        } else {
            byte[][] keys = workingKeys.get(terminal);
            key = keys == null ? null : keys[1];
        }
        return key != null && Arrays.equals(mac(key, req.macInput), req.mac);
    }

    private boolean pinMatches(Msg req, String terminal, String pan, Account account) throws Exception {
        if (account.pin == null) {
            return true;
        }
        byte[] block = req.fields.get(52);
        byte[][] keys = workingKeys.get(terminal);
        if (block == null || keys == null) {
            return false;
        }
        byte[] clear = des(false, keys[0], block);
        String panField = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        byte[] panBlock = hex(panField);
        for (int i = 0; i < 8; i++) {
            clear[i] ^= panBlock[i];
        }
        String pinField = toHex(clear);
        int length = Integer.parseInt(pinField.substring(0, 2));
        return length >= 4 && length <= 12 && pinField.substring(2, 2 + length).equals(account.pin);
    }

    private Txn find(String terminal, String stan, String rrn) {
        for (int i = journal.size() - 1; i >= 0; i--) {
            Txn txn = journal.get(i);
            if (txn.terminal.equals(terminal) && (stan == null || stan.equals(txn.stan)) && (rrn == null || rrn.equals(txn.rrn))) {
                return txn;
            }
        }
        return null;
    }

    private static String pan(Msg req) {
        String pan = req.s(2);
        if (pan.isEmpty()) {
            String track = req.s(35);
            int separator = track.indexOf('D');
            pan = separator > 0 ? track.substring(0, separator) : track;
        }
        return pan;
    }

    private static Msg parse(byte[] data) {
        Msg msg = new Msg();
        msg.mti = toHex(Arrays.copyOfRange(data, 0, 2));
        long bitmap = 0;
        for (int i = 0; i < 8; i++) {
            bitmap = (bitmap << 8) | (data[2 + i] & 0xFF);
        }
        int pos = 10;
        for (int no = 2; no <= 64; no++) {
            if ((bitmap & (1L << (64 - no))) == 0) {
                continue;
            }
            if (no == 64) {
                msg.macInput = Arrays.copyOfRange(data, 0, pos);
                msg.mac = Arrays.copyOfRange(data, pos, pos + 8);
                break;
            }
            int[] def = FIELDS.get(no);
            int length = def[2];
            if (def[1] == 1) {
                length = Integer.parseInt(toHex(new byte[]{data[pos]}));
                pos += 1;
            } else if (def[1] == 2) {
                length = Integer.parseInt(toHex(new byte[]{data[pos], data[pos + 1]}));
                pos += 2;
            }
            if (def[0] == N) {
                msg.put(no, toHex(Arrays.copyOfRange(data, pos, pos + (length + 1) / 2)).substring(0, length));
                pos += (length + 1) / 2;
            } else {
                msg.put(no, Arrays.copyOfRange(data, pos, pos + length));
                pos += length;
            }
        }
        return msg;
    }

    private static byte[] encode(Msg msg) throws IOException {
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        long bitmap = 0;
        for (Map.Entry<Integer, byte[]> entry : msg.fields.entrySet()) {
            int no = entry.getKey();
            int[] def = FIELDS.get(no);
            byte[] value = entry.getValue();
            bitmap |= 1L << (64 - no);
            int length = value.length;
            if (def[1] == 1) {
                fields.write(hex(String.format("%02d", length)));
            } else if (def[1] == 2) {
                fields.write(hex(String.format("%04d", length)));
            }
            if (def[0] == N) {
                String digits = new String(value, GBK);
                fields.write(hex(digits.length() % 2 == 1 ? digits + "0" : digits));
            } else {
                fields.write(value);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(hex(msg.mti));
        for (int i = 7; i >= 0; i--) {
            out.write((int) (bitmap >>> (8 * i)));
        }
        out.write(fields.toByteArray());
        return out.toByteArray();
    }

    private byte[] randomKey(int length) {
        byte[] key = new byte[length];
        random.nextBytes(key);
        return key;
    }

    /** DES (8-byte key) or 3DES (16-byte key) ECB over whole blocks. */
    static byte[] des(boolean encrypt, byte[] key, byte[] data) throws Exception {
        byte[] k = new byte[24];
        for (int i = 0; i < 24; i++) {
            k[i] = key.length >= 16 ? key[i % 16] : key[i % 8];
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return cipher.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
    }

    /** ANSI X9.9: CBC over the zero-padded data, IV 0, the last block. */
    static byte[] mac(byte[] key, byte[] data) throws Exception {
        byte[] block = new byte[8];
        for (int i = 0; i < data.length; i += 8) {
            for (int k = 0; k < 8; k++) {
                block[k] ^= i + k < data.length ? data[i + k] : 0;
            }
            block = des(true, key, block);
        }
        return block;
    }

    private static byte[] checkValue(byte[] key) throws Exception {
        return Arrays.copyOf(des(true, key, new byte[8]), 4);
    }

    private static void put(byte[] target, int offset, String text) {
        byte[] bytes = text.getBytes(GBK);
        System.arraycopy(bytes, 0, target, offset, bytes.length);
    }

    private static String pad(String text, int length) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.substring(0, length);
    }

    private static String tlv(String tag, String valueHex) {
        int length = valueHex.length() / 2;
        String len = length > 127 ? "81" + String.format("%02X", length) : String.format("%02X", length);
        return tag + len + valueHex;
    }

    private static byte[] unsigned(byte[] bytes) {
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        AcquirerHost host = new AcquirerHost(Integer.parseInt(args[0]), args[1]);
        for (int i = 2; i < args.length; i++) {
            String[] parts = args[i].substring(args[i].indexOf('=') + 1).split(":");
            if (args[i].startsWith("account=")) {
                host.addAccount(parts[0], parts[1], Long.parseLong(parts[2]));
            } else if (args[i].startsWith("terminal=")) {
                host.registerTerminal(parts[0]);
            } else if (args[i].startsWith("waybill=")) {
                host.addWaybill(parts[0], parts[1], parts[2], parts.length > 3 ? parts[3] : "");
            } else {
                host.setLogisticsKey(args[i]);
            }
        }
        host.addCapk("A000000333", 8);
        host.addAid("A000000333010101");
        host.addAid("A000000333010102");
        System.out.println("acquirer host on 127.0.0.1:" + host.getPort());
        Thread.currentThread().join();
    }
}
