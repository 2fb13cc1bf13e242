/*
 * Builds a 0320 TC-value upload message from the ISO 8583 request saved on the transaction record
 * that PosInputDatas carries. The saved request is unpacked, and its card, amount, trace,
 * entry-mode, terminal, merchant and IC-card fields are copied into a new StIOS8583. Fields 60 and
 * 62 are then added. Any exception is logged and turns into a null return.
 */
package com.cydezo.pos.iso8583;

import android.content.Context;

import com.cydezo.pos.util.Iso8583Util;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.log.Log;

/**
 * Tc值 上送
 *
 */
public class TcValuesHelp extends CupBaseHelp {

    @Override
    public StIOS8583 getSendPackage(PosInputDatas posInputDatas, Context context) throws Exception {

        try {
            Log.printLog("【Tc值上送】");
            TranslogModel translogModel = posInputDatas.getTranslogModel();
            if (translogModel == null) {
                Log.printLog("无交易记录");
            }

            //获取发送的8583
            String sent8583 = translogModel.getS8583Send();

            if (sent8583 == null || sent8583.trim().equals("")) {
                Log.printLog("无交易记录");
            }

            // Parsing the saved request string back into fields means the upload repeats the
            // values sent in the original request instead of rebuilding them.
            StIOS8583 sentPack = Iso8583Util.UnPack85831(sent8583);
            if (sentPack == null) {
                Log.printLog("无交易记录");
            }

            StIOS8583 stIOS8583 = new StIOS8583();

            stIOS8583.szMsgCode = "0320";//消息类型
            stIOS8583.szPan = sentPack.szPan;//主账号
            stIOS8583.szSTAN = sentPack.szSTAN;//系统跟踪号
            stIOS8583.szTranAmt = sentPack.szTranAmt;//交易金额
            stIOS8583.szEntryMode = sentPack.szEntryMode;//服务点输入方式
            stIOS8583.szPanSeqNo = sentPack.szPanSeqNo;//主账号序列号
            stIOS8583.szTermID = sentPack.szTermID;//POS终端号
            stIOS8583.szMerchantID = sentPack.szMerchantID;//商户号
            stIOS8583.sICCData = sentPack.sICCData;//IC卡数据
            StringBuffer buffer60 = new StringBuffer();
            buffer60.append("00");
            // Unlike the sign-out message, this batch number comes from ParamsSettingConfig and is
            // appended without zero padding.
            buffer60.append(ParamsSettingConfig.getiNowBatchNo(context));
            buffer60.append("203");
            buffer60.append("50");
            stIOS8583.szField60 = buffer60.toString();


            StringBuffer buffer62 = new StringBuffer();
            buffer62.append("00");
            buffer62.append("00");
            // Field 62 is "0000", then the original amount field text, then "156". For example, an
            // amount field of 000000001000 gives 0000000000001000156.
            buffer62.append(sentPack.szTranAmt);
            buffer62.append("156");
            stIOS8583.szField62 = buffer62.toString();

            return stIOS8583;
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("TcValuesHelp:"+e.toString());
            return null;
        }

    }
}
