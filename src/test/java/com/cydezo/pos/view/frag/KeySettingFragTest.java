/*
 * Opens the manager's menu in NavAty for each test and clicks through its settings jobs. It saves
 * terminal settings, writes a master key and signs in at the host those settings name. It
 * downloads public keys and IC parameters, including a download cut off midway, saves system
 * settings per merchant, and uploads chosen log files. Tests that need an acquirer host create it
 * in host, and stop closes it only then. stop also deletes the settings file, so the next test
 * starts without it.
 */
package com.cydezo.pos.view.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.Bank;
import com.cydezo.pos.Screens;
import com.cydezo.pos.app.App;
import com.cydezo.pos.view.aty.LogListAty;
import com.cydezo.pos.view.aty.NavAty;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.FragUtil;
import com.cydezo.pos.view.utils.parser.Setting;
import com.cydezo.pos.view.utils.parser.XmlTool;
import com.renberio.server.LogServer;
import com.selderix.dahuapos.R;
import com.selderix.pos.db.bill.SettingDatasPPDBopr;
import com.selderix.pos.db.bill.TmsAppParasbill;
import com.selderix.pos.db.bill.TmsCapkBill;
import com.selderix.pos.db.model.SettingDatasModel;
import com.selderix.pos.utils.common.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The manager's settings menu (NavAty with KeySettingFrag) and its jobs. */
@RunWith(RobolectricTestRunner.class)
public class KeySettingFragTest {

    /**
     * Stays null for tests that start no host, and stop skips closing it in that case.
     */
    private AcquirerHost host;
    private NavAty nav;

    @Before
    public void start() throws Exception {
        // Set up before the menu activity is built.
        Screens.onTerminal();
        host = null;
        // The manager user type opens the manager's menu.
        nav = Robolectric.buildActivity(NavAty.class,
                new Intent(App.app, NavAty.class).putExtra("userType", NavAty.userType_manager)).setup().get();
    }

    @After
    public void stop() throws Exception {
        App.createFile().delete(); // settings.txt lies outside the test's sandbox: the next start must not read it
        if (host != null) {
            host.close();
        }
    }

    private void open(int button) {
        nav.findViewById(button).performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the transaction and a layout pass
    }

    /** Types into the row of a settings grid (scrolled into view), as the ClearEditText of menu_gv_item2 takes it. */
    private static void edit(GridView grid, int row, String value) {
        // getView is given no recycled view, so a fresh row is built even for positions that are
        // scrolled out of sight. The text typed into it reaches the grid's data through that row.
        TextView field = (TextView) grid.getAdapter().getView(row, null, grid).findViewById(R.id.cetxt_txt);
        field.setText(value);
    }

    @Test
    public void terminalSettingsAreSavedAndUsedByTheBankLink() throws Exception {
        open(R.id.terSetting);
        // The grid inside the view pager is merchant A's page. Row 1 holds the terminal id that
        // the asserts read back, and row 7 takes the host port.
        GridView merchantA = (GridView) nav.findViewById(R.id.viewpager).findViewById(R.id.gv_val);
        edit(merchantA, 1, "T0000001");
        edit(merchantA, 6, "127.0.0.1");
        edit(merchantA, 7, String.valueOf(Bank.PORT));
        edit(merchantA, 9, "127.0.0.1");
        // The right title button saves the grid.
        nav.findViewById(R.id.imgbtn_title_right).performClick();

        // Reloads the saved parameters for merchant 1 before the terminal id is read.
        ConfigUtil.readAllParas(App.app, 1);
        assertEquals("T0000001", ConfigUtil.getsTermId(App.app));
        // The settings are also written to the XML file from App.createFile, and its first entry
        // carries the terminal id.
        List<Setting> saved = XmlTool.readXml(App.app, App.createFile().getAbsolutePath());
        assertEquals("T0000001", saved.get(0).getTermId());
        // The waybill address is stored under a key made of the unit number, the terminal id and
        // waybillip.
        assertEquals("127.0.0.1", ConfigUtil.ReadString(ConfigUtil.getsUnitNum(App.app) + "T0000001waybillip"));

        // The host listens on the port typed into row 7, knows the same master key and accepts
        // terminal T0000001.
        host = new AcquirerHost(Bank.PORT, Bank.MASTER_KEY);
        host.registerTerminal("T0000001");
        open(R.id.keyParam);
        ((TextView) nav.findViewById(R.id.cedit_keyindex)).setText(ConfigUtil.getiMKIndex(App.app));
        ((TextView) nav.findViewById(R.id.cetxt_keyval)).setText(Bank.MASTER_KEY);
        // Writes the key under the index taken from the saved parameters and reports success with
        // a message.
        nav.findViewById(R.id.btn_writekey).performClick();
        assertEquals("写入主密钥成功!", Screens.lastMessage());
        // operator 00 signs in at the host the settings name, under the master key just loaded
        final boolean[] signed = new boolean[1];
        // A one-element array holds the flag because the lambda can only capture final locals. The
        // flag is set only when the response code is 00.
        com.cydezo.pos.service.PosManager.signTask(nav, stIOS8583 -> signed[0] = "00".equals(stIOS8583.szRspCode),
                new com.selderix.pos.model.PosInputDatas());
        Screens.await(() -> signed[0]);
        // The sign-in reached the host as the message this key matches.
        assertTrue(host.received().contains("0800//003"));
    }

    @Test
    public void aWrongKeyIndexIsRefused() {
        open(R.id.keyParam);
        ((TextView) nav.findViewById(R.id.cedit_keyindex)).setText("3");
        ((TextView) nav.findViewById(R.id.cetxt_keyval)).setText(Bank.MASTER_KEY);
        nav.findViewById(R.id.btn_writekey).performClick();
        // Index 3 is refused, and the message names 1, 5 and 10 as the accepted values.
        assertEquals("密钥索引有误\n只能是1或者5或者10!", Screens.lastMessage());
    }

    @Test
    public void communicationSettingsOpenFromTheMenu() {
        open(R.id.commSetting);
        assertTrue(nav.showingFragment instanceof CommSettingFrag);
    }

    @Test
    public void capksAndIcParametersAreDownloadedStoredAndLoaded() throws Exception {
        // The host offers one public key and two application ids for the downloads.
        host = Bank.host();
        host.addCapk("A000000333", 8);
        host.addAid("A000000333010101");
        host.addAid("A000000333010102");
        open(R.id.iccCapkDown);
        // Both downloads end with the toast 下载结束, so the test waits for that text.
        Screens.await(() -> "下载结束".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        String[] capks = TmsCapkBill.select(App.app);
        assertEquals(1, capks.length);
        // The stored key is TLV: 9F06 with length 05 carries A000000333, and 9F22 with length 01
        // carries 08, matching the values given to addCapk.
        assertTrue(capks[0], capks[0].startsWith("9F0605A0000003339F220108") && capks[0].contains("DF03"));

        // The toast is reset so the wait below sees the second download's toast and not the first
        // one's.
        org.robolectric.shadows.ShadowToast.reset();
        open(R.id.iccParasDown);
        Screens.await(() -> "下载结束".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // One stored parameter set for each of the two application ids.
        assertEquals(2, TmsAppParasbill.select(App.app).length);
        assertTrue(TmsAppParasbill.select(App.app)[1].endsWith("DF2106000000100000"));
        assertTrue(host.received().toString(), host.received().contains("0800//381"));
    }

    @Test
    public void aDownloadCutOffMidwayKeepsWhatWasStored() throws Exception {
        // Runs the full download first, so there is one stored key and two parameter sets to keep.
        capksAndIcParametersAreDownloadedStoredAndLoaded();
        for (int button : new int[] {R.id.iccCapkDown, R.id.iccParasDown}) {
            // Drops the next answer to the key download's message or to the parameter download's
            // message, for each pass.
            host.loseNextAnswer(button == R.id.iccCapkDown ? "0800//370" : "0800//380");
            ShadowToast.reset();
            open(button);
            // Any toast marks the end of the cut-off download, whatever its text.
            Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        // The counts from the complete download are unchanged.
        assertEquals(1, TmsCapkBill.select(App.app).length);
        assertEquals(2, TmsAppParasbill.select(App.app).length);
    }

    @Test
    public void systemSettingsAreSavedForTheChosenMerchantOnly() {
        // showFragment places SysSettingsFrag in layout_val and returns it, and the result is kept
        // as the showing fragment.
        nav.showingFragment = FragUtil.showFragment(nav.showingFragment, new SysSettingsFrag(), R.id.layout_val, nav);
        // Runs the fragment transaction, so the grid exists before it is looked up.
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) nav.findViewById(R.id.gv_val);
        // Row 10's checkbox is the one that turns STestReverse to 1 in the asserts below.
        grid.getAdapter().getView(10, null, grid).findViewById(R.id.chb_msg).performClick();
        edit(grid, 7, "T0000009");
        edit(grid, 11, "25201");
        edit(grid, 12, "6000070000");
        nav.findViewById(R.id.imgbtn_title_right).performClick();
        // Merchant 1 gets the changes, while merchant 2 keeps 0 and a different terminal id.
        SettingDatasModel chosen = SettingDatasPPDBopr.getSettingDatas(App.app, 1).get(0);
        SettingDatasModel other = SettingDatasPPDBopr.getSettingDatas(App.app, 2).get(0);
        assertEquals("1", chosen.getSTestReverse());
        assertEquals("T0000009", chosen.getsTermId());
        assertEquals("0", other.getSTestReverse());
        assertNotEquals("T0000009", other.getsTermId());
    }

    @Test
    public void chosenLogFilesAreUploaded() throws Exception {
        // The server writes uploaded files into this temporary directory.
        File received = java.nio.file.Files.createTempDirectory("logs").toFile();
        // Port 0 lets the server choose a free port, which getPort reads back.
        LogServer server = new LogServer(0, received);
        try {
            // The upload address is written before the menu is opened, so the log screen uses this
            // server.
            com.selderix.pos.utils.ConfigUtil.WriteString(App.app, "uploadLogUrl",
                    "http://127.0.0.1:" + server.getPort() + "/US/uploadLog");
            open(R.id.uplog);
            // The log screen is built from the Intent that the menu click started.
            LogListAty logs = Robolectric.buildActivity(LogListAty.class,
                    org.robolectric.Shadows.shadowOf(nav).getNextStartedActivity()).setup().get();
            ListView list = (ListView) logs.findViewById(R.id.uplog_lv);
            ShadowLooper.idleMainLooper();
            ((CheckBox) list.getAdapter().getView(0, null, list)).performClick();
            logs.findViewById(R.id.uploging).performClick();
            Screens.await(() -> "上传成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            // The uploaded file is stored under the PDA id.
            assertTrue(new File(received, com.selderix.pos.utils.PdaHelper.getPdaId()).exists());
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }
}
