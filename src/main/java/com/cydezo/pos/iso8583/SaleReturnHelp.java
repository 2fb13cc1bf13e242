/*
 * Builds the request that cancels an earlier card or cash sale, as an StIOS8583 filled from the
 * operator's input and from terminal settings read through ConfigUtil. getSendPackage sets the
 * header fields and copies the track data. For chip reads it also takes the card sequence number
 * from the card. It assembles field 48 from the merchant id, terminal id, mileage and oil mass.
 * The original batch and trace numbers for field 61 come from a WaybillModel parsed from the JSON
 * in getYhTransNo, so that input must carry the original sale's data.
 */
package com.cydezo.pos.iso8583;

import android.content.Context;
import android.text.TextUtils;

import com.cydezo.pos.view.model.WaybillModel;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.StringUtil;
import com.google.gson.Gson;
import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.BankCardManager;

/**
 * 刷卡/现金撤销
 */
public class SaleReturnHelp extends CupBaseHelp {

    @Override
    public StIOS8583 getSendPackage(PosInputDatas posInputDatas, Context context) throws Exception {
        Log.printLog("【刷卡/现金撤销】");
        StIOS8583 glSendPack = new StIOS8583();
        glSendPack.szMsgCode = "0200";
        glSendPack.szPan = posInputDatas.getPan();//主账号
        glSendPack.szProcCode = "280000";
        glSendPack.szTranAmt = getAmt(posInputDatas.getAmt());//交易金额
        // The trace number is computed from the stored current value but not written back here, so
        // calling this twice without a save elsewhere sends the same number.
        glSendPack.szSTAN = Funs.haoAddOne(ConfigUtil.getiNowTraceNo(context) + "");
        //服务点输入方式
        glSendPack.szEntryMode = getFile22(posInputDatas);
        if (posInputDatas.getSwipedMode() == 2 ||
                posInputDatas.getSwipedMode() == 16) {//插卡和先挥后插
            //根据不同读卡状态确定卡上读取卡片序列号
            String strTemp = Funs.FormatWithZero(BankCardManager.GetTlv(0x5F34), "0000");
            // An empty tag gives an empty field. Otherwise the value is passed once more through
            // the "0000" format.
            if (strTemp.equals("")) {
                glSendPack.szPanSeqNo = "";
            } else {
                glSendPack.szPanSeqNo = Funs.FormatWithZero(strTemp, "0000");
            }
        }
        glSendPack.szSvrCode = "00";
        // The capture code is set only when PIN data is present, so transactions without a PIN
        // omit it.
        if (!TextUtils.isEmpty(posInputDatas.getSzPINData())) {
            glSendPack.szCaptureCode = "12"; //密码输入最大长度12
        }
        Funs.Replace_D(posInputDatas.getTrack2().getBytes(), posInputDatas.getTrack2().getBytes().length);
        glSendPack.szTrack2 = posInputDatas.getTrack2();

        // The key index is parsed from the stored setting. A non-numeric value throws
        // NumberFormatException out of this method.
        glSendPack.szTrack3 = getFile36(posInputDatas.getTrack3(), context,
                Integer.parseInt(ConfigUtil.getiEncryptIndex(context)));

        glSendPack.szRRN = posInputDatas.getRefString();//原系统跟踪号
        glSendPack.szTermID = ConfigUtil.getsTermId(context);
        glSendPack.szMerchantID = ConfigUtil.getsUnitNum(context);
        WaybillModel model = null;
        // A parse failure is logged and not rethrown, so model keeps its null value.
        try {
            model = new Gson().fromJson(posInputDatas.getYhTransNo(), WaybillModel.class);
        } catch (Exception e) {
            Log.printLog(e != null ? e.getMessage() : "WaybillModel:Error");
            e.printStackTrace();
        }
        // Each part is padded by StringUtil.addsp to a fixed width (4, 15, 8, 12, 2, 20), and the
        // whole string ends with "#".
        glSendPack.szField48 = "CXV29002" + StringUtil.addsp("021", 4, false) + StringUtil.addsp(glSendPack.szMerchantID, 15, false)
                + StringUtil.addsp(glSendPack.szTermID, 8, false) + StringUtil.addsp(posInputDatas.getMileage(), 12, false)
                + StringUtil.addsp("02", 2) + StringUtil.addsp(posInputDatas.getOilMass(), 20)
                + "#";
        android.util.Log.e("99", model.rrn + "------" + posInputDatas.getMileage());

        glSendPack.szCurrencyCode = "156";
        glSendPack.sPINData = getPinData(posInputDatas, context,
                Integer.parseInt(ConfigUtil.getiPinKIndex(context)));//返回加密后的pin值
        glSendPack.szSecurityInfo = getfile53(posInputDatas);
        // The suffix depends on the read mode: modes 1 and 2 add "5000", mode 16 adds "6000", and
        // any other mode adds nothing.
        glSendPack.szField60 = "00" + Funs.FormatWithZero(ConfigUtil.getiNowBatchNo(context), "000000") + "000";
        if (posInputDatas.getSwipedMode() == 2 || posInputDatas.getSwipedMode() == 1) {
            glSendPack.szField60 += "5000";
        } else if (posInputDatas.getSwipedMode() == 16) {
            glSendPack.szField60 += "6000";
        }
        // The batch number comes first and the trace number second. Swapping them changes what the
        // host reads as the original transaction.
        glSendPack.szField61 = model.string3 + model.string2;//撤销批次号+撤销流水号
        glSendPack.file64 = "0000000000000000";
        return glSendPack;

    }
}
