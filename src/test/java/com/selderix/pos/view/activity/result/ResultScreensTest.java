/*
 * Builds two result screens from their Intent extras. The failure screen finishes at once and
 * broadcasts "com.selderix.pos.callback" with a posResult JSON extra; Gson parses it into a
 * PosResult with code 0 and errMsg as the message. The balance screen shows the "str" amount under
 * its result header and closes on confirm.
 */
package com.selderix.pos.view.activity.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydezo.pos.Screens;
import com.cydezo.pos.app.App;
import com.google.gson.Gson;
import com.selderix.dahuapos.R;
import com.selderix.pos.model.PosResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    /** The failure screen tells the calling app by broadcast and closes; the balance screen shows it until confirmed. */
    @Test
    public void failureIsBroadcastAndTheBalanceShownUntilConfirmed() {
        FailureActivity failure = Robolectric.buildActivity(FailureActivity.class,
                new Intent(App.app, FailureActivity.class).putExtra("errMsg", "余额不足")).setup().get();
        assertTrue(failure.isFinishing());
        // The app's broadcasts are recorded in order, so the last entry is the one the failure
        // screen sent.
        List<Intent> sent = shadowOf(App.app).getBroadcastIntents();
        assertEquals("com.selderix.pos.callback", sent.get(sent.size() - 1).getAction());
        PosResult result = new Gson().fromJson(sent.get(sent.size() - 1).getStringExtra("posResult"), PosResult.class);
        assertEquals(0, result.getResultCode());
        assertEquals("余额不足", result.getResultMsg());

        QpbocQueryResultActivity balance = Robolectric.buildActivity(QpbocQueryResultActivity.class,
                new Intent(App.app, QpbocQueryResultActivity.class).putExtra("str", "998.76")).setup().get();
        // The shown text doubles as the failure message, so a mismatch prints what the screen
        // showed.
        assertTrue(Screens.shown(balance), Screens.shown(balance).contains("查询结果\n998.76\n"));
        balance.findViewById(R.id.confirm).performClick();
        assertTrue(balance.isFinishing());
    }
}
