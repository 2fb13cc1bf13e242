/*
 * Builds the "0320" payment confirmation for a waybill. The input must carry two JSON strings: an
 * earlier response in the YhTransNo slot and a WaybillModel in the NodeID slot. The response gives
 * the PAN, settle date, RRN, STAN, local date and time, and its field 48. The waybill gives the
 * fund, consignee and goods details. Field 48 is a fixed header followed by a length-prefixed body
 * built in two parts, and fields 60 and 64 are set last.
 */
package com.cydezo.pos.iso8583;

import android.content.Context;
import android.text.TextUtils;

import com.cydezo.pos.view.model.WaybillModel;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.StringUtil;
import com.cydezo.pos.view.utils.TimeUtil;
import com.google.gson.Gson;
import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.util.Date;

public class PayMentHelp extends CupBaseHelp {

    @Override
    public StIOS8583 getSendPackage(PosInputDatas posInStr, Context mContext) throws Exception {

        StIOS8583 stIOS8583 = new StIOS8583();
        // Gson returns null for null or empty JSON, so an empty slot makes the later field reads
        // throw NullPointerException.
        StIOS8583 Saleback8583 = new Gson().fromJson(posInStr.getYhTransNo(), StIOS8583.class);
        WaybillModel waybillModel = new Gson().fromJson(posInStr.getNodeID(), WaybillModel.class);

        Log.printLog("【缴费确认】");


        stIOS8583.szMsgCode = "0320";
        stIOS8583.szProcCode = "290000";

        stIOS8583.szPan = Saleback8583.szPan;
        stIOS8583.szSettleDate = Saleback8583.szSettleDate;
        stIOS8583.szRRN = Saleback8583.szRRN;
        // The new STAN comes from the stored trace number via Funs.haoAddOne. This method never
        // writes the result back to ConfigUtil.
        String tcpz = "" + ConfigUtil.getiNowTraceNo(mContext);
        stIOS8583.szSTAN = Funs.haoAddOne(tcpz);
        stIOS8583.szTermID = ConfigUtil.getsTermId(mContext);//终端号
        stIOS8583.szMerchantID = ConfigUtil.getsUnitNum(mContext);//商户号
        // In the header, merchant and terminal go through addsp with widths 15 and 8. The date is
        // the current year plus the four-character settle date. Then come the 12 characters at
        // positions 35 to 46 of the earlier field 48; substring throws if that field is shorter
        // than 47 characters.
        stIOS8583.szField48 = "QR" + "v"
                + "29002021"
                + " "
                + StringUtil.addsp(stIOS8583.szMerchantID, 15)
                + StringUtil.addsp(stIOS8583.szTermID, 8)
                + StringUtil.addsp(DateUtil.getYear(new Date()) + Saleback8583.szSettleDate, 8)
                + StringUtil.addsp("", 10)
                + "02"
                + StringUtil.addsp(Saleback8583.szField48.substring(35, 47), 12)
                + StringUtil.addsp("", 30);

        // In body part one, station and waybill numbers come from the input, and Agency_fund is
        // used twice. The original RRN and STAN are appended as received, with no width applied.
        String othersfile48 = "03"
                + StringUtil.addsp(posInStr.getUserNo(), 14)                     //油站编号
                + StringUtil.addsp(posInStr.getsWayNumber(), 25)               //业务单号（运单号）
                + StringUtil.addsp(waybillModel.Agency_fund, 10)                     //代收款
                + "02"
                + StringUtil.addsp("0", 10)      //预留10
                + "02"
                + StringUtil.addsp(waybillModel.Agency_fund, 10)                     //代收款
                + Saleback8583.szRRN                                             //原交易系统参考号
                + Saleback8583.szSTAN                                             //原平台交易流水号
                + StringUtil.addsp(DateUtil.getYear(new Date()) + Saleback8583.szSettleDate, 8);                       //原平台交易日期

        String date2 = "";
        // A local date and time stamp is used only when the local time has six characters. A
        // four-character local date is then prefixed with TimeUtil.getYear(); otherwise today's
        // date from TimeUtil.getDate2() is used. Without a valid time, the whole stamp comes from
        // TimeUtil.getDateTime2().
        if(!TextUtils.isEmpty(Saleback8583.szLocalTime) && Saleback8583.szLocalTime.length() == 6){
            //当设置时间不为空，且时间长度为6，那么需要设置日期，日期加入时间构成日期时间格式
            if(!TextUtils.isEmpty(Saleback8583.szLocalDate) && Saleback8583.szLocalDate.length() == 4){
                date2 = TimeUtil.getYear() + Saleback8583.szLocalDate;//yyyyMMdd
            }else{
                date2 = TimeUtil.getDate2();//yyyyMMdd
            }
            date2 = date2 + Saleback8583.szLocalTime;//yyyyMMddHHmmss
        }else{
            date2 = TimeUtil.getDateTime2();//yyyyMMddHHmmss
        }
        String othersfile482 =
                StringUtil.addsp(waybillModel.Platform_serial_number, 20)              //平台交易流水号
                        + date2                                                          //平台交易时间YYYYMMDDhis
                        + StringUtil.addsp(Saleback8583.szPan, 19)                         //交易卡号全
                        + "0"                                                             //交易类型
                        + StringUtil.addsp(waybillModel.Consignee, 30)                      //收货单位
                        + StringUtil.addsp(waybillModel.ShopID, 10)                         //商品编号【收货单号】
                        + StringUtil.addsp(waybillModel.ShopName, 30)                       //商品名称
                        + StringUtil.addsp(waybillModel.ShopOrderNo, 25)                       //商品编号【派车单号】
                        + "#";

        othersfile48 = othersfile48 + othersfile482;

        stIOS8583.szField48 = stIOS8583.szField48 +
                //---------------------------------------------------------48域 第一包
                StringUtil.addsp(othersfile48.getBytes("GBK").length + "", 3) +
                othersfile48;  //域48数据 第一包
        // The 19-wide PAN text is swapped for 19 blanks only in the logged copy; the message
        // itself keeps the PAN.
        Log.printLog(stIOS8583.szField48.replace(StringUtil.addsp(Saleback8583.szPan, 19), StringUtil.addsp("", 19)));

        //生成批次号
        stIOS8583.szField60 = "00" + Funs.FormatWithZero(ConfigUtil.getiNowBatchNo(mContext), "000000") + "362";
        stIOS8583.file64 = "0000000000000000";

        return stIOS8583;
    }
}
