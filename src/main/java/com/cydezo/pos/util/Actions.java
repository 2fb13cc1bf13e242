/*
 * Launches the POS transaction screens. Each static launcher builds a fresh PosInputDatas, sets a
 * transaction number and usually an amount, and for orders a voucher number. It stores that object
 * in an Intent extra under the posInputDatas key and starts AmtActivity, CardActivity or
 * AdminPasActivity. Calls share no state, and all but refund print and swallow any exception.
 */
package com.cydezo.pos.util;

import android.content.Context;
import android.content.Intent;

import com.cydezo.pos.view.activity.AdminPasActivity;
import com.cydezo.pos.view.activity.AmtActivity;
import com.cydezo.pos.view.activity.CardActivity;
import com.selderix.pos.model.PosInputDatas;

public class Actions {
    /**
     * Action strings for the client's transaction kinds; the launchers below address their
     * activities by explicit class rather than through these strings.
     */
    public static final String sign = "com.selderix.posclient_KQ.action.SIGN";
    public static final String saleAction = "com.selderix.posclient_KQ.action.SALE";
    public static final String manage = "com.selderix.posclient_KQ.action.Manage";
    public static final String preAuth = "com.selderix.posclient_KQ.action.PreAuth";
    public static final String settle = "com.selderix.posclient_KQ.action.SETTLE";
    public static final String print = "com.selderix.posclient_KQ.action.PRINT";
    public static final String saleVoid = "com.selderix.posclient_KQ.action.SALEVOID";
    public static final String PreAuth_Comp_Void = "com.selderix.posclient_KQ.action.PreAuth_Comp_Void";
    public static final String preAuth_Comp_Online = "com.selderix.posclient_KQ.action.PreAuth_Comp_Online";
    public static final String preAuth_Void = "com.selderix.posclient_KQ.action.PreAuth_Void";
    public static final String paraSet = "com.selderix.posclient_KQ.action.ParaSet";
    public static final String blanCe = "com.selderix.posclient_KQ.action.BLANCE";
    /**
     * Extra key used by every launcher; the receiving activity must read the PosInputDatas under
     * exactly this name.
     */
    public static final String posInputDatas = "posInputDatas";

    /**
     * 消费
     *
     * @param context
     */
    public static void sale(Context context, String amt) {
        // Any exception from building the data or starting the screen is printed and swallowed, so
        // the caller cannot tell whether the screen opened.
        try {
            PosInputDatas posInputDatas = new PosInputDatas();
            Intent intent = new Intent(context, AmtActivity.class);
            // The transaction number is what separates the requests: preAut sends the same amount
            // field but with 2, and to CardActivity instead.
            posInputDatas.setiTransNo(1);
            // Concatenating with an empty string leaves a non-null amount unchanged and turns a
            // null amount into the text "null"; no format check is made here.
            posInputDatas.setAmt(amt + "");
            // putExtra accepts this model only because PosInputDatas is Serializable or
            // Parcelable.
            intent.putExtra(Actions.posInputDatas, posInputDatas);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单消费
     *
     * @param context
     */
    public static void orderSale(Context context, String pzNumer, String amt) {
        try {
            PosInputDatas posInputDatas = new PosInputDatas();
            Intent intent = new Intent(context, CardActivity.class);
            // Order sale is number 1009 and also carries the voucher number, going straight to
            // CardActivity rather than the amount screen that sale opens.
            posInputDatas.setiTransNo(1009);
            posInputDatas.setAmt(amt + "");
            posInputDatas.setPzNumber(pzNumer);
            intent.putExtra(Actions.posInputDatas, posInputDatas);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单退款
     *
     * @param context
     */
    public static void orderBack(Context context, String pzNumer, String amt) {
        try {
            PosInputDatas posInputDatas = new PosInputDatas();
            Intent intent = new Intent(context, CardActivity.class);
            // Order refund sends the same fields as order sale with number 0, so the number alone
            // tells the two apart.
            posInputDatas.setiTransNo(0);
            posInputDatas.setAmt(amt + "");
            posInputDatas.setPzNumber(pzNumer);
            intent.putExtra(Actions.posInputDatas, posInputDatas);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消费撤销
     *
     * @param context
     */
    public static void saleVoid(Context context, String amt) {
        try {
            PosInputDatas posInputDatas = new PosInputDatas();
            // Sale void is number 6 and, like refund and both pre-authorization voids, opens
            // AdminPasActivity rather than a card screen.
            Intent intent = new Intent(context, AdminPasActivity.class);
            posInputDatas.setiTransNo(6);
            posInputDatas.setAmt(amt + "");
            intent.putExtra(Actions.posInputDatas, posInputDatas);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退款
     *
     * @param context
     */
    public static void refund(Context context) {
        // Unlike the other launchers this has no try block, so an exception from starting the
        // activity reaches the caller; no amount is set, leaving the model's default.
        PosInputDatas posInputDatas = new PosInputDatas();
        Intent intent = new Intent(context, AdminPasActivity.class);
        posInputDatas.setiTransNo(7);
        intent.putExtra(Actions.posInputDatas, posInputDatas);
        context.startActivity(intent);
    }

    /**
     * 预授权
     *
     * @param context
     */
    public static void preAut(Context context, String amt) {
        try {
            PosInputDatas posInputDatas = new PosInputDatas();
            Intent intent = new Intent(context, CardActivity.class);
            // Pre-authorization numbers: 2 here, 4 for its void, 3 for completion and 5 for
            // completion void.
            posInputDatas.setiTransNo(2);
            posInputDatas.setAmt(amt + "");
            intent.putExtra(Actions.posInputDatas, posInputDatas);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预授权撤销
     *
     * @param context
     */
    public static void preAut_c(Context context, String amt) {
        try {
            PosInputDatas posInputDatas = new PosInputDatas();
            Intent intent = new Intent(context, AdminPasActivity.class);
            posInputDatas.setiTransNo(4);
            posInputDatas.setAmt(amt + "");
            intent.putExtra(Actions.posInputDatas, posInputDatas);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预授权完成
     *
     * @param context
     */
    public static void preAut_f(Context context, String amt) {
        try {
            PosInputDatas posInputDatas = new PosInputDatas();
            Intent intent = new Intent(context, CardActivity.class);
            posInputDatas.setiTransNo(3);
            posInputDatas.setAmt(amt + "");
            intent.putExtra(Actions.posInputDatas, posInputDatas);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预授权完成撤销
     *
     * @param context
     */
    public static void preAut_f_c(Context context, String amt) {
        try {
            PosInputDatas posInputDatas = new PosInputDatas();
            Intent intent = new Intent(context, AdminPasActivity.class);
            posInputDatas.setiTransNo(5);
            posInputDatas.setAmt(amt + "");
            intent.putExtra(Actions.posInputDatas, posInputDatas);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询余额
     *
     * @param context
     */
    public static void blance(Context context) {
        try {
            PosInputDatas posInputDatas = new PosInputDatas();
            Intent intent = new Intent(context, CardActivity.class);
            // Balance query is number 9 and sets no amount, so only the transaction number reaches
            // CardActivity.
            posInputDatas.setiTransNo(9);
            intent.putExtra(Actions.posInputDatas, posInputDatas);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
