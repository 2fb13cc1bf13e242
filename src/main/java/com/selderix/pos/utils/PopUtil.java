/*
 * Shows centered modal dialogs in a PopupWindow: two-button, one-button, and text-entry variants.
 * Each variant inflates its layout, fills in the title and message, and wires buttons whose
 * listener can return true to keep the dialog open. It then calls showPop, which creates the
 * window, stores it in the static popupWindow, dims the activity and restores it on dismiss.
 * Button handlers dismiss whatever popupWindow refers to when they are clicked, which is the
 * dialog shown most recently.
 */
package com.selderix.pos.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.utils.log.Log;

public class PopUtil {

    /**
     * showPop replaces this on every call; each button handler reads it only at click time.
     */
    public static PopupWindow popupWindow;

    /**
     * @param message 提示消息
     */
    public static void show(String tittle, String message, final Activity activity, final int res, final PopClickListener confrimListener, final PopClickListener cancelListener) {
        // Two-button dialog that keeps the layout's own button labels. If building the view fails,
        // the error is printed and logged, and no dialog is shown.
        try {
            //填加PopupWindow
            View view = LayoutInflater.from(activity).inflate(R.layout.popu_dialog_button_two, null);
            TextView tv1 = (TextView) (view.findViewById(R.id.tittle));
            tv1.setText(tittle);
            TextView tv = (TextView) (view.findViewById(R.id.message));
            tv.setText(message);
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog only when no listener is given or the listener
                    // returns false. Returning true keeps it open, for example while input is
                    // rejected.
                    if ((cancelListener == null || !cancelListener.onClick())) {
                        //没有拦截，消除popu
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                // Dismissing fires the listener set in showPop, which brings the
                                // activity back to full opacity.
                                popupWindow.dismiss();
                            }
                        }
                    }
                }
            });
            view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm follows the same rule as cancel: null or false closes the dialog,
                    // true keeps it open.
                    if ((confrimListener == null || !confrimListener.onClick())) {
                        //没有拦截，消除popu
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                }
            });
            // res is passed on only to build the anchor view in showPop.
            showPop(view, res, activity);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.printLog("[PopUtil]>>show:" + ex.toString());
        }
    }


    /**
     * Same two-button dialog as above, but the buttons are relabeled with conStr and cancelStr
     * before their listeners are attached.
     */
    public static void show(String tittle, String message, final Activity activity, final int res, final PopClickListener confrimListener, final PopClickListener cancelListener, String conStr, String cancelStr) {
        try {
            //填加PopupWindow
            View view = LayoutInflater.from(activity).inflate(R.layout.popu_dialog_button_two, null);
            TextView tv1 = (TextView) (view.findViewById(R.id.tittle));
            tv1.setText(tittle);
            TextView tv = (TextView) (view.findViewById(R.id.message));
            tv.setText(message);
            Button cb = (Button) view.findViewById(R.id.cancel);
            cb.setText(cancelStr);

            Button confrimb = (Button) view.findViewById(R.id.confirm);
            confrimb.setText(conStr);
            // This looks up the same cancel button as cb.
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((cancelListener == null || !cancelListener.onClick())) {
                        //没有拦截，消除popu
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                }
            });
            view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((confrimListener == null || !confrimListener.onClick())) {
                        //没有拦截，消除popu
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                }
            });
            showPop(view, res, activity);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.printLog("[PopUtil]>>show:" + ex.toString());
        }

    }

    /**
     * @param message 提示消息
     */
    public static void show(String tittle, String message, final Activity activity, final int res, final PopClickListener confrimListener) {
        // One-button dialog from popu_dialog_button_one, with only a confirm action. Its failures
        // are printed but not passed to Log.printLog.
        try {
            //填加PopupWindow
            View view = LayoutInflater.from(activity).inflate(R.layout.popu_dialog_button_one, null);
            TextView tv1 = (TextView) (view.findViewById(R.id.tittle));
            tv1.setText(tittle);
            TextView tv = (TextView) (view.findViewById(R.id.message));
            tv.setText(message);
            view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((confrimListener == null || !confrimListener.onClick())) {
                        //没有拦截，消除popu
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                }
            });
            showPop(view, res, activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param message 提示消息
     */
    public static void showEditText(String message, final Activity activity, final int res, final MsgPopClickListener confrimListener, final PopClickListener cancelListener) {
        // Text-entry dialog. The message goes into the title view, and the EditText is read when
        // confirm is pressed.
        try {
            //填加PopupWindow
            View view = LayoutInflater.from(activity).inflate(R.layout.popu_dialog_ed_two, null);
            final TextView tv = (TextView) (view.findViewById(R.id.tittle));
            tv.setText(message);
            final EditText ed = (EditText) (view.findViewById(R.id.message));
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((cancelListener == null || !cancelListener.onClick())) {
                        //没有拦截，消除popu
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                }
            });
            view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is trimmed, so "  12 " arrives as "12" and input made only of
                    // spaces arrives as "".
                    String msg = ed.getText().toString().trim();
                    // The listener gets the trimmed text. Returning true, for example on empty
                    // input, keeps the dialog open so the user can retry.
                    if ((confrimListener == null || !confrimListener.onClick(msg))) {
                        //没有拦截，消除popu
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                }
            });
            showPop(view, res, activity);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.printLog("[PopUtil]>>showEditText:" + ex.toString());
        }
    }



    /**
     * Same behavior as showEditText, but built from the popu_dialog_ed_phone layout.
     */
    public static void showEditTextPhone(String message, final Activity activity, final int res, final MsgPopClickListener confrimListener, final PopClickListener cancelListener) {
        try {
            //填加PopupWindow
            View view = LayoutInflater.from(activity).inflate(R.layout.popu_dialog_ed_phone, null);
            final TextView tv = (TextView) (view.findViewById(R.id.tittle));
            tv.setText(message);
            final EditText ed = (EditText) (view.findViewById(R.id.message));
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((cancelListener == null || !cancelListener.onClick())) {
                        //没有拦截，消除popu
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                }
            });
            view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = ed.getText().toString().trim();
                    if ((confrimListener == null || !confrimListener.onClick(msg))) {
                        //没有拦截，消除popu
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                }
            });
            showPop(view, res, activity);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.printLog("[PopUtil]>>showEditTextPhone:" + ex.toString());
        }
    }



    private static void showPop(View view, int res, final Activity activity) {
        // Every call builds a new window sized to its content and overwrites the static reference.
        try {
            //填加PopupWindow
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);// 创建PopupWindow实例
            popupWindow.setContentView(view);
            // Focusable lets the popup take input from the EditText variants and be closed with
            // the back key.
            popupWindow.setFocusable(true);
            //设置背景
            backgroundAlpha(0.5f, activity);
            // The dim is applied before showing. This listener restores full opacity however the
            // window closes, whether by a button or by the back key.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                //在dismiss中恢复透明度
                @Override
                public void onDismiss() {
                    PopUtil.backgroundAlpha(1f, activity);
                }
            });
            LayoutInflater lf = LayoutInflater.from(activity);
            // The view inflated from res is only an anchor for showAtLocation. The popup is
            // centered with zero offsets.
            final View popView = lf.inflate(res, null, false);
            popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.printLog("[PopUtil]>>showPop:" + ex.toString());
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public static void backgroundAlpha(float bgAlpha, Activity activity) {
        // The alpha applies to the whole activity window, so 0.5 dims everything behind the popup.
        // The change takes effect only once setAttributes is called.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);

    }

    /**
     * 点击事件阻断
     */

    public interface PopClickListener {
        /**
         * @return 返回true表示拦截，拦截后不会关闭对话框
         */
        boolean onClick();
    }

    /**
     * Receives the trimmed text from the entry dialogs; returning true keeps the dialog open.
     */
    public interface MsgPopClickListener {
        /**
         * @param msg 输入的内容
         * @return 返回true表示拦截，拦截后不会关闭对话框
         */
        boolean onClick(String msg);
    }
}
