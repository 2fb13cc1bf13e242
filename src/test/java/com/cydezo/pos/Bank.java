package com.cydezo.pos;

import com.chinaums.host.AcquirerHost;
import com.cydezo.pos.app.App;
import com.cydezo.pos.view.frag.WaybillFrag;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.selderix.pos.utils.funs.Funs;

/** The stand-in acquirer host, and the terminal set up to reach it as its settings screens would. */
public final class Bank {

    /** The terminal master key, loaded into the PED as WaybillFrag does. */
    public static final String MASTER_KEY = "0123456789ABCDEFFEDCBA9876543210";
    /** The port that SaleAty fixes for the waybill host; the bank host is set to the same. */
    public static final int PORT = 25201;

    /**
     * Holds only static helpers; never instantiated.
     */
    private Bank() {
    }

    /** Starts the host, points the terminal's communication settings at it and loads the master key. */
    public static AcquirerHost host() throws Exception {
        AcquirerHost host = new AcquirerHost(PORT, MASTER_KEY);
        host.setLogisticsKey(MASTER_KEY);
        ConfigUtil.updateParams(App.app, "6000070000", "127.0.0.1", String.valueOf(PORT), "30", "3");
        byte[] key = Funs.StrToHexByte(MASTER_KEY);
        WaybillFrag.Selderix_WriteAllMKey((byte) key.length, key, Integer.parseInt(ConfigUtil.getiMKIndex(App.app)));
        // The same key bytes go into index 10 as well as the configured master-key index.
        WaybillFrag.Selderix_WriteAllMKey((byte) key.length, key, 10);
        // Registers the terminal id as read back from the settings, so a test that changes the id
        // afterwards gets a refusal from the host.
        host.registerTerminal(ConfigUtil.getsTermId(App.app));
        return host;
    }
}
