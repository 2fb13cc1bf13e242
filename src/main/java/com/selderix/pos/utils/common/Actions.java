/*
 * Defines the intent action strings for each transaction type, plus one helper that starts a card
 * sale. The helper packs the amount into a PosInputDatas, attaches it under the posInputDatas key
 * and launches CardActivity from the given activity.
 */
package com.selderix.pos.utils.common;

import android.app.Activity;
import android.content.Intent;

import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.view.activity.CardActivity;

public class Actions {

    // 交易类别
    // 消费
    public static final String saleAction = "com.selderix.posclient_KQ.action.SALE";
    //撤销
    public static final String saleVoid ="com.selderix.posclient_KQ.action.SALEVOID";
    // 余额查询
    public static final String blanCe = "com.selderix.posclient_KQ.action.BLANCE";
    // 管理员
    public static final String manage = "com.selderix.posclient_KQ.action.Manage";
    // 参数设置
    public static final String paraSet = "com.selderix.posclient_KQ.action.ParaSet";
    // 结算
    public static final String settle = "com.selderix.posclient_KQ.action.SETTLE";

    // 打印页面标识信息
    public static final String print = "com.selderix.posclient_KQ.action.PRINT";

    // 预授权
    public static final String preAuth = "com.selderix.posclient_KQ.action.PreAuth";

    // 预授权完成（联机）
    public static final String preAuth_Comp_Online = "com.selderix.posclient_KQ.action.PreAuth_Comp_Online";

    // 预授权完成撤销
    public static final String preAuth_Comp_Void = "com.selderix.posclient_KQ.action.PreAuth_Comp_Void";

    // 预授权撤销
    public static final String preAuth_Void = "com.selderix.posclient_KQ.action.PreAuth_Void";

    // 签名
    public static final String sign = "com.selderix.posclient_KQ.action.SIGN";

    // posInputDatas 数据Key
    public static final String posInputDatas = "posInputDatas";
    /**
     * Sets transaction number 1 and the amount as text; a null amt becomes the string "null"
     * through concatenation. Any exception while building or launching is printed and swallowed,
     * so the caller gets no signal of failure.
     */
    public static void sale(Activity activity, String amt) {
        try {
            PosInputDatas posInputDatas = new PosInputDatas();
            Intent intent = new Intent(activity, CardActivity.class);
            posInputDatas.setiTransNo(1);
            posInputDatas.setAmt(amt + "");
            // The extra is stored under this shared key string, and the receiving screen must use
            // the same key to read it back.
            intent.putExtra(Actions.posInputDatas, posInputDatas);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
