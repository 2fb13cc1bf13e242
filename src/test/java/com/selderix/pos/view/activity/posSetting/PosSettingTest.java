/*
 * Opens the terminal's settings screens with Robolectric and checks where their buttons lead and
 * what they save. It covers merchant, communication, transaction-limit, switch and IC settings,
 * then manager and operator passwords and accounts. The accounts test checks results by logging in
 * afterwards. open builds a screen from scratch, and click builds the screen that a click starts,
 * from the Intent the click recorded. login returns the Intent the login screen starts, which is
 * null when the login is refused.
 */
package com.selderix.pos.view.activity.posSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cydezo.pos.Screens;
import com.cydezo.pos.app.App;
import com.cydezo.pos.service.PosManager;
import com.cydezo.pos.view.aty.MainAty;
import com.cydezo.pos.view.aty.NavAty;
import com.selderix.dahuapos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.view.activity.posSetting.key.EBSICCDLKATY;
import com.selderix.pos.view.activity.posSetting.key.ICKeyActivity;
import com.selderix.pos.view.activity.posSetting.key.ICKeySettingActivity;
import com.selderix.pos.view.activity.posSetting.key.WriteMajorKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PosSettingTest {

    @Before
    public void start() {
        Screens.onTerminal();
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Builds the screen with a default Intent and takes it through setup.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Clicks the view and opens the screen that the click starts. */
    static Activity click(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // If the click starts nothing, next is null and the following line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The target class is resolved by name, and the screen is built with the Intent itself, so
        // its extras reach it.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static void set(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The screen that the login screen opens for the user, or null. */
    static Intent login(String user, String password) {
        MainAty login = open(MainAty.class);
        Screens.type(login, R.id.ctxt_account, user);
        Screens.type(login, R.id.pwdView_login, password);
        login.findViewById(R.id.btn_login).performClick();
        // Null means the login screen started no screen for this user and password.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void eachMenuOpensItsScreen() throws Exception {
        // Each row gives the screen to open, the button to click, the class expected to start and
        // its expected title.
        Object[][] paths = {
                {PosParamSettingMenuActivity.class, R.id.terminalParam, MerchantSettingActivity.class, "商户参数设置"},
                {PosParamSettingMenuActivity.class, R.id.communicationParam, ParamSettingActivity.class, "通讯参数设置"},
                {PosParamSettingMenuActivity.class, R.id.dealFun, DealFunctionParamSettingActivity.class, "交易功能设置"},
                {PosParamSettingMenuActivity.class, R.id.terminalPassword, KeySettingActivity.class, "终端密钥管理"},
                {PosParamSettingMenuActivity.class, R.id.modifyPassword, ModifyPasswordMenuActivity.class, "修改管理员密码"},
                {PosParamSettingMenuActivity.class, R.id.otherDealParam, com.cydezo.pos.view.activity.OtherDealParamSettingActivity.class, "其他功能设置"},
                {PosParamSettingMenuActivity.class, R.id.accountmanager, AccountManagerActivity.class, "账户管理"},
                {DealFunctionParamSettingActivity.class, R.id.cardDealSetting, PosDealManageActivity.class, "交易开关设置"},
                {DealFunctionParamSettingActivity.class, R.id.passwordManage, PosPasswordManageActivity.class, "交易密码设置"},
                {DealFunctionParamSettingActivity.class, R.id.cardManage, CardManageActivity.class, "卡片管理"},
                {KeySettingActivity.class, R.id.keyParam, KeyActivity.class, "主密钥设置"},
                {KeySettingActivity.class, R.id.downloadParam, EBSICCDLKATY.class, "IC卡登录"},
                {ICKeySettingActivity.class, R.id.keyIC, EBSICCDLKATY.class, "IC卡登录"},
                {BaseTerminalParamSettingActivity.class, R.id.merchantSetting, MerchantSettingActivity.class, "商户参数设置"},
                {AccountManagerActivity.class, R.id.add_director, AddUserInfoActivity.class, "增加主管员"},
                {AccountManagerActivity.class, R.id.look_allacount, QuaryUserActivity.class, "查看所有账户"},
        };
        for (Object[] path : paths) {
            Activity screen = click(open((Class<? extends Activity>) path[0]), (Integer) path[1]);
            assertEquals(path[2], screen.getClass());
            assertEquals(path[3], Screens.text(screen, R.id.title));
        }
        // started by Intent only
        assertEquals("商户信息", Screens.text(open(InfoActivity.class), R.id.title));
        assertEquals("IC卡参数设置", Screens.text(open(ICParamSettingActivity.class), R.id.title));
        assertEquals("IC卡导密钥", Screens.text(open(ICKeyActivity.class), R.id.title));
        assertEquals("IC卡导密钥", Screens.text(open(WriteMajorKey.class), R.id.title));
    }

    @Test
    public void merchantAndCommunicationSettingsAreSaved() throws Exception {
        MerchantSettingActivity merchant = open(MerchantSettingActivity.class);
        set(merchant, R.id.merchantId, "12345678901234");
        // A 14-digit merchant number is refused; the 15-digit number below is accepted.
        merchant.findViewById(R.id.confirm).performClick();
        assertEquals("请输入正确商户号", Screens.lastMessage());
        set(merchant, R.id.merchantId, "123456789012345");
        set(merchant, R.id.terminalNo, "87654321");
        set(merchant, R.id.merchantName, "测试商户");
        merchant.findViewById(R.id.confirm).performClick();
        // A valid save closes the screen.
        assertTrue(merchant.isFinishing());
        assertEquals("87654321", ParamsSettingConfig.getsTermId(App.app));
        InfoActivity info = open(InfoActivity.class);
        assertEquals("测试商户", Screens.text(info, R.id.merName));
        assertEquals("123456789012345", Screens.text(info, R.id.merNumber));

        ParamSettingActivity comm = open(ParamSettingActivity.class);
        set(comm, R.id.pzNumber, "100");
        // A trace number of three digits is refused, because it must be six long, as 000100 is.
        comm.findViewById(R.id.save).performClick();
        assertEquals("凭证号长度必须为6！", Screens.lastMessage());
        set(comm, R.id.pzNumber, "000100");
        set(comm, R.id.IPadress, "127.0.0.2");
        set(comm, R.id.IPport, "25202");
        comm.findViewById(R.id.save).performClick();
        assertEquals("保存成功！", Screens.lastMessage());
        assertEquals("000100", ParamsSettingConfig.getiNowTraceNo(App.app));
        assertEquals("127.0.0.2:25202", ParamsSettingConfig.getsIPAddr(App.app) + ":" + ParamsSettingConfig.getsIPport(App.app));
    }

    @Test
    public void dealLimitsAndSwitchesAreSavedAndRead() throws Exception {
        DealFunctionParamSettingActivity deal = open(DealFunctionParamSettingActivity.class);
        // The maximum number of transactions shows 500 before any change.
        assertEquals("500", Screens.text(deal, R.id.maxDealNumber));
        set(deal, R.id.printNumber, "4");
        deal.findViewById(R.id.back).performClick();
        // A print count of 4 is refused with a message, and the screen stays open.
        assertEquals("打印小票数量必须大于0张  小于4张", Screens.lastMessage());
        assertFalse(deal.isFinishing());
        set(deal, R.id.printNumber, "1");
        set(deal, R.id.maxDealNumber, "1");
        deal.findViewById(R.id.back).performClick();
        // A print count of 1 and a maximum of 1 are accepted, and the screen closes.
        assertTrue(deal.isFinishing());
        ((CheckBox) deal.findViewById(R.id.shieldCardNo)).setChecked(false);
        // Unticking the box stores status 0 at once, without a save button.
        assertEquals(0, TmsDealManage.selectStatusByDealCode(TmsDealManage.pos_hand_shield_cardNo, App.app));

        TranslogPPDBopr.insertTransLog(App.app, new TranslogModel());
        PosManager.saleTask(deal, null, new PosInputDatas());
        // With the maximum at 1 and one logged row, a new sale is refused until settlement.
        assertEquals("超过最大交易笔数,请先结算", Screens.lastMessage());

        PosDealManageActivity switches = open(PosDealManageActivity.class);
        ListView list = (ListView) switches.findViewById(R.id.listview);
        // The first row of the switches list is the checkbox for 撤销, and clicking it turns
        // pos_revoke off.
        CheckBox revoke = (CheckBox) list.getAdapter().getView(0, null, list);
        assertEquals("撤销", revoke.getText().toString());
        revoke.performClick();
        assertEquals(TmsDealManage.off, TmsDealManage.selectStatusByDealCode(TmsDealManage.pos_revoke, App.app));

        ICParamSettingActivity ic = open(ICParamSettingActivity.class);
        set(ic, R.id.uploadNumber, "0");
        ic.findViewById(R.id.back).performClick();
        // An upload count of 0 is refused, and the screen stays open.
        assertFalse(ic.isFinishing());
        set(ic, R.id.uploadNumber, "5");
        ((CheckBox) ic.findViewById(R.id.supportShoot)).setChecked(false);
        ic.findViewById(R.id.back).performClick();
        // The count 5 and the unticked support box are both stored once back is clicked.
        assertEquals("5", TmsDealManage.selectValueByDealCode(TmsDealManage.pos_nfc_upload_number_offline, App.app));
        assertEquals(0, TmsDealManage.selectStatusByDealCode(TmsDealManage.pos_support_shoot, App.app));
    }

    @Test
    public void changedPasswordsAndAccountsDecideWhoLogsIn() throws Exception {
        UpdateManagePasswordActivity update = (UpdateManagePasswordActivity) click(open(ModifyPasswordMenuActivity.class),
                R.id.modifyManagerPassword);
        assertEquals("修改管理员密码", Screens.text(update, R.id.title));
        set(update, R.id.guanliyuanhao, "99");
        set(update, R.id.oldpassword, "11111111");
        set(update, R.id.newpassword, "87654321");
        set(update, R.id.newpassword1, "87654321");
        update.findViewById(R.id.update).performClick();
        // Wrong old password for manager 99. The next attempt uses 12345678.
        assertEquals("输入密码错误！", Screens.lastMessage());
        set(update, R.id.oldpassword, "12345678");
        update.findViewById(R.id.update).performClick();
        assertTrue(update.isFinishing());
        // After the change, the old password no longer opens any screen, and the new one opens
        // NavAty.
        assertNull(login("99", "12345678"));
        assertEquals(NavAty.class.getName(), login("99", "87654321").getComponent().getClassName());

        AccountManagerActivity accounts = open(AccountManagerActivity.class);
        AddUserInfoActivity add = (AddUserInfoActivity) click(accounts, R.id.add_operater);
        set(add, R.id.ed_add_user, "123");
        set(add, R.id.ed_add_pass, "1111");
        set(add, R.id.ed_add_twopass, "1111");
        add.findViewById(R.id.btn_add_opera).performClick();
        assertEquals("创建成功！", Screens.lastMessage());
        // A second save with the same operator number is refused.
        add.findViewById(R.id.btn_add_opera).performClick();
        assertEquals("此编号已经存在！", Screens.lastMessage());
        ListView users = (ListView) click(accounts, R.id.look_allacount).findViewById(R.id.listview_alluse);
        // The new account is the last row, with the operator level.
        View row = users.getAdapter().getView(users.getCount() - 1, null, users);
        assertEquals("级    别: 操作员", ((TextView) row.findViewById(R.id.all_quary_type)).getText().toString());
        assertEquals(NavAty.class.getName(), login("123", "1111").getComponent().getClassName());

        DeleteOperaterActivity delete = (DeleteOperaterActivity) click(accounts, R.id.delete_operater);
        set(delete, R.id.ed_delete_user, "123");
        set(delete, R.id.ed_delete_pass, "1111");
        delete.findViewById(R.id.btn_delete_opera).performClick();
        assertEquals("删除成功！", Screens.lastMessage());
        // Once the operator is deleted, its login opens no screen.
        assertNull(login("123", "1111"));

        // Operator 01's password changes from 560000 to 135790.
        update = (UpdateManagePasswordActivity) click(open(ModifyPasswordMenuActivity.class), R.id.modifyOperPassword);
        set(update, R.id.guanliyuanhao, "01");
        set(update, R.id.oldpassword, "560000");
        set(update, R.id.newpassword, "135790");
        set(update, R.id.newpassword1, "135790");
        update.findViewById(R.id.update).performClick();
        App.app.onCreate(); // the next start keeps it
        assertEquals(NavAty.class.getName(), login("01", "135790").getComponent().getClassName());
    }
}
