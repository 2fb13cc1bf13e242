/*
 * Builds the "0320" confirmation for cancelling a waybill payment, with the same steps as
 * PayMentHelp. The JSON slots are reversed: the WaybillModel sits in YhTransNo and the cancel
 * response in NodeID. The response supplies the PAN, RRN, STAN, settle date, local date and time,
 * and its field 48. The waybill supplies the original payment's rrn, string2 and time.
 */
package com.cydezo.pos.iso8583;

import android.content.Context;

import com.cydezo.pos.view.model.WaybillModel;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.StringUtil;
import com.cydezo.pos.view.utils.TimeUtil;
import com.google.gson.Gson;
import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

public class SaleReturnConfirmHelp extends CupBaseHelp {
    @Override
    public StIOS8583 getSendPackage(PosInputDatas posInStr, Context mContext) throws Exception {
        StIOS8583 stIOS8583;
        WaybillModel waybillModel = new Gson().fromJson(posInStr.getYhTransNo(),WaybillModel.class);
        StIOS8583 recieve8583 = new Gson().fromJson(posInStr.getNodeID(),StIOS8583.class);

        stIOS8583 = new StIOS8583();
        Log.printLog("【缴费撤销确认】");

        stIOS8583.szMsgCode = "0320";
        stIOS8583.szProcCode = "290000";

        stIOS8583.szPan = recieve8583.szPan;
        stIOS8583.szSettleDate = recieve8583.szSettleDate;
        stIOS8583.szRRN = recieve8583.szRRN;
        String tcpz = "" + ConfigUtil.getiNowTraceNo(mContext);
        stIOS8583.szSTAN = Funs.haoAddOne(tcpz);
        stIOS8583.szTermID = ConfigUtil.getsTermId(mContext);//终端号
        stIOS8583.szMerchantID =  ConfigUtil.getsUnitNum(mContext);//商户号

        // This header starts with "XCV" and has eight zeros where the payment header has a date.
        // It still copies positions 35 to 46 of the response's field 48, so substring throws if
        // that field is shorter than 47 characters.
        stIOS8583.szField48 = "X" + "CV"
                + "29002021"
                + " "
                + StringUtil.addsp(stIOS8583.szMerchantID, 15)
                + StringUtil.addsp(stIOS8583.szTermID, 8)
                + "00000000"
                + StringUtil.addsp("", 10)
                + "02"
                + StringUtil.addsp(recieve8583.szField48.substring(35, 47), 12)
                + StringUtil.addsp("", 30);
        // Original payment values come from the waybill and cancel values from the response. Both
        // date stamps join TimeUtil.getYear() to unpadded text, so their width depends on
        // waybill.time and on the response's local date and time.
        String othersfile48 = "06"
                + StringUtil.addsp(posInStr.getUserNo(), 14)                     //油站编号
                + StringUtil.addsp(posInStr.getsWayNumber(), 25)               //业务单号（运单号）
                + StringUtil.addsp(posInStr.getAmt(), 10)                     //代收款
                + StringUtil.addsp("0", 10)      //预留10
                + StringUtil.addsp(recieve8583.szPan, 19)                     //交易卡号
                + StringUtil.addsp(waybillModel.rrn, 12)                   //原交易系统参考号
                + StringUtil.addsp(waybillModel.string2, 6)                               //原平台交易流水号
                + TimeUtil.getYear() + waybillModel.time                              //原平台交易日期
                + StringUtil.addsp(recieve8583.szRRN, 12)                 //撤销交易系统参考号
                + StringUtil.addsp(recieve8583.szSTAN, 6)                                 //平台撤销交易流水号
                + TimeUtil.getYear() + recieve8583.szLocalDate + recieve8583.szLocalTime              //撤销交易日期【缴费时平台返回交易日期时间】
                + "00000000"                                                     //撤销金额
                + StringUtil.addsp(posInStr.getOilMass(), 20)                     //撤销量
                + "#";

        stIOS8583.szField48 = stIOS8583.szField48 +
                //---------------------------------------------------------48域 第一包
                othersfile48.length() +
                othersfile48;  //域48数据 第一包
        Log.printLog(stIOS8583.szField48.replace(StringUtil.addsp(recieve8583.szPan, 19), StringUtil.addsp("", 19)));

        //生成批次号
        stIOS8583.szField60 = "00" + Funs.FormatWithZero(ConfigUtil.getiNowBatchNo(mContext), "000000") + "363";
        stIOS8583.file64 = "0000000000000000";

        return stIOS8583;
    }

}
