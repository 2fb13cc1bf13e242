/*
 * Builds ISO 8583 field strings for the FunsSYX pinpad path: entry mode, field 53 from a prefix
 * the caller passes in, track 3 in clear, PIN block and track 2 through FunsSYX, amount, and
 * fields 60 and 61. Track 2 and field 61 use a value built on each call from the first six
 * characters of the current date-time string, the first eight characters of tmkkey, and "60".
 * FunsSYX calls return strings, and an empty result is raised as ClientException.
 */
package com.selderix.pos.ios8583.help;

import android.content.Context;
import android.text.TextUtils;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.pinpad.manage.FunsSYX;
import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.util.Date;

/**
 *
 *8583报文内组包方法类
 * 
 */
public abstract class SyxCupBaseHelp extends BaseHelp {


    /**
     * 8583报文内 获取22域方法
     * 
     * @param posInputDatas
     * @return
     * 
     */
    public String getFile22(PosInputDatas posInputDatas) {
        // Works like the Cup version, but only swipe modes 2 and 16 change the prefix. For
        // example, swipe mode 0 with "=" in the track and a PIN gives "0210". getTrack2() must not
        // be null.
        String sField22 = "02";
        if (posInputDatas.getTrack2().indexOf("=") != -1) {//磁道
            if (posInputDatas.getSwipedMode() == 2) {
                sField22 = "05";
            } else if (posInputDatas.getSwipedMode() == 16) {
                sField22 = "07";
            }

            if (!TextUtils.isEmpty(posInputDatas.getSzPINData())) {
                sField22 += "10";
            } else {
                sField22 += "20";
            }

        } else {//手输
            // Without "=" in the track, the prefix is "01" regardless of swipe mode.
            sField22 = "01";
            if (!TextUtils.isEmpty(posInputDatas.getSzPINData())) {
                sField22 += "10";
            } else {

                sField22 += "20";
            }

        }
        return sField22;
    }

    /**
     * 53域数据获取
     *
     * @param posInputDatas
     * @param ss64
     * @return
     *
     */
    public String getfile53(PosInputDatas posInputDatas, String ss64) {
        // Returns "" when track 2 is empty. Otherwise it returns ss64 followed by eight zeros,
        // whether or not PIN data exists.
        String file53 = "";
        if (!TextUtils.isEmpty(posInputDatas.getTrack2())) {
            //磁道
            if (!TextUtils.isEmpty(posInputDatas.getSzPINData())) {
                file53 = ss64 + "00000000";
            } else {

                file53 = ss64 + "00000000";
            }
        }
        return file53;
    }


    /**
     * 3加密数组获取
     *
     * @param tack3
     * @param context
     * @return
     * @throws Exception
     */
    public String getFile36(String tack3, Context context) throws Exception {
        String file36 = "";
        // Track 3 is always sent in clear here, and a null or empty track gives "".
        if (tack3 != null && !tack3.equals("")) {
            byte[] gbtye = tack3.getBytes();
            Funs.Replace_D(gbtye, gbtye.length);//替换 =
            file36 = new String(gbtye);//组为8583报文
        }
        return file36;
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
    public String getPinData(PosInputDatas PosInStr, Context context, byte[] pRandomNum) throws Exception {

        String PinData = "";
        String szPinBlock = PosInStr.getSzPINData();
        if (!TextUtils.isEmpty(szPinBlock)) {
            // The PIN key index is parsed from a config string, so a non-numeric setting throws
            // NumberFormatException.
            PinData = FunsSYX.GetPin(
                    PosInStr.getSzPINData(),
                    Integer.parseInt(ParamsSettingConfig.getiPinKIndex(context)),
                    pRandomNum);
            Log.printLog("Funs.PINDES iRet:" + PinData);
            // An empty string from GetPin is the only failure signal checked.
            if (TextUtils.isEmpty(PinData)) {
                throw new ClientException("pin\u52a0\u5bc6\u9519");
            }
        }
        return PinData;

    }


    public String getFile35(PosInputDatas posInputDatas,Context context, byte[] tpkkey, String tmkkey) throws Exception {
        String str35 = "";
        String track2 = posInputDatas.getTrack2();
        if (!TextUtils.isEmpty(track2)) {
            // Joins 6 + 8 + 2 = 16 characters before StrToHexByte converts them. tmkkey needs at
            // least eight characters, or substring throws.
            String antiSecurity = DateUtil.getDateTime2(new Date()).substring(0, 6) + tmkkey.substring(0, 8) + "60";
            // The track is passed with "=" replaced by "D", and the key index is parsed from the
            // encrypt index setting.
            str35 = FunsSYX.GetTrack(
                    Integer.parseInt(ParamsSettingConfig.getiEncryptIndex(context)),
                    Funs.StrToHexByte(antiSecurity),
                    posInputDatas.getTrack2().replace("=", "D"));
            Log.printLog("Funs.PINDES iRet:" + str35);
            if (TextUtils.isEmpty(str35)) {
                throw new ClientException("磁道加密");
            }
        }
        return str35;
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
            // A null or empty amount becomes "0", and any conversion exception is logged and
            // replaced by ClientException.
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
        // The layout is "00", then the batch number formatted against "000000", then "004".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("00");//冲正类型码
        stringBuffer
                .append(Funs.FormatWithZero(ParamsSettingConfig.getiNowBatchNo(context), "000000"));//批次号
        stringBuffer.append("004");//消费类
        return stringBuffer.toString();
    }

    /**
     * 61域数据串获取
     *
     * @param context
     * @return
     * @throws Exception
     *
     */
    public String getFile61(Context context, String szMac, byte[] tpkkey, String tmkkey) throws Exception {
        String file61 = "";
        // Field 61 is built only when szMac is non-empty; otherwise "" is returned.
        if (!TextUtils.isEmpty(szMac)) {
            byte[] outE = new byte[512];
            int[] res = new int[1];

            // Built the same way as in getFile35, from the date prefix, the first eight characters
            // of tmkkey and "60".
            String antiSecurity = DateUtil.getDateTime2(new Date()).substring(0, 6) + tmkkey.substring(0, 8) + "60";
            // GetEF61 receives the constant 5, a 512-byte output buffer and a one-element length
            // array. Only the returned string is used, and an empty one raises ClientException.
            file61 = FunsSYX.GetEF61(5,
                    Funs.StrToHexByte(antiSecurity),
                    szMac, outE,
                    res);
            if (TextUtils.isEmpty(file61)) {
                throw new ClientException("敏感密钥加密");
            }
        }
        return file61;
    }

}
