/*
 * Drives receipt printing on the device and the follow-up dialogs. The public print stores the
 * transaction, Activity, listener and signature path, then starts a PosPrintTask_DH, whose
 * callback goes to displayResult. A successful first copy brings up a reprint popup, a second
 * successful copy fires the AfterPrintListener, and a non-zero result brings up a retry popup. The
 * shared printCount, timer and popupWindow link these steps. A main-thread Handler takes
 * one-second countdown messages from recordToFinish (relabel confirm, then finish the Activity
 * once the IC card is out) and from recordToCancelPrint (auto-print the next copy if a popup is
 * still showing).
 */
package com.cydezo.pos.printUtil;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cydezo.pos.util.PdaHelper_DH;
import com.selderix.pos.R;
import com.selderix.pos.card.IcCardCheckUtil;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.impl.PrintCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.utils.log.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PrintUtils_DH {
    private AfterPrintListener afterPrintLlistener;
    private Activity context;
    /**
     * Number of copies printed successfully so far; displayResult raises it on success and leaves
     * it unchanged on failure, so the copy number passed to the task is printCount + 1.
     */
    public int printCount = 0;
    public StIOS8583 printModel;
    public String moneyStr;//交易金额
    public Button cancelPrintButton;   // 点击取消重打印
    public Button confirmButton;
    /**
     * Also blocks the what 1 auto-print after the finish path has run.
     */
    private boolean isBackToMainMenu;   // 是否回到主界面
    public PopupWindow popupWindow;
    private Handler handler;
    /**
     * Countdown timer from recordToCancelPrint; every popup button and noPaperPop cancel it and
     * set it to null.
     */
    private Timer timer;
    private String refNo;
    private String signPath;
    private int printFlag;
    protected int transType;

    public PrintUtils_DH() {
        // Handler built on the constructing thread, so the countdown threads' messages reach the
        // UI widgets on that thread; arg1 holds the seconds left and arg2 is 1 only on the final
        // tick.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Final tick of recordToFinish: runs the IC-card check and finish at most
                        // once.
                        if (msg.arg2 == 1 && !isBackToMainMenu) {
                            finishAct();
                            isBackToMainMenu = true;
                            break;
                        }
                        // Non-final tick: shows the seconds left on the confirm button, for
                        // example "确定（3）".
                        if (msg.arg2 == 0 && confirmButton != null) {
                            confirmButton.setText("确定（" + msg.arg1 + "）");
                        }
                        break;
                    case 1:
                        // Final tick of recordToCancelPrint; its non-final ticks do nothing here.
                        if (msg.arg2 == 1 && !isBackToMainMenu) {
                            // Auto-prints the next copy only while a popup is still open.
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                print(printCount + 1);
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * 打印
     *
     * @param printModel
     * @param context
     * @param transType
     * @param signPath
     * @param listener
     */
    public void print(StIOS8583 printModel, Activity context, int transType, String signPath,
                      AfterPrintListener listener) {
        // When the device cannot print, nothing is stored and the listener gets the model straight
        // away.
        if (PdaHelper_DH.canPrint() == false) {
            if (listener != null) {
                listener.onAfterPrint(printModel);
            }
        } else {
            this.printModel = printModel;
            this.context = context;
            this.transType = transType;
            this.afterPrintLlistener = listener;
            this.signPath = signPath;
            if (printModel != null) {
                // Starts with copy printCount + 1, so copy 1 on a new instance.
                print(printCount + 1);

            }
        }
    }

    /**
     * The parameter is the copy number and hides the field of the same name.
     */
    private void print(int printCount) {
        String tranceno = null;
        // Looks up the log rows for the refNo field and takes the trace number of the first row;
        // it stays null when there are none.
        List<TranslogModel> list = TranslogPPDBopr.getTranslogforRefNO(context, refNo);
        if (list != null && list.size() > 0) {
            tranceno = list.get(0).getTraceNo();
        }
        // The print result comes back through PrintCallBack into displayResult, which decides what
        // to show next.
        new PosPrintTask_DH(context, transType, printModel, new PrintCallBack() {
            @Override
            public void printCallBack(int result) {
                displayResult(result);
            }
        }, signPath, printCount, tranceno, printFlag).execute("");
    }

    public void recordToFinish() {
        new Thread() {
            @Override
            public void run() {
                // The loop posts 5,4,3,2,1 one second apart, then posts arg1 = 0 with arg2 = 1 as
                // the finish signal.
                int i = 5;
                for (i = 5; i > 0; i--) {
                    Message msg = handler.obtainMessage(0, i, 0);
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Message msg = handler.obtainMessage(0, i, 1);
                handler.sendMessage(msg);
            }

            ;
        }.start();
    }

    public void recordToCancelPrint() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A final local so the task can cancel its own Timer after the last tick, even if the
        // field has since been set to null.
        final Timer countdownTimer = new Timer();
        timer = countdownTimer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int i = 5;
                // Same 5-to-1 countdown as recordToFinish; only the closing message with arg2 = 1
                // has an effect in the handler.
                for (i = 5; i > 0; i--) {
                    Message msg = handler.obtainMessage(1, i, 0);
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Message msg = handler.obtainMessage(1, i, 1);
                handler.sendMessage(msg);
                countdownTimer.cancel();
            }
        }, 0);
    }

    private void finishAct() {
        // 判断ic卡是否已取走
        IcCardCheckUtil.checkIc(context, new IcCardCheckUtil.CardStatusListener() {

            @Override
            public void onCardOut() {
                // Closes the Activity only after the listener reports the card is out.
                context.finish();
            }
        });
    }

    public interface AfterPrintListener {
        void onAfterPrint(StIOS8583 printModel);
    }

    /**
     * Example: the first copy succeeds, so printCount goes 0 to 1 and the reprint popup opens;
     * confirming prints copy 2, and on success printCount reaches 2 and the listener fires.
     */
    public void displayResult(int result) {
        printCount++;
        int ii = Integer.valueOf(result);
        if (ii != 0) {
            // 缺纸
            noPaperPop();
            // A failed attempt is not counted, so a retry from the no-paper popup prints the same
            // copy number again.
            printCount--;
        } else if (printCount < 2) {
            reprintPop();
        } else if (afterPrintLlistener != null) {
            afterPrintLlistener.onAfterPrint(printModel);
        }
    }

    /**
     * 显示是否重新打印的界面
     */
    public void reprintPop() {
        View popView = LayoutInflater.from(context).inflate(R.layout.popu_show_reprint, null);

        // Stores the cancel button in a public field; the layout comes from com.selderix.pos.R and
        // the ids from com.selderix.dahuapos.R.
        cancelPrintButton = (Button) popView.findViewById(com.selderix.dahuapos.R.id.cancel);
        popView.findViewById(com.selderix.dahuapos.R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining the reprint stops the countdown and ends printing through the
                // listener.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (afterPrintLlistener != null) {
                    afterPrintLlistener.onAfterPrint(printModel);
                }
                popupWindow.dismiss();

            }
        });

        //确定
        popView.findViewById(com.selderix.dahuapos.R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Prints copy printCount + 1 (copy 2 after one success) and closes this popup.
                if (printModel != null) {
                    print(printCount + 1);
                    popupWindow.dismiss();
                }
            }
        });

        showPop(popView);
    }

    /**
     * 显示打印无纸界面
     */
    public void noPaperPop() {

        View popView = LayoutInflater.from(context).inflate(R.layout.popu_show_print_no_paper, null);
        //取消
        popView.findViewById(com.selderix.dahuapos.R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling here also ends printing through the listener, even though the copy
                // did not print.
                if (afterPrintLlistener != null) {
                    afterPrintLlistener.onAfterPrint(printModel);
                }
                popupWindow.dismiss();
            }
        });

        //确定
        popView.findViewById(com.selderix.dahuapos.R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries the same copy, because displayResult has already undone its increment.
                if (printModel != null) {
                    print(printCount + 1);
                }
                popupWindow.dismiss();
            }
        });

        showPop(popView);
        // Cancels any countdown timer as well, since this popup comes from a failure.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Replaces popupWindow with a new popup each call; the button handlers dismiss whichever popup
     * the field holds at click time.
     */
    private void showPop(View popView) {
        try {
            // create a PopupWindow with wrap-content size and the given layout
            popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(popView);

            // make it focusable
            popupWindow.setFocusable(true);
            // set the alpha of the background
            backgroundAlpha(0.5f);
            // add OnDismissListener
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            View rootview = context.getWindow().getDecorView();
            // show the popup window
            popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("PrintUtils_DH>>" + e.toString());
        }
    }

    /**
     * Applies alpha to the whole Activity window, from 0 (transparent) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

}
