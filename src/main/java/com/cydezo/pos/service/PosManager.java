/*
 * Starts each POS transaction as an asynchronous task. Each method wraps the caller's context,
 * callback and input data in a task class and starts it on AsyncTask.THREAD_POOL_EXECUTOR, so
 * tasks started here can run in parallel instead of one after another. Results reach the caller
 * only through the PosEveCallBack passed in. saleTask alone checks a stored transaction-count
 * limit first and may decline to start.
 */
package com.cydezo.pos.service;

import android.content.Context;
import android.os.AsyncTask;

import com.cydezo.pos.asy.BaseAsyncTask;
import com.cydezo.pos.asy.PayMentTask;
import com.cydezo.pos.asy.ReversalTask;
import com.cydezo.pos.asy.SaleReturnConfirmTask;
import com.cydezo.pos.asy.SaleReturnTask;
import com.cydezo.pos.asy.SaleTask;
import com.cydezo.pos.asy.SettleTask;
import com.cydezo.pos.asy.SignOutTask;
import com.cydezo.pos.asy.SignTask;
import com.cydezo.pos.asy.SignatureTask;
import com.cydezo.pos.asy.TransCapkDownLoadsTask;
import com.cydezo.pos.asy.TransICParasDownLoadsTask;
import com.cydezo.pos.asy.WaybillTask;
import com.cydezo.pos.view.utils.msg;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.view.activity.BaseActivity;

public class PosManager {

    /**
     * 交易签到 SignTask PosInputDatas 交易签到入参
     */
    public static void signTask(Context context, PosEveCallBack callBack, PosInputDatas posInputDatas) {
        BaseAsyncTask baseAsyncTask = new SignTask(context, callBack, posInputDatas);
        // Passes no params; the input data reaches the task through its constructor.
        baseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * 交易签退 SignOutTask
     */
    public static void signOutTask(Context context, PosEveCallBack callBack, PosInputDatas posInputDatas) {
        BaseAsyncTask baseAsyncTask = new SignOutTask(context, callBack, posInputDatas);
        baseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * 消费交易 BaseAsyncTask PosInputDatas 消费交易入参
     */
    public static void saleTask(BaseActivity context, PosEveCallBack callBack,
                                PosInputDatas posInputDatas) {

        // The limit is the value stored under deal code 31, parsed as an int, so a non-numeric
        // value throws NumberFormatException. The stored count is queried again for the second
        // check. Example: with a limit of 500 and 500 logged transactions, no task starts and a
        // message tells the operator to settle first.
        if (TranslogPPDBopr.selectCount(context) >= Integer.parseInt(TmsDealManage.selectValueByDealCode(31, context))) {
            msg.ss("超过最大交易笔数,请先结算");
            return;
        } else if ((TranslogPPDBopr.selectCount(context) + 50) >= Integer.parseInt(TmsDealManage.selectValueByDealCode(31, context))) {
            msg.ss("交易笔数接近上限!");
        }

        // Reached when the count is below the limit, with or without the near-limit warning.
        BaseAsyncTask baseAsyncTask = new SaleTask(context, callBack, posInputDatas);
        baseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * 冲正交易 ReversalTask PosInputDatas 冲正入参
     */
    public static void revsersalTask(BaseActivity context, PosEveCallBack callBack,
                                     PosInputDatas posInputDatas) {
        // Like the sale and return launchers, this takes a BaseActivity rather than a plain
        // Context.
        BaseAsyncTask baseAsyncTask = new ReversalTask(context, callBack, posInputDatas);
        baseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * 运单交易 BaseAsyncTask PosInputDatas 运单交易入参
     */
    public static void waybillTask(Context context, PosEveCallBack callBack, PosInputDatas posInputDatas) {
        BaseAsyncTask baseAsyncTask = new WaybillTask(context, callBack, posInputDatas);
        baseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * 电子签名 SignatureTask PosInputDatas 电子签名入参
     */
    public static void signatureTask(Context context, PosEveCallBack callBack, PosInputDatas posInputDatas) {
        BaseAsyncTask baseAsyncTask = new SignatureTask(context, callBack, posInputDatas);
        baseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * 费用结算 PayMentTask PosInputDatas 费用结算入参
     */
    public static void payMentTask(Context context, PosEveCallBack callBack, PosInputDatas posInputDatas) {
        BaseAsyncTask baseAsyncTask = new PayMentTask(context, callBack, posInputDatas);
        baseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * 消费退货交易 SaleReturnTask PosInputDatas 退货交易入参
     */
    public static void saleReturnTask(BaseActivity context, PosEveCallBack callBack,
                                      PosInputDatas posInputDatas) {
        BaseAsyncTask baseAsyncTask = new SaleReturnTask(context, callBack, posInputDatas);
        baseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * 退货确认交易 SaleReturnConfirmTask PosInputDatas 退货确认入参
     */
    public static void saleReturnConfirmTask(BaseActivity context, PosEveCallBack callBack,
                                             PosInputDatas posInputDatas) {
        BaseAsyncTask baseAsyncTask = new SaleReturnConfirmTask(context, callBack, posInputDatas);
        baseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * ic卡公钥下载 TransCapkDownLoadsTask PosInputDatas 公钥下载入参
     */
    public static void iccCapkDownTask(Context context, PosEveCallBack callBack, PosInputDatas posInputDatas) {
        TransCapkDownLoadsTask pTransIccCapkD = new TransCapkDownLoadsTask(context,
                callBack, posInputDatas);
        // Unlike most launchers here, this one passes a single empty string as params instead of
        // an empty array, and it keeps the concrete task type instead of BaseAsyncTask.
        pTransIccCapkD.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * ic卡参数下载 TransICParasDownLoadsTask PosInputDatas ic卡参数下载入参
     */
    public static void iccParasDownTask(Context context, PosEveCallBack callBack, PosInputDatas posInputDatas) {
        TransICParasDownLoadsTask transIccParasDownLoadsTask = new TransICParasDownLoadsTask(context, callBack,
                posInputDatas);
        // Started the same way as iccCapkDownTask, with one empty string as params.
        transIccParasDownLoadsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * 结算 SettleTask PosInputDatas 结算入参
     */
    public static void settleTaskTask(Context context, PosEveCallBack callBack, PosInputDatas posInputDatas) {
        // No transaction-count check here, unlike saleTask, whose refusal message asks the
        // operator to settle first.
        BaseAsyncTask baseAsyncTask = new SettleTask(context, callBack, posInputDatas);
        baseAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

}
