/*
 * Drives the card-payment screens under Robolectric through the ScreenFlow helpers, against the
 * acquirer host that the SignedIn rule holds. The first test goes from amount entry through swipe
 * and confirmation to the host, then checks the host balance, the transaction list and the detail
 * screen of the sale. The second test checks the reference, date and authorisation-code screens
 * that come before amount entry, including their empty-input messages. Each step gets the next
 * screen from the one before it, so the steps run in the order the screens open.
 */
package com.cydezo.pos.view.activity;

import static com.cydezo.pos.Sales.PAN;
import static com.cydezo.pos.view.activity.ScreenFlow.datas;
import static com.cydezo.pos.view.activity.ScreenFlow.open;
import static com.cydezo.pos.view.activity.ScreenFlow.openNext;
import static com.cydezo.pos.view.activity.ScreenFlow.pay;
import static com.cydezo.pos.view.activity.ScreenFlow.press;
import static com.cydezo.pos.view.activity.ScreenFlow.swipe;
import static com.cydezo.pos.view.activity.ScreenFlow.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selderix.dahuapos.R;
import com.selderix.pos.view.activity.query.CardDealDetailActivity;
import com.selderix.pos.view.activity.query.ListQueryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SaleScreensTest {
    /**
     * Each test gets a signed-in session from this rule, and bank.host is read for balances and
     * the journal.
     */
    @Rule
    public final ScreenFlow.SignedIn bank = new ScreenFlow.SignedIn();

    @Test
    public void saleGoesFromTheAmountThroughCardAndPinToTheHostAndIntoTheList() throws Exception {
        AmtActivity amount = open(AmtActivity.class, with(1, ""));
        press(amount, "确认");
        // Confirming before any digit is typed gives the zero-amount message, and the screen stays
        // open.
        assertEquals("交易金额不能为0", Screens.lastMessage());
        press(amount, "1234");
        // Typed digits count as hundredths, so the keys 1234 show as 12.34.
        assertEquals("12.34", ((TextView) amount.findViewById(R.id.money)).getText().toString());
        press(amount, "确认");

        // The card screen follows the amount screen, and the swipe leads on to the confirmation
        // screen, which records swiped mode 1.
        SaleSureActivity sure = swipe(openNext(amount, CardActivity.class), SaleSureActivity.class);
        assertEquals(1, datas(sure).getSwipedMode());
        String shown = Screens.shown(sure);
        assertTrue(shown, shown.contains("12.34") && shown.contains(PAN));
        pay(sure);
        // The host keeps amounts in hundredths: 100000 - 1234 = 98766 is left after the sale.
        assertEquals(100000 - 1234, bank.host.balance(PAN));
        // The first journal entry gives the stan, auth and rrn that the list and the detail screen
        // must show.
        AcquirerHost.Txn txn = bank.host.journal().get(0);

        ListQueryActivity list = open(ListQueryActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals(2, rows.getCount()); // the refresh header and the sale
        assertTrue(Screens.shown(list), Screens.shown(list).contains("凭证号: " + txn.stan + "    金额: 12.34"));
        // Position 1 is clicked because position 0 is the refresh header.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        shown = Screens.shown(openNext(list, CardDealDetailActivity.class));
        // Each value must be followed by a newline, so it has to match a whole field and not only
        // a prefix. The card number is expected in masked form.
        for (String value : new String[]{"622202*********0128", txn.stan, "消费", txn.auth, txn.rrn, "￥ 12.34"}) {
            assertTrue(shown, shown.contains(value + "\n"));
        }
    }

    @Test
    public void refundAndAuthCompletionAskForReferenceDateAndAuthCode() throws Exception {
        // After the swipe, this flow goes to the reference-number screen instead of the
        // confirmation screen.
        ReferenceActivity reference = swipe(open(CardActivity.class, with(7, "")), ReferenceActivity.class);
        press(reference, "确认");
        assertEquals("参考号不能为空", Screens.lastMessage());
        press(reference, "123", "确认");
        DataPeriodizationActivity date = openNext(reference, DataPeriodizationActivity.class);
        // The typed 123 is padded with leading zeros to twelve digits: 000000000123.
        assertEquals("000000000123", datas(date).getRefString());
        date.findViewById(R.id.confirm).performClick();
        // Confirming the date screen without editing it keeps today's date in MMdd form, which is
        // computed here the same way.
        String today = new SimpleDateFormat("MMdd").format(new Date());
        AmtActivity amount = openNext(date, AmtActivity.class);
        assertEquals(today, datas(amount).getDate());
        press(amount, "500", "确认");
        String shown = Screens.shown(openNext(amount, SaleSureActivity.class));
        assertTrue(shown, shown.contains("5.00") && shown.contains(PAN));

        // This flow goes from the swipe straight to the date screen, then to the authorisation
        // code, then to the amount.
        date = swipe(open(CardActivity.class, with(3, "8.00")), DataPeriodizationActivity.class);
        date.findViewById(R.id.confirm).performClick();
        SQMActivity authCode = openNext(date, SQMActivity.class);
        press(authCode, "确认");
        assertEquals("授权码不能为空", Screens.lastMessage());
        press(authCode, "88", "确认");
        amount = openNext(authCode, AmtActivity.class);
        // The code 88 is padded to six digits, 000088, and passed on as the pz number.
        assertEquals("000088", datas(amount).getPzNumber());
        assertEquals(today, datas(amount).getDate());
    }
}
