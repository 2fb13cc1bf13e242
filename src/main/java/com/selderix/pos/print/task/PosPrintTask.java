/*
 * Runs a print job as an AsyncTask and reports the outcome to the PrintCallBack given in the
 * constructor. AsyncTask calls onPreExecute, doInBackground and onPostExecute in that order: a
 * progress message is shown first and dismissed at the end. The constructor only stores the
 * transaction model, signature path, trace id and flags for that run.
 */
package com.selderix.pos.print.task;

import android.os.AsyncTask;
import android.widget.Toast;

import com.selderix.pos.impl.PrintCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.view.activity.BaseActivity;

public class PosPrintTask extends AsyncTask<String, String, String> {
    public static final String action = "PrintTask";
    public BaseActivity context;
    private StIOS8583 transdbModel;
    private int transType;
    private PrintCallBack printCallBack;
    private String signPath;
    private int printResult;
    private int j = 0;
    private String tranceId;

    private int printFlag;

    public PosPrintTask(BaseActivity context, int transType, StIOS8583 trIos8583, PrintCallBack prCallBack, String signPath, int j, String tranceId, int printFlag) {
        this.context = context;
        this.transdbModel = trIos8583;
        this.transType = transType;
        this.printCallBack = prCallBack;
        this.signPath = signPath;
        this.j = j;
        this.tranceId = tranceId;
        this.printFlag = printFlag;
    }

    @Override
    protected String doInBackground(String... args) {


        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before the background step, so the "printing, please wait"
        // progress is up before any work starts.
        ViewUtil.showProgress(context, "正在打印", "请稍候......");

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // This runs on the UI thread after the background step. The progress is dismissed first,
        // and then printResult is handed to the callback.
        ViewUtil.dismissProgress();
        printCallBack.printCallBack(printResult);

    }

    /**
     * Toast must be shown from a thread with a Looper, so call this from the UI thread and not
     * from doInBackground.
     */
    public void showMessage(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

}
