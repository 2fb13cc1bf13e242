/*
 * Runs settings screens against an AcquirerHost on Bank.PORT that each test creates, and stop()
 * closes it after each test. The first test downloads one CAPK from the other-functions screen
 * into TmsCapkBill, switches off hand signing, and clears the transaction log through the confirm
 * popup. The second types the host's master key on KeyActivity and checks that logging in signs on
 * and opens MainMenuAty.
 */
package com.selderix.pos.view.activity.posSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.Bank;
import com.cydezo.pos.Screens;
import com.cydezo.pos.app.App;
import com.cydezo.pos.view.activity.OtherDealParamSettingActivity;
import com.cydezo.pos.view.aty.MainAty;
import com.cydezo.pos.view.aty.MainMenuAty;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.selderix.dahuapos.R;
import com.selderix.pos.db.bill.TmsCapkBill;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.utils.PopUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screens that reach the stand-in acquirer host. */
@RunWith(RobolectricTestRunner.class)
public class PosSettingBankTest {

    /**
     * Assigned inside each test because the two tests need hosts built differently.
     */
    private AcquirerHost host;

    @Before
    public void start() {
        Screens.onTerminal();
        // PopUtil.popupWindow is static. Clearing it makes the confirm click below use the popup
        // that this test opened.
        PopUtil.popupWindow = null; // static: the last test's popup
    }

    @After
    public void stop() throws Exception {
        host.close();
    }

    @Test
    public void otherFunctionsDownloadTheCapksAndClearTheRecords() throws Exception {
        host = Bank.host();
        // One CAPK for RID A000000333 with index 8. The stored record must start with tag 9F06
        // (length 05, that RID) and tag 9F22 (length 01, value 08).
        host.addCapk("A000000333", 8);
        // Drops earlier toasts so the wait below ends on the download result, not on a message
        // left from setup.
        ShadowToast.reset(); // the settings' "保存成功"
        OtherDealParamSettingActivity other = PosSettingTest.open(OtherDealParamSettingActivity.class);
        other.findViewById(R.id.ICCAPK).performClick();
        // The download runs asynchronously, so the test polls until a message appears.
        Screens.await(() -> Screens.lastMessage() != null);
        assertEquals("下载结束", Screens.lastMessage());
        String[] capks = TmsCapkBill.select(App.app);
        assertEquals(1, capks.length);
        assertTrue(capks[0], capks[0].startsWith("9F0605A0000003339F220108"));

        ((CheckBox) other.findViewById(R.id.handSign)).setChecked(false);
        assertEquals(0, TmsDealManage.selectStatusByDealCode(TmsDealManage.pos_hand_hand_sign, App.app));
        // One log row gives the clear action something to delete; the count must then be 0.
        TranslogPPDBopr.insertTransLog(App.app, new TranslogModel());
        other.findViewById(R.id.clearTans).performClick();
        PopUtil.popupWindow.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals("清除消费记录成功", Screens.lastMessage());
        assertEquals(0, TranslogPPDBopr.selectCount(App.app));
    }

    @Test
    public void theMasterKeyFromTheKeyScreenSignsIn() throws Exception {
        String masterKey = "00112233445566778899AABBCCDDEEFF";
        // The host is built with the same master key that is typed at KeyValue, so the sign-on MAC
        // and keys agree.
        host = new AcquirerHost(Bank.PORT, masterKey);
        ConfigUtil.updateParams(App.app, "6000070000", "127.0.0.1", String.valueOf(Bank.PORT), "30", "3");
        // Registers the terminal id read back from the saved config, so the host accepts this
        // terminal.
        host.registerTerminal(ConfigUtil.getsTermId(App.app));
        KeyActivity keys = PosSettingTest.open(KeyActivity.class);
        PosSettingTest.set(keys, R.id.KeyValue, masterKey);
        keys.findViewById(R.id.save).performClick();
        assertEquals("写入主密钥成功!", Screens.lastMessage());

        MainAty login = PosSettingTest.open(MainAty.class);
        Screens.type(login, R.id.ctxt_account, "00");
        Screens.type(login, R.id.pwdView_login, "998877");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for either a started screen or a popup text. The popup text then serves as the
        // failure message if MainMenuAty was not opened.
        Screens.await(() -> shadowOf(login).peekNextStartedActivity() != null || Screens.popupMessage().length() > 0);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Screens.popupMessage(), MainMenuAty.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
