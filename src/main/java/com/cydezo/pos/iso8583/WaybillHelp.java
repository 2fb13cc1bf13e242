/*
 * Builds the waybill query request with message type 0100, processing code 310000, the next trace
 * number and currency 156. Field 48 starts with a fixed-width header: a prefix, the merchant id
 * padded to 15, the terminal id padded to 8, blank reserved areas and version flag "02". It then
 * carries a length-prefixed block with the back-end user number and the waybill number, ending in
 * "#".
 */
package com.cydezo.pos.iso8583;

import android.content.Context;

import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.StringUtil;
import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

public class WaybillHelp extends CupBaseHelp {

    @Override
    public StIOS8583 getSendPackage(PosInputDatas posInStr, Context context) throws Exception {
        StIOS8583 stIOS8583 = new StIOS8583();
        Log.printLog("【运单查询】");
        stIOS8583.szMsgCode = "0100";//消息类型
        stIOS8583.szProcCode = "310000";
        stIOS8583.szSTAN = Funs.haoAddOne(ConfigUtil.getiNowTraceNo(context) + "");
        stIOS8583.szTermID = ConfigUtil.getsTermId(context);
        stIOS8583.szMerchantID = ConfigUtil.getsUnitNum(context);
        // Positions in this header are fixed. Changing any width shifts every later part for the
        // receiver.
        stIOS8583.szField48 = new StringBuffer().append("WLV29002").append("021").append(" ")
                .append(StringUtil.addsp(stIOS8583.szMerchantID,15))
                .append(StringUtil.addsp(stIOS8583.szTermID,8))
                .append(StringUtil.addsp("",18))//预留信息
                .append("02")//版本体现标识
                .append(StringUtil.addsp("",12))//后台订单
                .append(StringUtil.addsp("",30))//预留信息
                .toString();
        String sDate48 = new StringBuffer().append("04")
                .append(StringUtil.addsp(posInStr.getUserNo(), 14))//后台用户号
                .append(StringUtil.addsp(posInStr.getsWayNumber(), 25))//运单编号
                .append("#")
                .toString();
        // The block is preceded by its own length padded to 3. For example, when addsp yields
        // exactly 14 and 25 characters, the block is 2+14+25+1 = 42 characters long.
        stIOS8583.szField48 += StringUtil.addsp(sDate48.length()+"",3)+sDate48;
        stIOS8583.szCurrencyCode = "156";//交易货币代码
        stIOS8583.file64 = "0000000000000000";
        return stIOS8583;
    }
}
