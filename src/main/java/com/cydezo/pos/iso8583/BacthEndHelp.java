/*
 * Builds a 0320 request from stored settings and the local transaction log. It refuses to build
 * when the log is empty. Field 48 carries the record count, and field 60 carries management type,
 * batch number and "201".
 */
package com.cydezo.pos.iso8583;

import android.content.Context;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.util.List;

public class BacthEndHelp  extends CupBaseHelp {
    @Override
    public StIOS8583 getSendPackage(PosInputDatas posInputDatas, Context context) throws Exception {
        StIOS8583 glSendPack;
        Log.printLog("【批上送结束】");
        List<TranslogModel> listTrans = TranslogPPDBopr.getTranslog(context);
        // An absent or empty log throws ClientException, so the caller gets an exception rather
        // than a message.
        if (listTrans == null || listTrans.size() == 0) {
            throw new ClientException("无交易记录");
        }
        glSendPack = new StIOS8583();
        glSendPack.szMsgCode = "0320";//交易类型码
        //交易流水号
        String tcpz = "" + ParamsSettingConfig.getiNowTraceNo(context);
        glSendPack.szSTAN = Funs.haoAddOne(tcpz);
        Log.printLog("tcpz:" + glSendPack.szSTAN);
        glSendPack.szTermID = ParamsSettingConfig.getsTermId(context);//终端号
        glSendPack.szMerchantID = ParamsSettingConfig.getsUnitNum(context);//商户号

        // The count of log entries is formatted against the "0000" pattern, so a log of 7 entries
        // starts from the text "7".
        glSendPack.szField48 = Funs.FormatWithZero("" + listTrans.size(), "0000");

        StringBuffer buffer = new StringBuffer();
        buffer.append("00"); // 管理类型码
        // The batch number is appended as returned, without the "000000" formatting the other
        // builders use.
        buffer.append(ParamsSettingConfig.getiNowBatchNo(context));   // 批次号
        buffer.append("201");

        glSendPack.szField60 = buffer.toString();

        return glSendPack;
    }
}
