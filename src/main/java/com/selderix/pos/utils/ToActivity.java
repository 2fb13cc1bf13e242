/*
 * Every overload builds its Intent through newIntent and then attaches the extras the target
 * screen expects. The receiving screen must read them with the same key strings.
 */
package com.selderix.pos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;

/**
 * 画面跳转: 交易数据以 "posInputDatas"/"iso8583"/"str" 传给下一个画面
 */
public class ToActivity {

    public static void toActivity(Context context, Class<?> cls) {
        context.startActivity(newIntent(context, cls));
    }

    public static void toActivity(Context context, Class<?> cls, PosInputDatas posInputDatas) {
        Intent intent = newIntent(context, cls);
        // PosInputDatas goes in as Serializable, so the target screen receives a copy.
        intent.putExtra("posInputDatas", posInputDatas);
        context.startActivity(intent);
    }

    public static void toActivity(Context context, Class<?> cls, PosInputDatas posInputDatas, StIOS8583 iso8583) {
        Intent intent = newIntent(context, cls);
        intent.putExtra("posInputDatas", posInputDatas);
        intent.putExtra("iso8583", iso8583);
        context.startActivity(intent);
    }

    public static void toActivity(Context context, Class<?> cls, String str) {
        Intent intent = newIntent(context, cls);
        intent.putExtra("str", str);
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as a service or the application; otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
