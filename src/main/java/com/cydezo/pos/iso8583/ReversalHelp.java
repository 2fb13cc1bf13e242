/*
 * Builds a 0400 reversal from the first stored reversal record. The saved request string is
 * converted to BCD bytes and unpacked with the shared ISO 8583 utility. Most of its fields are
 * then copied into a new message. Response code, currency and field 64 are set to fixed values
 * instead of copied.
 */
package com.cydezo.pos.iso8583;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cydezo.pos.util.Iso8583Util;
import com.selderix.pos.db.bill.ReverPPDBopr;
import com.selderix.pos.db.model.ReverModel;
import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.util.List;

public class ReversalHelp extends CupBaseHelp {
    @SuppressLint("SimpleDateFormat")
    @Override
    public StIOS8583 getSendPackage(PosInputDatas posInputDatas, Context context)
            throws Exception {
        StIOS8583 glSendPack;
        Log.printLog("【冲正】");

        List<ReverModel> listRever = ReverPPDBopr.getRever(context);
        if (listRever == null || listRever.size() == 0)
            Log.printLog("无冲正数据");

        // Only the first record is used; any later records are not read here.
        ReverModel rever = listRever.get(0);

        String packString = rever.getSend8583();

        if (packString == null || packString.trim().equals(""))
            Log.printLog("无冲正数据");


        Iso8583UtilImpl iso8583Util = Iso8583Util.getIso8583Util();
        byte[] src = packString.getBytes();
        // The buffer is half the input length because AscToBcd packs two ASCII characters into
        // each byte; a 120-character string gives 60 bytes to unpack.
        byte[] dest = new byte[src.length / 2];
        byte[] Rlen = new byte[2];
        Funs.AscToBcd(dest, src, src.length);

        StIOS8583 tms8583 = iso8583Util.UnPack8583(dest,
                dest.length);

        if (tms8583 == null)
            Log.printLog("冲正数据有误");

        glSendPack = new StIOS8583();
        glSendPack.szMsgCode = "0400";//交易类型码
        // Processing code, card, amount, trace number and the fields that follow come from the
        // stored request, so the reversal describes the same transaction.
        glSendPack.szProcCode = tms8583.szProcCode;//交易处理码
        glSendPack.szPan = tms8583.szPan;//主账号
        glSendPack.szTranAmt = tms8583.szTranAmt;//金额
        glSendPack.szSTAN = tms8583.szSTAN;//流水号
        glSendPack.szExpDate = tms8583.szExpDate;//有效期
        glSendPack.szEntryMode = tms8583.szEntryMode;//服务点输入码
        glSendPack.szPanSeqNo = tms8583.szPanSeqNo;//卡序列号
        glSendPack.szSvrCode = tms8583.szSvrCode;//服务点条件码
        glSendPack.szAuthCode = tms8583.szAuthCode;//授权码

        // The response code is fixed at "06" rather than taken from the stored message.
        glSendPack.szRspCode = "06";//应答码

        glSendPack.szTermID = tms8583.szTermID;//终端号
        glSendPack.szMerchantID = tms8583.szMerchantID;//商户号

        glSendPack.szField48 = tms8583.szField48;//自定义域

        glSendPack.szCurrencyCode = "156";// 货币代码

        glSendPack.sICCData = tms8583.sICCData;//IC卡数据域

        glSendPack.szField60 = tms8583.szField60;//自定义域60

        // Field 64 is set to sixteen zero characters.
        glSendPack.file64 = "0000000000000000";

        return glSendPack;
    }

}
