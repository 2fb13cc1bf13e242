/*
 * Keeps one shared toast, so a new message cancels the one on screen instead of queueing behind
 * it.
 */
package com.selderix.pos.view.custom;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：新的提示替换正在显示的提示
 */
public class MyToast {
    private static Toast toast;

    public static void showToast(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context so the static field does not hold an Activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
