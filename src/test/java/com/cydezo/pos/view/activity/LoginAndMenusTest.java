/*
 * Checks the MainActivity login screen and the menus it leads to, using Bank's host. It covers
 * wrong credentials, the manager login that opens the parameter settings, the operator login that
 * signs in, the screen and transaction number each grid cell starts, and the manage menu's
 * sign-in, query and sign-out. start sets the terminal model and starts the host before each test,
 * and stop closes the host afterwards.
 */
package com.cydezo.pos.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.Bank;
import com.cydezo.pos.Screens;
import com.cydezo.pos.app.App;
import com.selderix.dahuapos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.view.activity.posSetting.PosParamSettingMenuActivity;
import com.selderix.pos.view.activity.query.ListQueryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginAndMenusTest {

    private AcquirerHost host;

    @Before
    public void start() throws Exception {
        Screens.onTerminal();
        host = Bank.host();
    }

    @After
    public void stop() throws Exception {
        host.close();
    }

    /**
     * Sets both fields' text at once instead of typing key by key, then presses login.
     */
    private static void enter(MainActivity login, String user, String password) {
        ((TextView) login.findViewById(R.id.merchantId)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** The class started next and the transaction it was given (-1 for none). */
    private static String next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        PosInputDatas datas = (PosInputDatas) next.getSerializableExtra("posInputDatas");
        // The regex strips everything up to the last dot, so "com.x.AmtActivity" becomes
        // "AmtActivity". When a PosInputDatas is attached, ":" and its transaction number follow,
        // as in "AmtActivity:1".
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + (datas == null ? "" : ":" + datas.getiTransNo());
    }

    @Test
    public void loginSignsTheOperatorInAndSendsTheManagerToTheSettings() throws Exception {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The back key does not leave at once; it shows a popup asking whether to exit.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否退出汇安宝程序！", Screens.popupMessage());
        // The wrong password gives a toast asking for the correct user name and password, and no
        // screen is started.
        enter(login, "00", "111111");
        assertEquals("请输入正确的用户名和密码", Screens.lastMessage());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The manager login opens the settings without any host exchange, so no wait is needed.
        enter(login, "99", "12345678");
        assertEquals(PosParamSettingMenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The operator login goes through the host, so the test waits. The host then holds exactly
        // one message, and the login screen finishes.
        enter(login, "00", "998877");
        Screens.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("MainMenuActivity", next(login));
        assertEquals("签到成功", Screens.lastMessage());
        assertEquals(Arrays.asList("0800//003"), host.received());
        assertTrue(login.isFinishing());
    }

    @Test
    public void menuGridsStartTheirTransactions() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        GridView grid = (GridView) menu.findViewById(R.id.gridview);
        StringBuilder started = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            grid.getChildAt(i).performClick();
            // peek only tests whether a screen was started, and next() then takes it off the queue
            // so the next cell starts fresh. "-" marks a cell that starts nothing, which is the
            // fourth cell here.
            started.append(shadowOf(menu).peekNextStartedActivity() == null ? "-" : next(menu)).append(' ');
        }
        // Every entry is followed by a space, so the expected string ends with one.
        assertEquals("AmtActivity:1 AdminPasActivity:6 AdminPasActivity:7 - AuthMenuActivity CardActivity:9 ManageMenuActivity ",
                started.toString());

        AuthMenuActivity auth = Robolectric.buildActivity(AuthMenuActivity.class).setup().get();
        grid = (GridView) auth.findViewById(R.id.gridview);
        started.setLength(0);
        for (int i = 0; i < grid.getCount(); i++) {
            grid.getChildAt(i).performClick();
            // Every cell in the auth menu starts a screen, so next() is called without the null
            // check.
            started.append(next(auth)).append(' ');
        }
        assertEquals("CardActivity:2 AdminPasActivity:4 CardActivity:3 AdminPasActivity:5 ", started.toString());
    }

    @Test
    public void manageMenuSignsInAgainQueriesAndSignsOut() throws Exception {
        ManageMenuActivity manage = Robolectric.buildActivity(ManageMenuActivity.class).setup().get();
        // The terminal number label and ParamsSettingConfig's id must appear on consecutive lines.
        assertTrue(Screens.shown(manage), Screens.shown(manage).contains("终端编号:\n" + ParamsSettingConfig.getsTermId(App.app) + "\n"));

        manage.findViewById(R.id.loginIn).performClick();
        Intent signIn = shadowOf(manage).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), signIn.getComponent().getClassName());
        // Signing in again reuses MainActivity, marked by the extra "str" set to "loginIn".
        assertEquals("loginIn", signIn.getStringExtra("str"));
        manage.findViewById(R.id.query).performClick();
        assertEquals(ListQueryActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

        manage.findViewById(R.id.loginout).performClick();
        // The sign-out finishes the screen once the host has answered.
        Screens.await(manage::isFinishing);
        assertEquals("签退成功", Screens.lastMessage());
        assertEquals("MainActivity", next(manage));
        // The single entry comes from the sign-out, because the sign-in click only started
        // MainActivity without building it.
        assertEquals(Arrays.asList("0800//003"), host.received());
    }
}
