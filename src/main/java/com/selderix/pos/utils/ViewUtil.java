/*
 * Shows, replaces, updates and hides a progress dialog held in one static field that all methods
 * share, so the app has one tracked dialog at a time. Each show method dismisses any earlier
 * dialog before storing the new one, while dismissProgress and setMessage act only after a show
 * call has run. Every exception is caught and printed rather than passed to the caller.
 */
package com.selderix.pos.utils;

import android.content.Context;

import com.selderix.pos.view.custom.MyProgressDialog;

public class ViewUtil {
    /**
     * dismissProgress leaves this reference set, so a later show call takes the else branch and
     * calls dismiss on the old dialog again before reassigning.
     */
    private static MyProgressDialog progressDialog = null;

    public static void showProgress(Context context, String title, String message) {
        try {
            if (progressDialog == null) {
                progressDialog = MyProgressDialog.show(context, message, false, 1, null);
            } else {
                // Dismissing before reassigning stops the old dialog from staying on screen with
                // no reference left to close it.
                progressDialog.dismiss();
                progressDialog = MyProgressDialog.show(context, message, false, 1, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showProgress_Circle(Context context, String title, String message) {
        try {
            if (progressDialog == null) {
                progressDialog = MyProgressDialog.show(context, message, false, 0, null);
            } else {
                progressDialog.dismiss();
                progressDialog = MyProgressDialog.show(context, message, false, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showProgress_Circle_c(Context context, String title, String message) {
        try {
            if (progressDialog == null) {
                // This differs from showProgress_Circle only in passing true rather than false as
                // the third argument.
                progressDialog = MyProgressDialog.show(context, message, true, 0, null);
            } else {
                progressDialog.dismiss();
                progressDialog = MyProgressDialog.show(context, message, true, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissProgress() {
        try {
            // The null check covers calls made before any show, and isShowing skips a dialog that
            // is already dismissed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setMessage(String message) {
        try {
            // If the dialog was dismissed or never shown, the message is dropped without any
            // error.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
