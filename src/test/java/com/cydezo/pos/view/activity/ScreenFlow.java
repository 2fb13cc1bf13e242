package com.cydezo.pos.view.activity;

import static com.cydezo.pos.Sales.PAN;
import static com.cydezo.pos.Sales.TRACK2;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.Bank;
import com.cydezo.pos.Screens;
import com.cydezo.pos.app.App;
import com.jniexport.UROPElibJni;
import com.selderix.dahuapos.R;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.view.activity.BaseActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/** Drives the activity screens as the operator does: soft keyboard, card slot, the next screen. */
final class ScreenFlow {
    private ScreenFlow() {
    }

    /** Each test: the host with the card's account (PIN 123456, 1000.00), operator 00 signed in on the login screen. */
    static final class SignedIn extends ExternalResource {
        AcquirerHost host;

        @Override
        protected void before() throws Exception {
            host = signedIn();
        }

        @Override
        protected void after() {
            // The card comes out after each test, so none is left in the reader for the next one.
            UROPElibJni.removeCard();
            try {
                host.close();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static AcquirerHost signedIn() throws Exception {
        Screens.onTerminal();
        AcquirerHost host = Bank.host();
        host.addAccount(PAN, "123456", 100000);
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.type(login, R.id.merchantId, "00");
        Screens.type(login, R.id.password, "998877");
        login.findViewById(R.id.login).performClick();
        // Waits for the host's sign-in answer; taking the started screen off the queue means
        // openNext in a test sees only later starts.
        Screens.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
        return host;
    }

    /** Presses keys of the screen's soft keyboard: each digit of a number, or a key by its name. */
    static void press(BaseActivity screen, String... keys) throws Exception {
        // The keyboard is pop or posPop depending on the screen; keys are pressed only once it
        // shows.
        Screens.await(() -> (screen.pop != null ? screen.pop : screen.posPop).isShow());
        for (String key : keys) {
            // A string of digits is pressed one digit at a time; any other string is the label of
            // one key, e.g. "确认".
            for (String k : key.matches("\\d+") ? key.split("") : new String[]{key}) {
                // Only the latest popup window is searched; a label that is not found gives null
                // and the click throws.
                button(shadowOf(App.app).getLatestPopupWindow().getContentView(), k).performClick();
            }
        }
    }

    private static Button button(View view, String text) {
        // Depth first, returning the first button whose text matches exactly.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass fixes the component, so an Intent built from an action string still opens
        // exactly this screen.
        return Robolectric.buildActivity(screen, intent.setClass(App.app, screen)).setup().get();
    }

    /** Opens the screen that {@code from} started, checking that it is {@code screen}. */
    static <T extends Activity> T openNext(Activity from, Class<T> screen) throws Exception {
        Screens.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static Intent with(int transNo, String amount) {
        PosInputDatas datas = new PosInputDatas();
        datas.setiTransNo(transNo);
        datas.setAmt(amount);
        return new Intent().putExtra("posInputDatas", datas);
    }

    static PosInputDatas datas(Activity screen) {
        return (PosInputDatas) screen.getIntent().getSerializableExtra("posInputDatas");
    }

    /** The card screen reads a swiped card and hands on to the given screen. */
    static <T extends Activity> T swipe(CardActivity card, Class<T> next) throws Exception {
        UROPElibJni.insertCard(UROPElibJni.MAG, null, TRACK2, null, 0);
        return openNext(card, next);
    }

    /** Keys the PIN on the sale screen, waits for the sale task's end (the app's database is not polled meanwhile: its
     *  helper closes the database after each use) and checks the sale's row. */
    static void pay(SaleSureActivity sure) throws Exception {
        press(sure, "123456", "确认");
        // Only this static flag is polled while the sale task runs.
        Screens.await(() -> BaseActivity.needToMain);
        // Exactly one row in the transaction log: the sale just paid.
        assertEquals(1, TranslogPPDBopr.selectCount(App.app));
    }
}
