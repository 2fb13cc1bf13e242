/*
 * Progress dialog whose static show builds, configures and displays it in one call, returning it
 * so the caller can dismiss it later.
 */
package com.selderix.pos.view.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 进度框
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    /**
     * @param style ProgressDialog.STYLE_SPINNER(0) 圆形 或 STYLE_HORIZONTAL(1) 横条
     */
    public static MyProgressDialog show(Context context, String message, boolean cancelable, int style,
                                        DialogInterface.OnCancelListener cancelListener) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setProgressStyle(style);
        // Indeterminate, so the horizontal style also shows no percentage, only activity.
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
