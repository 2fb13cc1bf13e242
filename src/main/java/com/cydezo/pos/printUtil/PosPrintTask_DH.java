/*
 * Runs a receipt print job off the UI thread. onPreExecute shows a progress dialog, doInBackground
 * calls PosPrint_9000S_DH.printManager with the stored transaction data, and onPostExecute
 * dismisses the dialog and passes the stored result code to the callback. The result travels in
 * the printResult field, not in the AsyncTask return value.
 */
package com.cydezo.pos.printUtil;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selderix.pos.impl.PrintCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.utils.ViewUtil;

public class PosPrintTask_DH extends AsyncTask<String, String, String> {

    private int printCount = 0; // 打印联数
    private PrintCallBack printCallBack;
    public Activity context;
    public static final String action = "PrintTask";
    private String tranceId;
    private int transType;
    private StIOS8583 transdbModel;
    private String signPath;
    private int printFlag;
    private int printResult;


    public PosPrintTask_DH(Activity context, int transType, StIOS8583 trIos8583, PrintCallBack prCallBack,
                           String signPath, int printCount, String tranceId, int printFlag) {
        this.context = context;
        this.transdbModel = trIos8583;
        this.transType = transType;
        this.printCallBack = prCallBack;
        this.signPath = signPath;
        this.printCount = printCount;
        this.tranceId = tranceId;
        this.printFlag = printFlag;
    }


    @Override
    protected String doInBackground(String... params) {
        PosPrint_9000S_DH pos_print = new PosPrint_9000S_DH();
        // The result is kept in printResult because this method returns null; onPostExecute reads
        // the field after this method finishes.
        printResult = pos_print.printManager(transType, context, transdbModel, printFlag /*打印联数标志*/,
                signPath, printCount, tranceId);

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ViewUtil.showProgress(context, "正在打印", "正在打印,请稍候...");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        ViewUtil.dismissProgress();
        // Runs on the UI thread after the dialog is dismissed, so the callback can update views
        // directly.
        printCallBack.printCallBack(printResult);
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
