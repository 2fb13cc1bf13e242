/*
 * Builds ISO 8583 field strings for the KqFuns pinpad path: entry mode, PIN block, encrypted track
 * 2, amount, fields 60 and 61, TLV strings for field 46, and the MAC for field 64. Each crypto
 * step calls a KqFuns helper that returns 0 on success, and any other code raises ClientException.
 * getFile22 depends on a field 52 string the caller has already built. getFile64 works on an
 * assembled StIOS8583 package.
 */
package com.selderix.pos.ios8583.help;

import android.content.Context;
import android.text.TextUtils;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.pinpad.manage.KqFuns;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

/**
 *
 *8583报文内组包方法类
 * 
 */
public abstract class KqBaseHelp extends BaseHelp {


    /**
     * 8583报文内 获取22域方法
     * 
     * @param File52
     * @param posInputDatas
     * @return
     * 
     */
    public String getFile22(String File52, PosInputDatas posInputDatas) {
        // Defaults to "02"; swipe mode 2 gives "05" and mode 16 gives "07". Unlike the Cup
        // version, the track content is not checked here.
        String sField22 = "02";
        if (posInputDatas.getSwipedMode() == 2) {
            sField22 = "05";
        } else if (posInputDatas.getSwipedMode() == 16) {
            sField22 = "07";
        }

        // A single digit follows: "1" when the given field 52 string is non-empty, "2" otherwise.
        // The result is three characters, for example mode 2 with a PIN gives "051".
        if (!TextUtils.isEmpty(File52)) {
            sField22 = sField22 + "1";
        } else {

            sField22 = sField22 + "2";
        }
        return sField22;
    }


    /**
     * pin下发获取
     * 
     * @param PosInStr
     * @param context
     * @return
     * @throws Exception
     * 
     */
    public String getPinData(PosInputDatas PosInStr, Context context) throws Exception {
        // Returns "" when there is no PIN data. On a 0 return from PINDES, the encrypted block is
        // read from the static KqFuns.pinString.
        String PinData = "";
        String szPinBlock = PosInStr.getSzPINData();
        if (!TextUtils.isEmpty(szPinBlock)) {
            int iRet = KqFuns.PINDES(szPinBlock, PosInStr.getPan(), context);
            Log.printLog("Funs.PINDES iRet:" + iRet);
            if (iRet != 0) {
                throw new ClientException("pin\u52a0\u5bc6\u9519");
            }
            PinData = KqFuns.pinString;
        }
        return PinData;

    }

    /**
     * 2加密数组获取
     * 
     * @param tack2
     * @param context
     * @return
     * @throws Exception
     * 
     */
    public String getFile35(String tack2, Context context) throws Exception {
        String file35 = "";
        if (!TextUtils.isEmpty(tack2)) {
            // The output buffer is sized at twice the track length, and KqFuns writes the result
            // length into resLen[0].
            byte[] OutEncrptTrack = new byte[tack2.length() * 2];
            int[] resLen = new int[1];
            int iRet = KqFuns.EncrtpTracks(tack2.getBytes(), OutEncrptTrack, resLen, 2, context);
            Log.printLog("Track2 Funs.EncrtpTracks iRet:" + iRet);
            if (iRet != 0) {
                //磁道加密错误
                throw new ClientException("\u78c1\u90532\u52a0\u5bc6\u9519");
            } else {

                // The ASCII buffer holds resLen[0]*2 bytes, the same count passed to BcdToAsc. A
                // result length of 20 therefore yields a 40-character field 35.
                byte[] trk2 = new byte[resLen[0] * 2];
                Funs.BcdToAsc(trk2, OutEncrptTrack, resLen[0] * 2);

                file35 = new String(trk2);//将加密返回的数据赋值给file35

            }
        }

        return file35;

    }

    /**
     * 金额处理
     * 
     * @param amount
     * @return
     * @throws Exception
     * 
     */
    public String getAmt(String amount) throws Exception {
        try {
            // A null or empty amount becomes "0". Conversion failures are logged and rethrown as
            // ClientException.
            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }
            return Funs.StrAmtTOStr(amount);
        } catch (Exception e) {
            Log.printLog("解析金额失败" + e);
            throw new ClientException("解析金额失败");
        }
    }

    /**
     * 60域数据串获取
     * 
     * @param context
     * @return
     * @throws Exception
     * 
     */
    public String getFile60(Context context) throws Exception {
        // Uses the same layout as the Cup version: "00", then the batch number formatted against
        // "000000", then "004".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("00");//冲正类型码
        stringBuffer
                .append(Funs.FormatWithZero(ParamsSettingConfig.getiNowBatchNo(context), "000000"));//批次号
        stringBuffer.append("004");//消费类
        return stringBuffer.toString();
    }

    /**
     * tag46域数据串获取
     * @return
     *
     */
    public String getFile46() {
        // Concatenates three TLV entries built by KqFuns.SetStrTlv, with tags "0000", "0053" and
        // "0054", each holding value "00".
        String tag46 = "";
        tag46 += KqFuns.SetStrTlv("0000", "00");
        tag46 += KqFuns.SetStrTlv("0053", "00");
        tag46 += KqFuns.SetStrTlv("0054", "00");
        return tag46;
    }

    /**
     * tag46域数据串获取-预授权完成查询
     * @return
     *
     */
    public String getFile46forQuerBooking() {
        // Concatenates four TLV entries in order: tag "0000" with "99", "0030" with "0100", "0031"
        // with "030000", then "0101" with a text marker.
        String tag46 = "";
        tag46 += KqFuns.SetStrTlv("0000", "99");
        tag46 += KqFuns.SetStrTlv("0030", "0100");
        tag46 += KqFuns.SetStrTlv("0031", "030000");
        tag46 += KqFuns.SetStrTlv("0101", "QUERY_PRE_AUTH");//预授权标识字符串
        return tag46;
    }

    /**
     * 61域数据串获取
     * @param context
     * @return
     * @throws Exception
     */
    public String getFile61(Context context) throws Exception {
        // Joins the batch number, "001" and the ticket number, with each number formatted against
        // "000000".
        StringBuffer stringBuffer = new StringBuffer();
        //原交易批流水号
        stringBuffer.append(Funs.FormatWithZero(ParamsSettingConfig.getiNowBatchNo(context) + "", "000000"));
        stringBuffer.append("001");//原交易为消费
        stringBuffer.append(Funs.FormatWithZero(ParamsSettingConfig.getiTicketNum(context) + "", "000000"));
        return stringBuffer.toString();
    }

    /**
     * 64加密数组获取
     * @param glSendPack
     * @param context
     * @return
     * @throws Exception
     */
    public String getFile64(StIOS8583 glSendPack, Context context) throws Exception {
        // The MAC goes into an eight-byte buffer and is hex-encoded for field 64 when the call
        // returns 0. A nonzero return prints a stack trace and raises ClientException.
        byte[] macout = new byte[8];
        int iRet = KqFuns.CalculaReceiveMac(
                glSendPack,
                macout,
                context);
        Log.printLog("Funs.CalculaReceiveMac iRet:" + iRet);
        if (iRet != 0) {
            try {
                throw new ClientException("\u53d1\u9001mac\u52a0\u5bc6\u9519");
            } catch (Exception e) {
                e.printStackTrace();
                throw new ClientException("\u53d1\u9001mac\u52a0\u5bc6\u9519");
            }
        }
        return Funs.byte2hex(macout);
    }
}
