/*
 * Builds ISO 8583 field strings from card input and terminal settings: entry mode (22), field 53,
 * tracks 2 and 3 (35, 36), the PIN block, the amount, and fields 60 and 61. The track methods
 * encrypt through a pinpad helper only when the stored status for deal code 131 is 10, and
 * otherwise send the track in clear. The PIN methods read their result from a static pinString
 * field on the helper class, but only after PINDES has returned 0. Any nonzero helper return or
 * failed amount conversion surfaces as ClientException.
 */
package com.selderix.pos.ios8583.help;

import android.content.Context;
import android.text.TextUtils;

import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.pinpad.manage.CupFuns;
import com.selderix.pos.pinpad.manage.DHFuns;
import com.selderix.pos.pinpad.manage.KqFuns;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

/**
 *
 *8583报文内组包方法类
 * 
 */
public abstract class CupBaseHelp extends BaseHelp {


    /**
     * 8583报文内 获取22域方法
     * 
     * @param posInputDatas
     * @return
     * 
     */
    public String getFile22(PosInputDatas posInputDatas) {
        // Starts at "02", which survives only when the track holds "=" and the swipe mode is none
        // of 2, 16 or 0. getTrack2() must not be null, because indexOf is called on it.
        String sField22 = "02";
        if (posInputDatas.getTrack2().indexOf("=") != -1) {//磁道
            if (posInputDatas.getSwipedMode() == 2) {
                sField22 = "05";
            } else if (posInputDatas.getSwipedMode() == 16) {
                sField22 = "07";
            } else if (posInputDatas.getSwipedMode() == 0) {
                sField22 = "01";
            }

            // Appends the PIN flag: "10" when PIN data is present and "20" otherwise. For example,
            // swipe mode 16 with no PIN gives "0720".
            if (!TextUtils.isEmpty(posInputDatas.getSzPINData())) {
                sField22 += "10";
            } else {
                sField22 += "20";
            }

        } else {//手输
            // Without "=" the swipe mode is ignored and the prefix is always "01", so the result
            // is either "0110" or "0120".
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
     * @return
     * 
     */
    public String getfile53(PosInputDatas posInputDatas) {
        // The result is 16 characters: "26" with PIN data or "06" without, followed by fourteen
        // zeros, for example "2600000000000000".
        String file53 = "";
        if (!TextUtils.isEmpty(posInputDatas.getSzPINData())) {
            file53 = "26";
        } else {
            file53 = "06";
        }
        return file53 + "00000000000000";
    }

    /**
     * 2加密数组获取
     *
     * @param tack2
     * @param context
     * @return
     * @throws Exception
     */
    public String getFile35(String tack2, Context context) throws Exception {
        String file35 = "";
        // The track is encrypted only when the stored status for deal code 131 is 10; any other
        // status sends it in clear.
        if(10 == TmsDealManage.selectStatusByDealCode(131, context)) {
            if (!TextUtils.isEmpty(tack2)) {
                String[] OutEncrptTrack = new String[2];
                // CupFuns fills the two-slot output array, and only slot 0 is used. A nonzero
                // return aborts the field with ClientException.
                int iRet = CupFuns.EncrtpTracks(tack2, OutEncrptTrack, 2, context);
                Log.printLog("Track2 Funs.EncrtpTracks iRet:" + iRet);
                if (iRet != 0) {
                    //磁道加密错误
                    throw new ClientException("\u78c1\u90532\u52a0\u5bc6\u9519");
                } else {
                    file35 = OutEncrptTrack[0];//将加密返回的数据赋值给file35
                }
            }
        }else{//明文
            // A null or empty track gives "" in both the encrypted and the clear branch.
            if (tack2 != null && !tack2.equals("")) {
                // getBytes uses the platform default charset, and Replace_D edits this byte copy
                // before it becomes the field string.
                byte[] gbtye = tack2.getBytes();
                Funs.Replace_D(gbtye, gbtye.length);//替换 =
                file35 = new String(gbtye);//组为8583报文
            }
        }

        return file35;
    }

    /**
     * 3加密数组获取
     *
     * @param tack3
     * @param context
     * @return
     * @throws Exception
     */
    public String getFile36(String tack3, Context context, int encryptIndex) throws Exception {
        // Follows the same flow as getFile35 but for track 3, encrypting through DHFuns with the
        // caller's key index instead of CupFuns.
        String file36 = "";
        if(10 == TmsDealManage.selectStatusByDealCode(131, context)) {
            if (!TextUtils.isEmpty(tack3)) {
                String[] OutEncrptTrack = new String[2];
                int iRet = DHFuns.EncrtpTracks(tack3, OutEncrptTrack, 3, context, encryptIndex);
                Log.printLog("Track2 Funs.EncrtpTracks iRet:" + iRet);
                if (iRet != 0) {
                    //磁道加密错误
                    throw new ClientException("\u78c1\u90532\u52a0\u5bc6\u9519");
                } else {
                    file36 = OutEncrptTrack[0];//将加密返回的数据赋值给file36
                }
            }
        }else{//明文
            if (tack3 != null && !tack3.equals("")) {
                byte[] gbtye = tack3.getBytes();
                Funs.Replace_D(gbtye, gbtye.length);//替换 =
                file36 = new String(gbtye);//组为8583报文
            }
        }

        return file36;
    }

    /**
     * This overload takes no key index. It matches the indexed getFile36 except that encryption
     * goes through CupFuns.
     */
    public String getFile36(String tack3, Context context) throws Exception {
        String file36 = "";
        if(10 == TmsDealManage.selectStatusByDealCode(131, context)) {
            if (!TextUtils.isEmpty(tack3)) {
                String[] OutEncrptTrack = new String[2];
                int iRet = CupFuns.EncrtpTracks(tack3, OutEncrptTrack, 3, context);
                Log.printLog("Track2 Funs.EncrtpTracks iRet:" + iRet);
                if (iRet != 0) {
                    //磁道加密错误
                    throw new ClientException("\u78c1\u90532\u52a0\u5bc6\u9519");
                } else {
                    file36 = OutEncrptTrack[0];//将加密返回的数据赋值给file36
                }
            }
        }else{//明文
            if (tack3 != null && !tack3.equals("")) {
                byte[] gbtye = tack3.getBytes();
                Funs.Replace_D(gbtye, gbtye.length);//替换 =
                file36 = new String(gbtye);//组为8583报文
            }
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
    public String getPinData(PosInputDatas PosInStr, Context context, int pinkeyIndex) throws Exception {
        // Returns "" when no PIN was entered. Otherwise PINDES must return 0 before
        // DHFuns.pinString is read as the result.
        String PinData = "";
        String szPinBlock = PosInStr.getSzPINData();
        if (!TextUtils.isEmpty(szPinBlock)) {
            // The PAN is passed alongside the PIN block, and the key slot comes from pinkeyIndex.
            int iRet = DHFuns.PINDES(szPinBlock, PosInStr.getPan(), context, pinkeyIndex);
            Log.printLog("Funs.PINDES iRet:" + iRet);
            if (iRet != 0) {
                throw new ClientException("pin\u52a0\u5bc6\u9519");
            }
            PinData = DHFuns.pinString;
        }
        return PinData;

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
        // Works like the indexed overload but encrypts through KqFuns without a key index and
        // reads KqFuns.pinString.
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
     * 金额处理
     * 
     * @param amount
     * @return
     * @throws Exception
     * 
     */
    public String getAmt(String amount) throws Exception {
        try {
            // A null or empty amount is treated as "0" instead of failing.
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
        // Joins three parts in fixed order: "00", then the current batch number formatted against
        // "000000", then "004".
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
    public String getFile61(Context context) throws Exception {
        // Joins the current batch number, "001" and the current ticket number, with both numbers
        // formatted against "000000".
        StringBuffer stringBuffer = new StringBuffer();
        //原交易批流水号
        stringBuffer.append(Funs.FormatWithZero(ParamsSettingConfig.getiNowBatchNo(context) + "", "000000"));
        stringBuffer.append("001");//原交易为消费
        stringBuffer.append(Funs.FormatWithZero(ParamsSettingConfig.getiTicketNum(context) + "", "000000"));
        return stringBuffer.toString();
    }

}
