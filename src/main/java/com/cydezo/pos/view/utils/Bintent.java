/*
 * Hands a payment outcome back to the calling activity as an Intent result. Its RESULT extra holds
 * JSON or a given string, and its status extra marks the outcome. The two backExit methods turn a
 * numeric step code into a fixed Chinese message. They wrap that message with an error code in a
 * Msg serialized by Gson, and they only set the result. backResult also closes the activity after
 * a delay.
 */
package com.cydezo.pos.view.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.cydezo.pos.view.model.Msg;
import com.google.gson.Gson;

public class Bintent {

    /**
     * SUCCESS
     */
    public static final String Code_SUCCESS = "-1";

    /**
     * TIMEOUT
     */
    public static final String Code_TIMEOUT = "1";

    /**
     * ERROR
     */
    public static final String Code_ERROR = "0";

    public static void backExit(Activity activity, int ret, String file39) {
        StringBuffer backString = new StringBuffer("");
        // Codes 0 and 1 share one message. Any code outside 0 to 10 falls to default and leaves
        // the message empty.
        switch (ret) {
            case 2:
                backString.append("密码错误!请退出重试!");
                break;
            case 0:
            case 1:
                backString.append("运单查询失败!");
                break;
            case 3:
                backString.append("支付错误!");
                break;
            case 4:
                backString.append("签到失败!");
                break;
            case 5:
                backString.append("MAC校验错,请重新签到!");
                break;
            case 6:
                backString.append("此单已经支付过!");
                break;
            case 7:
                backString.append("网络请求错误!");
                break;
            case 8:
                backString.append("未选择交易商户!");
                break;
            case 9:
                backString.append("其他错误!");
                break;
            case 10:
                backString.append("缴费确认失败!");
                break;
            default:
                break;
        }

        Msg msg = new Msg();
        msg.setMsg(backString.toString());
        msg.setErrCode(file39);

        Intent back = new Intent();
        back.putExtra("RESULT", new Gson().toJson(msg));
        back.putExtra("status", "0");
        // Only sets the result; the activity stays open until the caller finishes it.
        activity.setResult(Activity.RESULT_OK, back);
    }


    /**
     * fail status=1
     * 不送回单据，只记录是哪里送失败了
     */
    public static void backExit_fail(Activity activity, int ret, String file39) {
        // Uses its own code table, so the same ret means a different step here than in backExit.
        // The status sent is 1 instead of 0.
        StringBuffer backString = new StringBuffer();
        switch (ret) {
            case 0:
                backString.append("签名上送失败!");
                break;
            case 1:
                backString.append("缴费确认上送失败!");
                break;
            case 2:
                backString.append("网络请求错误!");
                break;
            default:
                break;
        }
        Msg msg = new Msg();
        msg.setMsg(backString.toString());
        msg.setErrCode(file39);
        Intent back = new Intent();
        back.putExtra("RESULT", new Gson().toJson(msg));
        back.putExtra("status", "1");
        activity.setResult(Activity.RESULT_OK, back);
    }

    public static void backResult(final Activity activity, String status, String result, int delaySecond) {
        Intent back = new Intent();
        back.putExtra("RESULT", result);
        back.putExtra("status", status);
        activity.setResult(Activity.RESULT_OK, back);
        // The delay is given in seconds and multiplied into milliseconds, so 3 gives 3000 ms. The
        // no-argument Handler posts to the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        },delaySecond*1000);
    }


}
