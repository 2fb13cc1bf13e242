/*
 * Builds the sign-on message: type 0800 with an empty processing code, the next trace number, and
 * the terminal and merchant ids. Field 60 holds "00", the stored batch number and "003", and field
 * 63 holds "001".
 */
package com.cydezo.pos.iso8583;

import android.content.Context;

import com.cydezo.pos.view.utils.ConfigUtil;
import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

/**
 * 签到
 */
public class SignHelp extends CupBaseHelp {

    @Override
    public StIOS8583 getSendPackage(PosInputDatas posInStr, Context context) throws Exception {
        StIOS8583 stIOS8583 = new StIOS8583();
        Log.printLog("【签到】");
        stIOS8583.szMsgCode = "0800";//签到消息类型
        stIOS8583.szProcCode = "";
        // The incremented trace number is only read here, not saved.
        stIOS8583.szSTAN = Funs.haoAddOne(ConfigUtil.getiNowTraceNo(context) + "");
        stIOS8583.szTermID = ConfigUtil.getsTermId(context);
        stIOS8583.szMerchantID = ConfigUtil.getsUnitNum(context);
        stIOS8583.szField60 = "00" + Funs.FormatWithZero(ConfigUtil.getiNowBatchNo(context), "000000") + "003";
        stIOS8583.szField63 = "001";
        return stIOS8583;
    }
}
