/*
 * Drives MainAty's operator sign-in against the local acquirer host from Bank and checks what
 * follows: the menu screen started next, a MAC computed on the terminal that the host accepts, a
 * second sign-in from the menu grid, and the popup shown when the host refuses. Before each test,
 * start sets the terminal model, builds MainAty and then starts the host. After each test, stop
 * closes the host, since every test opens one on Bank's fixed port.
 */
package com.cydezo.pos.asy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.Bank;
import com.cydezo.pos.Screens;
import com.cydezo.pos.app.App;
import com.cydezo.pos.util.Iso8583Util;
import com.cydezo.pos.view.aty.MainAty;
import com.cydezo.pos.view.aty.MainMenuAty;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.selderix.dahuapos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignTaskTest {

    private AcquirerHost host;
    private MainAty login;

    @Before
    public void start() throws Exception {
        Screens.onTerminal();
        login = Robolectric.buildActivity(MainAty.class).setup().get();
        host = Bank.host();
    }

    @After
    public void stop() throws Exception {
        host.close();
    }

    /**
     * Types account "00" and password "998877" and presses login. It then waits until either a
     * next screen has been started or PopUtil's popup holds a message, and returns the started
     * Intent, which is null when only the popup appeared.
     */
    private Intent signIn() throws Exception {
        Screens.type(login, R.id.ctxt_account, "00");
        Screens.type(login, R.id.pwdView_login, "998877");
        login.findViewById(R.id.btn_login).performClick();
        // The wait accepts both outcomes, so the refused sign-in test ends on the popup instead of
        // timing out.
        Screens.await(() -> shadowOf(login).peekNextStartedActivity() != null || Screens.popupMessage().length() > 0);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void operatorSignsInAndItsKeysMacAtTheHost() throws Exception {
        Intent next = signIn();
        assertEquals(MainMenuAty.class.getName(), next.getComponent().getClassName());

        byte[] data = "0200 body to authenticate".getBytes();
        // GetMac writes its result into this 8-byte array, and the host then checks it.
        byte[] mac = new byte[8];
        new DHPOSUtil(App.app, Iso8583Util.getIso8583Util()).GetMac((byte) Integer.parseInt(ConfigUtil.getiMACKIndex(App.app)),
                (short) data.length, data, mac, (byte) 1, App.app);
        // The host is asked for the terminal id that ConfigUtil reports, the same id that Bank
        // registered.
        assertTrue(host.verifiesMac(ConfigUtil.getsTermId(App.app), data, mac));

        MainMenuAty menu = Robolectric.buildActivity(MainMenuAty.class, next).setup().get();
        GridView grid = (GridView) menu.findViewById(R.id.gv_main_menu);
        // Clearing the toasts makes lastMessage report the toast from this click and not one left
        // from before.
        org.robolectric.shadows.ShadowToast.reset();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Screens.await(() -> "签到成功".equals(Screens.lastMessage()));
        // Both sign-ins are counted at the host: the one from login and the one from the first
        // grid cell.
        assertEquals(2, host.received().size());
    }

    @Test
    public void aRefusedSignInShowsTheCodesText() throws Exception {
        // The terminal id is changed to one Bank never registered. readAllParas reloads the
        // parameters for the current index, so the sign-in sends the new id, and the popup reads
        // "终端未登记" (terminal not registered).
        ConfigUtil.upTermId(App.app, "99999999", ConfigUtil.ReadInt(ConfigUtil.INDEXID));
        ConfigUtil.readAllParas(App.app, ConfigUtil.ReadInt(ConfigUtil.INDEXID));
        signIn();
        assertEquals("终端未登记", Screens.popupMessage());
    }
}
