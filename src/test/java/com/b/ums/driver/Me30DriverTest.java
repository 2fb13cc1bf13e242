/*
 * Drives a driver connected through a BridgeDriver via the UMSSwipeICC interface and checks the
 * callbacks it makes. A proxy delegate records each callback as its method name followed by its
 * arguments. await runs the main looper and takes the first matching record, so tests read results
 * in the order they need them rather than the order they arrive. Fields of the reader (card, pin,
 * paper, batteryLevel) set up each scenario.
 */
package com.b.ums.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.b.device.BridgeDriver;
import com.b.device.CommandType;
import com.b.device.DeviceHub;
import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.Operation;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionType;
import com.chinaums.umsswipe.api.UMSSwipeBasic.UpgradeFirmwareInfo;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/** The app's calls through Me30Driver to a stand-in ME30, the callbacks read on the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Me30DriverTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final String AID = "A000000333010101";
    private final List<Object[]> events = new ArrayList<>();
    private UMSSwipeICC pos;
    private DeviceHub reader;

    @Before
    public void connect() {
        // Built on the Robolectric application; the bridge is assigned directly, before anything
        // connects.
        Me30Driver driver = new Me30Driver(RuntimeEnvironment.getApplication());
        BridgeDriver bridge = new BridgeDriver();
        driver.bridgeDriver = bridge; // what Class.forName("com.b.a.b") gives on a device
        // The test keeps this hub so it can set card, pin, paper and battery level and read back
        // printed output and the firmware image.
        reader = bridge.connect(ADDRESS);
        pos = driver;
        // Every delegate call, whatever its method, is stored under the events lock and answered
        // with null, which suits void callbacks.
        pos.a((UMSSwipeICCDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { UMSSwipeICCDelegate.class }, (proxy, method, args) -> {
                    synchronized (events) {
                        events.add(args == null ? new Object[] { method.getName() } : concat(method.getName(), args));
                    }
                    return null;
                }));
        pos.a("ME30", ADDRESS);
        // Setup waits for onDeviceConnected, so each test starts with the reader connected.
        await("onDeviceConnected");
    }

    /**
     * Proxy passes null args for a method without parameters, so concat is only used when there
     * are arguments; in the record, index 1 is the first argument.
     */
    private static Object[] concat(String name, Object[] args) {
        Object[] all = new Object[args.length + 1];
        all[0] = name;
        System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }

    /** The arguments of the first callback of that name not yet taken. */
    private Object[] await(String name) {
        // Up to 1000 rounds with a 10 ms sleep, about ten seconds, before failing with the names
        // of the callbacks seen.
        for (int i = 0; i < 1000; i++) {
            // Runs the tasks queued on the main looper, where the callbacks are delivered, before
            // each search.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (Object[] e : events) {
                    if (e[0].equals(name)) {
                        // Removing the record lets a second await of the same name find the next
                        // one, as the firmware progress loop needs; returning at once means the
                        // loop never continues over the changed list.
                        events.remove(e);
                        return e;
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
        throw new AssertionError("no " + name + " in " + names());
    }

    private List<Object> names() {
        List<Object> names = new ArrayList<>();
        for (Object[] e : events) {
            names.add(e[0]);
        }
        return names;
    }

    private void pay(String orderId, PbocOption option, int cents) {
        // Amounts are in cents: 1000 comes back as "10.00". The remark is "R-" plus the order id,
        // the key later used to look up the offline record.
        pos.a(orderId, "12345678", "1122334455667788", option, TransactionType.PAYMENT, cents, "20260110103000", "R-" + orderId);
    }

    private void loadAid() {
        pos.a(Operation.ADD, AID);
        // Index 1 of the update callback is its success flag.
        assertEquals(true, await("onReturnUpdateAIDResult")[1]);
    }

    /** The README example: device info, an IC card paid online with its PIN, a receipt, a firmware update. */
    @Test
    public void icCardPaysOnlineThenReceiptAndFirmware() {
        pos.h();
        Hashtable info = (Hashtable) await("onReturnDeviceInfo")[1];
        assertEquals("ME30", info.get("model"));
        assertEquals("Newland", info.get("manufacturer"));
        // isAIDLoaded reads "false" here because loadAid has not run yet.
        assertEquals("false", info.get("isAIDLoaded"));

        loadAid();
        reader.card = CommandType.COMMON_ICCARD;
        pay("201601100000000001", PbocOption.ONLINE_PAY, 1000);
        assertEquals(CheckCardResult.ICC, await("onReturnCheckCardResult")[1]);
        // The online request carries the masked PAN, a 16-character encPIN, and icData that
        // includes tag 9F26 with length 08.
        Hashtable card = (Hashtable) await("onRequestOnlineProcess")[1];
        assertEquals("622202*********0123", card.get("PAN"));
        assertEquals(16, ((String) card.get("encPIN")).length());
        assertTrue(((String) card.get("icData")).contains("9F2608"));

        Hashtable host = new Hashtable();
        host.put("respCode", "00");
        // respCode "00" approves; with the card agreeing, OnlineResultTask also clears the
        // reversal.
        pos.a(host);
        assertEquals(TransactionResult.APPROVED, await("onReturnTransactionResult")[1]);

        pos.a(1, "收银小票\n金额: 10.00\n");
        assertEquals("OK", await("onReturnPrintInfoResult")[1].toString());
        assertEquals("收银小票\n金额: 10.00\n", reader.printed.toString());

        // A 3000-byte image gives STARTING, then LOADING events until one that is not LOADING,
        // which must be FINISHED with "100".
        pos.a(new byte[3000]);
        assertEquals(UpgradeFirmwareInfo.STARTING, await("onReturnUpgradeFirmwareProgress")[1]);
        Object[] end;
        do {
            end = await("onReturnUpgradeFirmwareProgress");
        } while (end[1] == UpgradeFirmwareInfo.LOADING);
        assertEquals(Arrays.asList(UpgradeFirmwareInfo.FINISHED, "100"), Arrays.asList(end[1], end[2]));
        assertEquals(3000, reader.firmwareImage.length);
    }

    @Test
    public void swipedCardAsksForPinThenGoesOnline() {
        reader.card = CommandType.COMMON_SWIPER;
        pay("201601100000000002", PbocOption.MSC_PAY, 500);
        Object[] check = await("onReturnCheckCardResult");
        assertEquals(CheckCardResult.MCR, check[1]);
        // For a swipe, index 2 of the check-card result holds the track details, such as
        // expiryDate and cardholderName.
        assertEquals("2912", ((Hashtable) check[2]).get("expiryDate"));
        assertEquals("ZHANG/SAN", ((Hashtable) check[2]).get("cardholderName"));
        Hashtable card = (Hashtable) await("onRequestOnlineProcess")[1];
        assertEquals(16, ((String) card.get("encPIN")).length());
        assertTrue(card.containsKey("encTrack2Ex"));
    }

    /** e-cash: paid offline from the balance, kept for upload until the app has sent it. */
    @Test
    public void contactlessPaysOfflineFromECashAndKeepsTheRecord() {
        loadAid();
        reader.card = CommandType.COMMON_NCCARD;
        pay("201601100000000003", PbocOption.OFFLINE_PAY, 1000);
        Object[] result = await("onReturnTransactionResult");
        assertEquals(TransactionResult.OFFLINE_ACCEPTED, result[1]);
        assertEquals("10.00", ((Hashtable) result[2]).get("transactionAmount"));

        // Amount 0 with OFFLINE_INQUIRY_BALANCE reaches the balance reply of
        // EmvProcessListener.onFinished; after the 10.00 payment it reads 490.00.
        pay("201601100000000004", PbocOption.OFFLINE_INQUIRY_BALANCE, 0);
        assertEquals("490.00", ((Hashtable) await("onReturnOfflineInquiry")[1]).get("Balance"));

        // The offline count is 1 here, the record is found by its remark, and after b is called
        // with that remark the count is 0.
        pos.a(true);
        assertEquals(1, await("onReturnGetOfflineTransactionsResult")[1]);
        pos.a("R-201601100000000003");
        assertEquals("10.00", ((Hashtable) await("onReturnGetOfflineTransactionInfoResult")[1]).get("transactionAmount"));
        pos.b("R-201601100000000003");
        pos.a(true);
        assertEquals(0, await("onReturnGetOfflineTransactionsResult")[1]);
    }

    /** Online pay left without a host answer: the next payment reports the reversal instead of reading a card. */
    @Test
    public void unansweredOnlinePaymentIsReversedFirst() {
        loadAid();
        reader.card = CommandType.COMMON_ICCARD;
        pay("201601100000000005", PbocOption.ONLINE_PAY, 1000);
        assertEquals(CheckCardResult.ICC, await("onReturnCheckCardResult")[1]);
        Hashtable card = (Hashtable) await("onRequestOnlineProcess")[1];

        // The first payment got no host answer, so its reversal is still pending: the second
        // payment reports PENDING_PROCESS and then a TERMINATED result that names the first order
        // and carries its icData as reversalData.
        pay("201601100000000006", PbocOption.ONLINE_PAY, 2000);
        assertEquals(CheckCardResult.PENDING_PROCESS, await("onReturnCheckCardResult")[1]);
        Object[] reversal = await("onReturnTransactionResult");
        assertEquals(TransactionResult.TERMINATED, reversal[1]);
        assertEquals("201601100000000005", ((Hashtable) reversal[2]).get("orderId"));
        assertEquals(card.get("icData"), ((Hashtable) reversal[2]).get("reversalData"));
    }

    @Test
    public void failuresReachTheApp() {
        // Without an AID loaded, the contactless run ends with errCode "254" in the second
        // argument of the transaction result.
        reader.card = CommandType.COMMON_NCCARD; // no AID loaded
        pay("201601100000000007", PbocOption.OFFLINE_PAY, 100);
        assertEquals(CheckCardResult.QPASS, await("onReturnCheckCardResult")[1]);
        assertEquals("254", ((Hashtable) await("onReturnTransactionResult")[2]).get("errCode"));

        // No card at all gives NO_RESPONSE.
        reader.card = null;
        pay("201601100000000008", PbocOption.ONLINE_PAY, 100);
        assertEquals(CheckCardResult.NO_RESPONSE, await("onReturnCheckCardResult")[1]);

        reader.card = CommandType.COMMON_SWIPER;
        // With no PIN, the entry ends as CANCEL and the transaction as TERMINATED.
        reader.pin = null;
        pay("201601100000000009", PbocOption.MSC_PAY, 100);
        assertEquals(CheckCardResult.MCR, await("onReturnCheckCardResult")[1]);
        assertEquals("CANCEL", await("onReturnPinResult")[1].toString());
        assertEquals(TransactionResult.TERMINATED, await("onReturnTransactionResult")[1]);

        reader.paper = false;
        pos.a(1, "x\n");
        assertEquals("NO_PAPER", await("onReturnPrintInfoResult")[1].toString());

        // Level 10 fails the battery check in PaymentTask, which posts the status before the
        // low-battery error; in onError, index 2 is the message.
        reader.batteryLevel = 10;
        pay("201601100000000010", PbocOption.ONLINE_PAY, 100);
        assertEquals("CRITICALLY_LOW", await("onBatteryLow")[1].toString());
        assertEquals("电量很低，无法保证正常交易，请充电", await("onError")[2]);

        // After f, the next h call yields onNoDeviceDetected instead of device info.
        pos.f();
        pos.h();
        await("onNoDeviceDetected");
    }
}
