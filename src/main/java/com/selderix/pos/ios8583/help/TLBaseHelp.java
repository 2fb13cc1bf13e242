/*
 * Builds the string values of numbered request-message fields from a PosInputDatas and the stored
 * terminal settings: entry mode, encrypted card number, security info, encrypted track 2 and track
 * 3, encrypted PIN, amount, and fields 60 and 61. Track and card-number encryption goes through
 * TLFuns.EncrtpTracks, whose byte output Funs.BcdToAsc expands into a hex-character string. PIN
 * encryption goes through TLFuns.PINDES. The class is abstract, so concrete subclasses call these
 * builders when assembling a message.
 */
package com.selderix.pos.ios8583.help;

import android.content.Context;
import android.text.TextUtils;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.pinpad.manage.TLFuns;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

public abstract class TLBaseHelp extends BaseHelp {

    /**
     * Returns a two-digit entry mode followed by a PIN flag. A "=" in track 2 means card data was
     * read: swiped mode 2 gives "05", 16 gives "07", and anything else keeps "02". Without "=" it
     * is "01". Then "10" is appended when PIN data exists, otherwise "20". For example, a contact
     * chip with a PIN gives "0510", and manual entry without a PIN gives "0120". Track 2 must not
     * be null, because indexOf is called on it directly.
     */
    public String getFile22(PosInputDatas posInputDatas) {
        String szRet = "02";//走磁条
        if(posInputDatas.getTrack2().indexOf("=") != -1) {
            if(posInputDatas.getSwipedMode() == 2) {// 接触式IC卡
                szRet = "05";
            }else if(posInputDatas.getSwipedMode() == 16) {// 非接触式
                szRet = "07";
            }
            if(!TextUtils.isEmpty(posInputDatas.getSzPINData())) {
                szRet += "10";
            }else {
                szRet += "20";
            }
        }else {
            szRet = "01";//走手输
            if(!TextUtils.isEmpty(posInputDatas.getSzPINData())) {
                szRet += "10";
            }else {
                szRet += "20";
            }
        }
        return szRet;
    }

    /**
     * Returns an empty string when there is no card number, null when encryption keeps failing,
     * and otherwise the encrypted card number as hex characters. The output buffer is twice the
     * card number's length.
     */
    public String getFile2(PosInputDatas posInputDatas, Context context) throws Exception {
        String szRet;
        if (!TextUtils.isEmpty(posInputDatas.getPan())) {
            int[] resLen = new int[1];
            byte[] OutEncrptTrack = new byte[posInputDatas.getPan().length() * 2];
            int iRet = TLFuns.EncrtpTracks(posInputDatas.getPan(), OutEncrptTrack, resLen, 2,context);//卡号加密
            if (iRet != 0) { //加密异常重新加密
                int time=0;
                // Retries with time at 0, 1, 2 and 3, so there are at most four retries and five
                // encryption calls in all.
                while (iRet != 0 && time<=3){
                    iRet =   TLFuns.EncrtpTracks(posInputDatas.getPan(), OutEncrptTrack, resLen, 2,context);
                    time++;
                }
            }
            Log.printLog("Pan Funs.EncrtpTracks(szPan) iRet:" + iRet);
            if (iRet == 0) {
                // resLen[0] is the encrypted byte count, and each byte becomes two characters, so
                // 8 bytes yield a 16-character string.
                byte[] Pan2 = new byte[resLen[0] * 2];
                Funs.BcdToAsc(Pan2, OutEncrptTrack, resLen[0] * 2);
                szRet = new String(Pan2);
                return szRet;
            } else {
                return null;
            }
        } else {
            szRet = "";
            return szRet;
        }

    }

    /**
     * Returns an empty string when there is no track 2. Otherwise it returns a 16-digit value
     * whose first digit is 2 when PIN data is present and 0 when it is not.
     */
    public String getfile53(PosInputDatas posInputDatas) {
        StringBuilder stringBuilder=new StringBuilder("");
        if (!TextUtils.isEmpty(posInputDatas.getTrack2())) //磁道信息
        {
            if (!TextUtils.isEmpty(posInputDatas.getSzPINData())) //密码
            {
                stringBuilder.append("2600000000000000");
            }else {
                stringBuilder.append("0600000000000000");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Follows the same encrypt-and-retry path as getFile2, but applied to track 2. When every
     * attempt fails, it throws ClientException instead of returning null.
     */
    public String getFile35(PosInputDatas posInputDatas, Context context) throws Exception {
        String szRet;
        if (!TextUtils.isEmpty(posInputDatas.getTrack2())) {
            int[] resLen = new int[1];
            byte[] OutEncrptTrack = new byte[posInputDatas.getTrack2().length() * 2];
            int iRet = TLFuns.EncrtpTracks(posInputDatas.getTrack2(), OutEncrptTrack, resLen, 2,context);
            if (iRet != 0) { //加密异常重新加密
                int time=0;
                while (iRet != 0 && time<=3){
                    iRet =   TLFuns.EncrtpTracks(posInputDatas.getTrack2(), OutEncrptTrack, resLen, 2,context);
                    time++;
                }
            }
            Log.printLog("Pan Funs.EncrtpTracks(Track2) iRet:" + iRet);
            if (iRet == 0) {
                byte[] trk2 = new byte[resLen[0] * 2];
                Funs.BcdToAsc(trk2, OutEncrptTrack, resLen[0] * 2);
                szRet = new String(trk2);
                return szRet;
            } else {
                throw new ClientException("磁道加密错");
            }
        } else {
            szRet = "";
            return szRet;
        }
    }

    /**
     * Encrypts track 3 with mode 3, with no retries, but only when it contains exactly one "=". In
     * every other case it returns an empty string.
     */
    public String getFile36(String tack3,Context context) throws Exception {
        String szRet;
        if (tack3.contains("=")) {
            int alllength=tack3.length();
            int afterlength=tack3.replace("=","").length();
            alllength=alllength-1;
            Log.printLog("原长度:"+alllength+"--减一后:"+afterlength);
            // Removing every "=" shortens the string by exactly one only when there is a single
            // "=". For "123=45", 6 minus 1 equals 5, so it matches. For "1=2=3", 5 minus 1 is 4
            // against 3, so it is rejected.
            if (alllength==afterlength){//只包含了一个=
                if (tack3 != null && !tack3.equals("")) {
                    byte[] OutEncrptTrack = new byte[tack3.length() * 2];
                    int[] resLen = new int[2];
                    int iRet = TLFuns.EncrtpTracks(tack3, OutEncrptTrack, resLen, 3,context);
                    if (iRet == 0) {
                        byte[] trk2 = new byte[resLen[0] * 2];
                        Funs.BcdToAsc(trk2, OutEncrptTrack, resLen[0] * 2);
                        szRet = new String(trk2);
                        return szRet;
                    }else {
                        throw new ClientException("磁道3加密错");
                    }
                } else {
                    szRet = "";
                    return szRet;
                }
            }else {
                szRet = "";
                return szRet;
            }
        } else {
            szRet = "";
            return szRet;
        }
    }

    /**
     * Encrypts the PIN with the card number through PINDES. An empty result is treated as failure
     * and raised as ClientException, while a missing PIN yields an empty string.
     */
    public String getPinData(PosInputDatas posInputDatas, Context context) throws Exception {
        String szRet;
        String szPinDate=posInputDatas.getSzPINData();
        if (!TextUtils.isEmpty(szPinDate)) {
            szRet = TLFuns.PINDES(szPinDate, posInputDatas.getPan(), context);
            Log.printLog("Funs.PINDES iRet:" + szRet);
            if (TextUtils.isEmpty(szRet)) {
                throw new ClientException("pin加密错");
            }
            return szRet;
        } else {
            szRet= "";
            return szRet;
        }
    }

    public String getAmt(String amt) throws Exception {
        try{
            String sTranAmt ;//交易金额
            // An empty amount becomes "0" before conversion. Any conversion exception is logged
            // and rethrown as ClientException.
            if (TextUtils.isEmpty(amt)){
                amt="0";
            }
            sTranAmt=Funs.StrAmtTOStr(amt);
            return sTranAmt;
        }catch (Exception e){
            Log.printLog("解析金额失败"+e);
            throw new ClientException("解析金额失败");
        }
    }

    /**
     * Concatenates "00", the current batch number formatted against a six-zero pattern, and the
     * code "004".
     */
    public String getFile60(Context context) throws Exception {
        StringBuffer sOrg = new StringBuffer();
        sOrg.append("00");// sub_id 2
        sOrg.append(Funs.FormatWithZero(ParamsSettingConfig.getiNowBatchNo(context), "000000"));// 批次号6
        sOrg.append("004");// 网络管理信息码3
        return sOrg.toString();
    }

    /**
     * Concatenates the batch number, "001" and the ticket number, with both numbers formatted
     * against a six-zero pattern.
     */
    public String getFile61(Context context) throws Exception {
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(Funs.FormatWithZero(ParamsSettingConfig.getiNowBatchNo(context)+"","000000"));
        stringBuffer.append("001");
        stringBuffer.append(Funs.FormatWithZero(ParamsSettingConfig.getiTicketNum(context)+"","000000"));
        return stringBuffer.toString();
    }
}
