/*
 * Drives UmsReaderImpl as a calling program would, on the terminal that DeviceDriver provides, and
 * checks each job through the listener callbacks it fires. A proxy recorder stores every callback
 * in calls, and await runs the main looper until the wanted callback appears and then hands back
 * its arguments. Each test connects to a new address in connect and disconnects in disconnect.
 * Expected PIN blocks, MACs and key check values are computed here with the JDK's DES ciphers,
 * from the keys loaded in loadKeys.
 */
package com.pos.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.chinaums.umsicc.api.ReaderEmvL1;
import com.chinaums.umsicc.api.ReaderEmvL2;
import com.chinaums.umsicc.api.UmsReader;
import com.chinaums.umsicc.api.emvl2.PbocTradeManager;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.TermParam;
import com.chinaums.umsicc.api.param.print.MPosPrintLine;
import com.pos.flow.adapter.UmsReaderImpl;
import com.pos.sdk.BridgeDriver;
import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.printer.Printer;
import com.pos.sdk.util.ByteUtils;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The calling program's jobs through UmsReaderImpl, on the stand-in terminal. Its caller brings its own Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UmsReaderTest {
    /**
     * Double-length key that the working keys are encrypted under before they are sent.
     */
    private static final byte[] TMK = hex("0123456789ABCDEFFEDCBA9876543210");
    private static final byte[] PIN_KEY = hex("1313131313131313A1A1A1A1A1A1A1A1");
    private static final byte[] MAC_KEY = hex("2323232323232323");
    /**
     * Track 2 with an equals-sign separator, which the IC online request returns with D and F
     * padding.
     */
    private static final String TRACK2 = "6222021234567890123=25121010000";
    /**
     * Static, so each test's connect takes the next number: 00:11:22:33:44:01, then 44:02, and so
     * on.
     */
    private static int terminals;
    /**
     * Callbacks may arrive on other threads while await walks the list and removes from it. A
     * copy-on-write list iterates over a snapshot, so that removal cannot break the loop.
     */
    private final List<Object[]> calls = new CopyOnWriteArrayList<Object[]>();
    private UmsReader reader;
    private ReaderEmvL1 l1;
    private BridgeDriver terminal;

    @Before
    public void connect() throws Exception {
        reader = new UmsReaderImpl(RuntimeEnvironment.getApplication());
        // Both recorders are registered before the address call, so the connection callbacks are
        // captured.
        reader.a().a(recorder(CommunicationListener.class));
        l1 = reader.b();
        l1.a(recorder(EmvL1CmdListener.class));
        reader.a().a(String.format("00:11:22:33:44:%02X", ++terminals));
        await("onConnectSuccess");
        // Taken after the connection succeeds, and used to present cards, type keys and read the
        // printer.
        terminal = DeviceDriver.getInstance(null).getCommonClient();
    }

    @After
    public void disconnect() throws Exception {
        reader.a().b();
        await("onConnectionChanged");
    }

    @Test
    public void connectsOnlyToAWellFormedAddress() throws Exception {
        assertTrue(terminal.isConnected());
        reader.a().a("not an address");
        // A malformed address gives onError with 1 as its first argument.
        assertEquals(1, await("onError")[0]);
    }

    @Test
    public void swipedCardGivesItsTracks() throws Exception {
        // The card is presented before the request, so it is already there when the request asks
        // for it.
        terminal.presentCard(CommandType.COMMON_SWIPER, TRACK2);
        l1.a(1234, "消费", 5000, 0, false, ReaderEmvL1.RequestCardType.MAGNETIC_IC_CARD);
        // The callback gives an empty string, the track 2 and another empty string, in that order.
        assertArrayEquals(new Object[] { "", TRACK2, "" }, await("onGetExtraInfo"));
    }

    @Test
    public void workingKeyLoadsOnlyWithItsCheckValue() throws Exception {
        loadKeys();
        // The correctly encrypted PIN key is sent with 00000000 as its check value, and the second
        // onError argument names the failed check.
        l1.a(1, 0, hex(des(Cipher.ENCRYPT_MODE, TMK, PIN_KEY)), "00000000", ReaderEmvL1.KeyType.PIN);
        assertEquals("工作密钥kcv校验失败", await("onError")[1]);
    }

    @Test
    public void pinComesAsFormat0BlockUnderThePinKey() throws Exception {
        loadKeys();
        swipedCardGivesItsTracks();
        // The carriage return ends the typed PIN.
        terminal.typeKeys("123456\r");
        l1.b(0);
        String block = (String) await("onNotifyString")[0];
        // Format 0 block: 06123456FFFFFFFF XOR 0000123456789012, the twelve digits before the
        // check digit of the PAN, gives 06122662A9876FED.
        assertEquals("06122662A9876FED", hex(des(Cipher.DECRYPT_MODE, PIN_KEY, hex(block))));
    }

    @Test
    public void pinEntryThatFailsEndsInAnError() throws Exception {
        swipedCardGivesItsTracks();
        terminal.typeKeys("123456\r");
        l1.b(0); // no PIN key loaded
        // Without a PIN key the PIN entry ends in onError with 0.
        assertEquals(0, await("onError")[0]);
    }

    @Test
    public void macIsTheCbcMacUnderTheMacKey() throws Exception {
        loadKeys();
        byte[] data = "0200 trace 000123".getBytes();
        l1.a(1, data, ReaderEmvL1.MacAlgType.CBC);
        // The 17-byte data is padded with zeros to 24 bytes and chained under the MAC key with a
        // zero IV. The last block, bytes 16 to 23, is the MAC, and the reader is expected to
        // return the data followed by those 8 bytes.
        Cipher cbc = Cipher.getInstance("DES/CBC/NoPadding");
        cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MAC_KEY, "DES"), new IvParameterSpec(new byte[8]));
        byte[] all = cbc.doFinal(Arrays.copyOf(data, 24));
        byte[] expected = Arrays.copyOf(data, data.length + 8);
        System.arraycopy(all, 16, expected, data.length, 8);
        assertArrayEquals(expected, (byte[]) await("onResultBytes")[0]);
    }

    @Test
    public void icTradeGoesOnlineWithPinAndEndsWithATc() throws Exception {
        loadKeys();
        terminal.presentCard(CommandType.COMMON_ICCARD, TRACK2);
        l1.a(1234, "消费", 5000, 0, false, ReaderEmvL1.RequestCardType.IC_CARD);
        await("onCheckCardSucc");
        terminal.typeKeys("123456\r");
        ReaderEmvL2 l2 = reader.c();
        l2.a(recorder(PbocTradeListener.class));
        PbocTradeManager trade = l2.a();
        // The PIN typed earlier is used when the trade reaches its online step.
        trade.a(true, 1234, (byte) 0, false, "", 0);
        Object[] online = await("onOnlineRequest");
        // online[0] is the PAN, and online[1] is the PIN block, matching the same format 0 value.
        assertEquals("6222021234567890123", online[0]);
        assertEquals("06122662A9876FED", hex(des(Cipher.DECRYPT_MODE, PIN_KEY, hex((String) online[1]))));
        // The amount 1234 appears as tag 9F02, length 06, value 000000001234.
        assertTrue((String) online[4], ((String) online[4]).contains("9F0206000000001234"));
        // Track 2 returns with the separator as D and an F appended, making an odd 31 characters
        // into an even 32.
        assertEquals("6222021234567890123D25121010000F", online[5]);
        // The host's answer is given as TLV tag 8A.
        trade.a(true, "8A023030");
        Object[] finished = await("onIcTradeFinished");
        assertEquals(1, finished[0]);
        // A 9F27 value of 40 is the transaction certificate the trade must end with.
        assertTrue(((String) finished[2]).contains("9F270140"));
    }

    @Test
    public void flowRecordIsStoredAndFoundByItsTraceNumber() throws Exception {
        FlowRecord record = new FlowRecord();
        // The trace number is the key the record is found by later.
        record.sysTraceAuditNum = "000123";
        record.amountOfTrans = "1234";
        record.cardId = "6222021234567890123";
        record.issuerMsg = "中国银行";
        l1.a(1, record);
        await("onSaveFlowRecordSucc");
        l1.e(1);
        // Exactly one record is counted after a single save.
        assertEquals(1, await("onGetFlowRecordNum")[0]);
        l1.b(1, "000123");
        FlowRecord found = (FlowRecord) await("onGetFlowRecord")[0];
        assertEquals("1234", found.amountOfTrans);
        assertEquals("6222021234567890123", found.cardId);
        assertEquals("中国银行", found.issuerMsg);
        l1.a(1, 1);
        assertEquals("中国银行", ((FlowRecord) await("onGetFlowRecord")[0]).issuerMsg);
        // Under a trace number that was never saved, the call ends in onError with 105.
        record.sysTraceAuditNum = "000999";
        l1.b(1, record);
        assertEquals(105, await("onError")[0]);
    }

    @Test
    public void terminalParametersAreSavedAndLoadedBack() throws Exception {
        TermParam param = new TermParam();
        param.setContactNo("898310048990001");
        param.setTerminalNo("10000001");
        param.setBatchNo("000002");
        param.setPort(25201);
        l1.a(1, param);
        // onFinishSucc must come before the parameters are read back.
        await("onFinishSucc");
        l1.a(1);
        TermParam loaded = (TermParam) await("onTermParam")[0];
        assertEquals("898310048990001", loaded.getContactNo());
        assertEquals("10000001", loaded.getTerminalNo());
        assertEquals("000002", loaded.getBatchNo());
        assertEquals(25201, loaded.getPort());
    }

    @Test
    public void printLinesGoToThePrinterWithTheCopyHeader() throws Exception {
        l1.a(1, Arrays.asList(new MPosPrintLine(0, 1, 1, "合计 12.34")));
        await("onFinishSucc");
        String printed = ((Printer) terminal.getModule(CommandType.COMMON_PRINTER)).printed().get(0);
        // Each line is sent as a *text command, and the slip carries the merchant-copy header.
        assertTrue(printed, printed.contains("*text l 合计 12.34\n"));
        assertTrue(printed, printed.contains("Brightway--1.0 商户存根"));
    }

    private void loadKeys() throws Exception {
        // The master key goes first, because the PIN and MAC keys are sent encrypted under TMK and
        // each is checked against its check value.
        l1.a(1, 0, hex(des(Cipher.ENCRYPT_MODE, "YOUR_16_BYTE_KEY".getBytes(), TMK)), "", ReaderEmvL1.KeyType.MASTER);
        await("onGetKeySucc");
        l1.a(1, 0, hex(des(Cipher.ENCRYPT_MODE, TMK, PIN_KEY)), kcv(PIN_KEY), ReaderEmvL1.KeyType.PIN);
        await("onGetKeySucc");
        l1.a(1, 0, hex(des(Cipher.ENCRYPT_MODE, TMK, MAC_KEY)), kcv(MAC_KEY), ReaderEmvL1.KeyType.MAC);
        await("onGetKeySucc");
    }

    /**
     * The first 8 hex characters, or 4 bytes, of eight zero bytes encrypted under the key.
     */
    private static String kcv(byte[] key) throws Exception {
        return hex(des(Cipher.ENCRYPT_MODE, key, new byte[8])).substring(0, 8);
    }

    private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        // An 8-byte key uses single DES. A 16-byte key K1K2 becomes K1K2K1 in 24 bytes for DESede,
        // and a 24-byte key is copied unchanged.
        byte[] k = key.length == 8 ? key : Arrays.copyOf(key, 24);
        if (key.length == 16) {
            System.arraycopy(key, 0, k, 16, 8);
        }
        Cipher cipher = Cipher.getInstance(key.length == 8 ? "DES/ECB/NoPadding" : "DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(k, key.length == 8 ? "DES" : "DESede"));
        return cipher.doFinal(data);
    }

    private static String hex(byte[] data) {
        return ByteUtils.toHexString(data);
    }

    private static byte[] hex(String hex) {
        return ByteUtils.hexToBytes(hex);
    }

    private <T> T recorder(Class<T> type) {
        // Records each call's method name and its arguments, as an empty array when there are
        // none, and returns null. Because of that null, only listener methods returning void or an
        // object can be recorded; a method returning a primitive would throw NullPointerException.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            calls.add(new Object[] { method.getName(), args == null ? new Object[0] : args });
            return null;
        }));
    }

    /** Runs the main looper until the callback comes, and gives its arguments. */
    private Object[] await(String callback) throws InterruptedException {
        // Up to 500 rounds, each idling the looper and then sleeping 10 ms, which is about five
        // seconds of waiting.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] call : calls) {
                if (call[0].equals(callback)) {
                    // The earliest matching call is removed and returned, so a later await for the
                    // same callback gets the next one.
                    calls.remove(call);
                    return (Object[]) call[1];
                }
            }
            Thread.sleep(10);
        }
        // On timeout, the error lists every unclaimed callback with its arguments.
        StringBuilder got = new StringBuilder();
        for (Object[] call : calls) {
            got.append(call[0]).append(Arrays.deepToString((Object[]) call[1])).append(' ');
        }
        throw new AssertionError(callback + " never came; got " + got);
    }
}
