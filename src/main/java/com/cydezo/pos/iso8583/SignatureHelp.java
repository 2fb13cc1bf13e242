/*
 * Builds the electronic-signature message (type 0820) for a finished sale. getYhTransNo must hold
 * the JSON of the sale's response StIOS8583. From it the trace number, settle date, reference
 * number, the start of field 48 and the receipt data in sICCData are taken. get55File turns twelve
 * values into a chain of tag-length-value hex strings through three encoders: SetStrTlv for text,
 * SetNTlv for digits padded at the end, and SetNTlv1 for digits padded at the front. The signature
 * image goes into field 62 as hex.
 */
package com.cydezo.pos.iso8583;

import android.content.Context;

import com.cydezo.pos.view.MyInputData;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.google.gson.Gson;
import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.util.Date;

/**
 * 电子签名
 */
public class SignatureHelp extends CupBaseHelp {

    @Override
    public StIOS8583 getSendPackage(PosInputDatas posInStr, Context context) throws Exception {
        // The input must be a MyInputData, since the phone and image bytes exist only there. Any
        // other PosInputDatas throws ClassCastException.
        MyInputData inputData = (MyInputData) posInStr;
        StIOS8583 stIOS8583 = new StIOS8583();
        Log.printLog("【电子签名】");
        stIOS8583.szMsgCode = "0820";
        String str = posInStr.getYhTransNo();

        // Unlike the sale-cancel builder, parse errors are not caught here and propagate to the
        // caller.
        StIOS8583 Saleback8583 = new Gson().fromJson(str, StIOS8583.class);


        stIOS8583.szPan = inputData.getPan();
        stIOS8583.szTranAmt = Funs.StrAmtTOStr(inputData.getAmt());
        stIOS8583.szSTAN = Saleback8583.szSTAN;
        stIOS8583.szSettleDate = Saleback8583.szSettleDate;
        stIOS8583.szRRN = Saleback8583.szRRN;
        stIOS8583.szTermID = ConfigUtil.getsTermId(context);
        stIOS8583.szMerchantID = ConfigUtil.getsUnitNum(context);
        // Only the first 8 characters are sent. A field of 8 or fewer characters is not copied,
        // and field 48 stays unset.
        if (Saleback8583.szField48 != null && Saleback8583.szField48.length() > 8)
            stIOS8583.szField48 = Saleback8583.szField48.substring(0, 8);


        Log.printLog("流水：" + stIOS8583.szSTAN + "   file48:" + stIOS8583.szField48);

        // The twelve arguments map in order to tags FF00 through FF0B. The response text is split
        // after 11 characters, so a non-null szAddRspData shorter than 11 throws
        // StringIndexOutOfBoundsException. The date value is the current year followed by the
        // sale's local date and time.
        stIOS8583.sICCData = get55File(ConfigUtil.getsUnitChnName(context), "消费",
                "001", Saleback8583.szAddRspData != null ? Saleback8583.szAddRspData.substring(0, 11) : "",
                Saleback8583.szAddRspData != null ? Saleback8583.szAddRspData.substring(11, Saleback8583.szAddRspData.length()) : "",
                Saleback8583.szExpDate, DateUtil.getYear(new Date()) + Saleback8583.szLocalDate + Saleback8583.szLocalTime,
                Saleback8583.szAuthCode == null ? "" : Saleback8583.szAuthCode, "000000000000", "",
                "156",inputData.phone);
        // Keeps characters 2 to 7 of the sale's field 60, where the other builders place the batch
        // number. The sale's field 60 must therefore be at least 8 characters long.
        stIOS8583.szField60 = "07" + Saleback8583.szField60.substring(2, 8) + "800";

        stIOS8583.szField62 = Funs.byte2hex(inputData.imgbs);


        stIOS8583.file64 = "0000000000000000";
        return stIOS8583;
    }

    /**
     * Any count other than exactly twelve values yields an empty string.
     */
    private String get55File(String... values) {
        StringBuffer stringBuffer = new StringBuffer();
        if (values != null && values.length == 12) {

            stringBuffer.append(SetStrTlv("FF00", values[0]));//FF00商户中文名称
            stringBuffer.append(SetStrTlv("FF01", values[1]));//FF01交易说明
            stringBuffer.append(SetNTlv("FF02", values[2]));//FF02交易代码
            stringBuffer.append(SetStrTlv("FF03", values[3]));//FF03银行返回信息（前11位）
            stringBuffer.append(SetStrTlv("FF04", values[4]));//FF04银行返回信息（其余部分）
            stringBuffer.append(SetNTlv("FF05", values[5]));//FF05有效期
            stringBuffer.append(SetNTlv("FF06", values[6]));//FF06 交易日期与时间
            stringBuffer.append(SetStrTlv("FF07", values[7]));//FF07授权
            stringBuffer.append(SetNTlv("FF08", values[8]));
            stringBuffer.append(SetStrTlv("FF09", values[9]));
            stringBuffer.append(SetStrTlv("FF0A", values[10]));//FF0A 货币代码
            stringBuffer.append(SetNTlv1("FF0B", values[11]));//FF0B 电话号码
        }
        return stringBuffer.toString();
    }

    /**
     * Each GBK byte becomes two characters, so the array is twice the byte length. For example, a
     * 2-byte value gives tag + "02" + 4 characters. An empty value or an encoding error returns
     * "", so that tag is left out. Because of %02X, lengths above 255 produce more than two length
     * digits.
     */
    private String SetStrTlv(String strTag, String strValue) {
        String strReturn = "";
        try {
            byte[] bytes = strValue.getBytes("GBK");
            long lLenth = bytes.length;
            if (lLenth == 0) {
                strReturn = "";
            } else {
                String strlen = String.format("%02X", lLenth);
                byte[] temp = new byte[(int) (lLenth * 2)];
                Funs.BcdToAsc(temp, bytes, temp.length);
                String tempstrvalue = new String(temp);
                strReturn = strTag + strlen + tempstrvalue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strReturn;
    }

    private String SetNTlv(String strTag, String strValue) {
        String strReturn = "";
        // The length counts bytes of packed digits. For example, "12345" gives (5+1)/2 = 3, so the
        // result is tag + "03" + "12345F". An empty value returns "" and drops the tag.
        int lLenth = (strValue.length() + 1) / 2;
        if (lLenth == 0) {
            strReturn = "";
        } else {
            String strlen = String.format("%02X", lLenth);
            String tempstrvalue = "";
            if (strValue.length() % 2 != 0)
                tempstrvalue = strValue + "F";
            else tempstrvalue = strValue;
            strReturn = strTag + strlen + tempstrvalue;
        }
        return strReturn;
    }

    private String SetNTlv1(String strTag, String strValue) {
        String strReturn = "";
        // Same byte count as SetNTlv, but an odd-length value gets a leading "0". For example,
        // "123" becomes "FF0B" + "02" + "0123".
        int lLenth = (strValue.length() + 1) / 2;
        if (lLenth == 0) {
            strReturn = "";
        } else {
            String strlen = String.format("%02X", lLenth);
            String tempstrvalue = "";
            if (strValue.length() % 2 != 0)
                tempstrvalue = "0" + strValue;
            else tempstrvalue = strValue;
            strReturn = strTag + strlen + tempstrvalue;
        }
        return strReturn;
    }
}
