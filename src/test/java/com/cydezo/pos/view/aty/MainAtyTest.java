/*
 * Tests the login screen: it shows 311001 and a login button, a manager login with account 99
 * opens NavAty on the key settings fragment, and a missing or wrong password is refused with a
 * message and no next screen. Each test builds a fresh screen after Screens.onTerminal.
 */
package com.cydezo.pos.view.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydezo.pos.Screens;
import com.cydezo.pos.view.frag.KeySettingFrag;
import com.selderix.dahuapos.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainAtyTest {

    private MainAty login;

    @Before
    public void start() {
        Screens.onTerminal();
        login = Robolectric.buildActivity(MainAty.class).setup().get();
    }

    /** The start: App from the manifest, then the login screen (README's start command prints it). */
    @Test
    public void startShowsTheLoginScreen() {
        String screen = Screens.shown(login);
        System.out.println(screen);
        assertTrue(screen, screen.contains("311001"));
        assertNotNull(login.findViewById(R.id.btn_login));
    }

    @Test
    public void managerLoginOpensTheSettingsMenu() {
        Screens.type(login, R.id.ctxt_account, "99");
        Screens.type(login, R.id.pwdView_login, "12345678");
        login.findViewById(R.id.btn_login).performClick();

        // getNextStartedActivity also removes the intent, so a second call in this test would find
        // none.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(NavAty.class.getName(), next.getComponent().getClassName());
        ActivityController<NavAty> nav = Robolectric.buildActivity(NavAty.class, next).setup();
        assertTrue(nav.get().showingFragment instanceof KeySettingFrag);
        assertNotNull(nav.get().findViewById(R.id.terSetting));
    }

    @Test
    public void emptyOrWrongEntriesAreRefused() {
        Screens.type(login, R.id.ctxt_account, "99");
        login.findViewById(R.id.btn_login).performClick();
        // A missing password gets the input-error message, which differs from the
        // wrong-credentials message checked next.
        assertEquals("您的输入有误,请重新输入", Screens.lastMessage());

        Screens.type(login, R.id.ctxt_account, "99");
        Screens.type(login, R.id.pwdView_login, "11111111");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的用户名和密码", Screens.lastMessage());
        // Neither refusal starts a screen, so no intent is waiting.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
