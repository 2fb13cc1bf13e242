/*
 * Keeps one static blocking dialog whose title shows a progress message, plus the context it was
 * built on and that message. showProgress creates it, retitles it or rebuilds it for another
 * context; dismissProgress hides it and clears all three.
 */
package com.cydezo.pos.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

public class ProgressUtil {
    public static AlertDialog mydialog = null;
    public static Context mycontext = null;
    public static TextView myTextView = null;
    public static String mymsg = null;
    public static void showProgress(Context context, String msg) {
        try {
            if (mydialog == null) {
                mycontext = context;
                mymsg = msg;
                createDialog(context, msg);
            }else
                if(!mycontext.getClass().getSimpleName().equals(context.getClass().getSimpleName()))
            {
                // A context whose class has another simple name counts as a new screen: a dialog
                // still showing is only retitled, otherwise a new one is built.
                if (mydialog.isShowing()) {
                    mymsg = msg;
                    mydialog.setTitle(mymsg);
                }else
                {
                    mycontext = context;
                    mymsg = msg;
                    createDialog(context,msg);
                }
            }else
                if(!msg.equals(mymsg))
            {
                // Same context class: only a changed message retitles; a repeated one does
                // nothing.
                mymsg =msg;
                mydialog.setTitle(mymsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void createDialog(Context context, String msg) {
        try {
            // Dismissing the previous dialog first stops two from stacking.
            if (mydialog != null) {
                mydialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);// 创建构造器
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(msg);
        // Neither the back key nor an outside touch closes it.
        builder.setCancelable(false);
        mydialog = builder.create();// 通过构造器创建Dialog对象
        mydialog.setCanceledOnTouchOutside(false);
        try {
            mydialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void dismissProgress() {
        try {
            // Nothing resets unless the dialog is showing.
            if ((mydialog != null && mydialog.isShowing())&&mycontext!=null)
            {
                mydialog.dismiss();
                mydialog=null;
                mycontext=null;
                mymsg=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
