/*
 * Runs one POS transaction on a background thread and hands the outcome to a PosEveCallBack.
 * Subclasses implement the no-argument doInBackground. The AsyncTask entry point wraps it and
 * stores any thrown error as errMsg, which onPostExecute later checks to choose between a failure
 * popup and a normal callback. onPreExecute and onPostExecute bracket the task: they show and
 * dismiss the progress dialog and toggle BaseActivity.needToMain. Shared helpers let subclasses
 * replay a stored reversal, upload TC values and sign in again. These helpers build, send and
 * check packets through the same taskUtil, posInputDatas and iso8583Impl.
 */
package com.cydezo.pos.asy;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cydezo.pos.iso8583.ReversalHelp;
import com.cydezo.pos.iso8583.TcValuesHelp;
import com.cydezo.pos.service.PosManager;
import com.cydezo.pos.util.Iso8583Util;
import com.cydezo.pos.view.activity.MainMenuActivity;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.cydezo.pos.view.utils.msg;
import com.selderix.pos.R;
import com.selderix.pos.db.bill.ReverPPDBopr;
import com.selderix.pos.db.model.ReverModel;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.funs.PosTransFuns;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.BankCardManager;
import com.selderix.pos.view.activity.BaseActivity;

import java.util.Date;
import java.util.List;

public abstract class BaseAsyncTask extends AsyncTask<String, String, StIOS8583> {
    protected PosEveCallBack posEveCallBack;
    protected PosInputDatas posInputDatas;
    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor passes it to DHPOSUtil.
     */
    protected Iso8583UtilImpl iso8583 = Iso8583Util.getIso8583Util();
    /**
     * Packet builder for the next createPack call; doInRever and doSendTcValues overwrite it, so a
     * value a subclass set in its constructor is replaced after either runs.
     */
    protected CupBaseHelp iso8583Impl;
    protected DHPOSUtil taskUtil;
    /**
     * A non-null value marks failure; it is written on the background thread in
     * doInBackground(String...) and read in onPostExecute.
     */
    protected String errMsg;
    protected Context context;
    protected int posTypet;

    public BaseAsyncTask(Context context, PosEveCallBack posEveCallBack,
                         PosInputDatas posInputDatas) {
        super();

        this.taskUtil = new DHPOSUtil(context, iso8583);
        this.posEveCallBack = posEveCallBack;
        this.posInputDatas = posInputDatas;
        this.context = context;
        // Captured before a subclass constructor runs, so PayMentTask's later setiTransNo(2003)
        // does not change it; it keeps the caller's transaction number.
        posTypet = posInputDatas.getiTransNo();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is skipped when posInputDatas carries a non-empty QianMing value.
        if (posInputDatas.getQianMing() == null || posInputDatas.getQianMing().equals("")) {
            ViewUtil.showProgress(context, "提示", "正在交易,请稍后");
        }
        // Cleared for the task's duration; onPostExecute sets it back to true.
        BaseActivity.needToMain = false;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Only the first value is shown; every publishProgress call here passes a single string.
        ViewUtil.setMessage(values[0]);
    }

    @Override
    protected void onPostExecute(final StIOS8583 result) {
        super.onPostExecute(result);
        BaseActivity.lastOperTime = System.currentTimeMillis();
        BaseActivity.needToMain = true;
        ViewUtil.dismissProgress();
        BankCardManager.getInstance().fini();
        if (errMsg != null) {
            // The transaction number is read now, so doInRever or doSendTcValues may already have
            // changed it to 11 or 0; number 12 skips the popup and never reaches the callback.
            if (posInputDatas.getiTransNo() == 12) {
                msg.ss(errMsg);
            } else {
                PopUtil.show("交易失败", errMsg, (Activity) context, R.layout.consume_failed,
                        new PopUtil.PopClickListener() {
                            @Override
                            public boolean onClick() {
                                // A MAC check failure starts a new sign-in instead of calling the
                                // callback.
                                if ("MAC校验错,请重新签到".equals(errMsg)) {
                                    sign();
                                } else {
                                    // With no result, the callback still gets a non-null packet
                                    // whose response code field holds the error text, e.g. "未知错误".
                                    if (result == null) {
                                        StIOS8583 lstiso8583 = new StIOS8583();
                                        lstiso8583.szRspCode = errMsg;
                                        posEveCallBack.onEventComplete(lstiso8583);
                                    } else {
                                        posEveCallBack.onEventComplete(result);
                                    }
                                }
                                return false;
                            }
                        });
            }
        } else {
            // The ticket counter is stored as a string and advances only on success, e.g. "41"
            // becomes "42"; a parse or storage error is printed and the callback below still runs.
            if (PosTransFuns.NeedIncticketNo(posInputDatas.getiTransNo())) {
                try {
                    ConfigUtil.upDataTicketNum(
                            context,
                            Integer.parseInt(ConfigUtil.getiTicketNum(context)) + 1
                                    + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ClientException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            posEveCallBack.onEventComplete(result);
        }
    }

    /**
     * Subclasses throw ClientException to have its error code shown to the user; any other
     * exception becomes a generic message.
     */
    protected abstract StIOS8583 doInBackground() throws Exception;

    @Override
    protected StIOS8583 doInBackground(String... params) {
        StIOS8583 result = null;
        try {
            // ClientException is caught before Exception so its error code is kept; on any
            // exception result stays null.
            result = doInBackground();
        } catch (ClientException e) {
            e.printStackTrace();
            errMsg = e.getErrorCode();
        } catch (Exception e) {
            errMsg = "未知错误";
            e.printStackTrace();
            Log.printLog("BaseAsyncTask.doInBackground"+e);
        }

        return result;
    }

    protected void doResult() {

    }

    /**
     * Signs in with a fresh PosInputDatas whose user number is "001"; the local variable hides the
     * task's own posInputDatas.
     */
    protected void sign() {
        final PosInputDatas posInputDatas;
        posInputDatas = new PosInputDatas();
        posInputDatas.setUserNo("001");
        msg.ss("正在签到,请稍候!");
        PosManager.signTask(context, new PosEveCallBack() {
            @Override
            public void onEventComplete(final StIOS8583 recv) {

                try {
                    // A null reply or any code other than "00" is thrown into the same catch as a
                    // parsing error, so all failures end in the same message.
                    if (recv == null || !"00".equals(recv.szRspCode))
                        throw new Exception("签到失败");
                    int year = DateUtil.getYear(new Date());
                    // The current year is prefixed to the reply's local date and time before the
                    // string is parsed into the device clock value.
                    String time = year + recv.szLocalDate + recv.szLocalTime;
                    Long lt = DateUtil.getLongTime(time);
                    ConfigUtil.UpdateSignInTime(context);
                    PdaHelper.setCurrentTime(lt);
                    // The batch number is the six characters at positions 2 to 7 of field 60. For
                    // example, "22000123…" gives "000123". A shorter field throws after the
                    // sign-in time and clock have already been updated.
                    ConfigUtil.upDataBatchNo(context, recv.szField60.substring(2, 8));
                    ToActivity.toActivity(context, MainMenuActivity.class);
                    msg.ss("签到成功");
                } catch (Exception e) {
                    msg.ss("签到失败");
                    Log.printLog("签到失败");
                }

            }
        }, posInputDatas);

    }

    /**
     * Returns at once when no reversal is stored; otherwise it makes up to three attempts and does
     * not report the outcome to the caller.
     */
    protected void doInRever() {
        StIOS8583 sendpackage;
        StIOS8583 recvpackage;
        List<ReverModel> lists = ReverPPDBopr.getRever(context);
        if (lists == null || lists.size() <= 0)
            return;
        publishProgress("正在冲正,请稍后");
        Log.printLog("开始冲正");
        for (int i = 0; i < 3; i++) {
            try {
                // These changes stay on the shared posInputDatas and iso8583Impl after the method
                // returns.
                posInputDatas.setiTransNo(11);
                iso8583Impl = new ReversalHelp();
                sendpackage = taskUtil.createPack(posInputDatas, iso8583Impl);
                taskUtil.checkNetWork();
                taskUtil.sendPackage1(sendpackage, posInputDatas);
                recvpackage = taskUtil.receivePackage(context, posInputDatas);
                taskUtil.check8583Package(sendpackage, recvpackage);
                // Codes 00, 12 and 25 all count as a completed reversal, so the stored record is
                // deleted. Any other code, or an exception at any step, uses up one attempt. After
                // three failed attempts the record stays stored.
                if (recvpackage.szRspCode.equals("00")
                        || recvpackage.szRspCode.equals("12")
                        || recvpackage.szRspCode.equals("25")) {
                    Log.printLog("冲正成功");
                    publishProgress("冲正成功,正在交易");
                    ReverPPDBopr.delRever(context);

                    break;
                } else {
                    publishProgress("冲正失败");
                    Log.printLog("冲正失败" + recvpackage.szRspCode);
                }
            } catch (Exception e) {
                Log.printLog("doInRever"+e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Skipped when the original packet has no ICC data; otherwise it retries up to three times and
     * returns nothing either way.
     */
    protected void doSendTcValues(StIOS8583 sendpackage, TranslogModel model) {
        if (TextUtils.isEmpty(sendpackage.sICCData))
            return;
        StIOS8583 tcSendPackage;
        StIOS8583 recvpackage;
        for (int i = 0; i < 3; i++) {
            try {
                posInputDatas.setiTransNo(0);
                // The PAN sequence number of the original packet is passed on through setFile55.
                posInputDatas.setFile55(sendpackage.szPanSeqNo);
                posInputDatas.setTranslogModel(model);
                iso8583Impl = new TcValuesHelp();
                tcSendPackage = taskUtil.createPack(posInputDatas, iso8583Impl);
                taskUtil.checkNetWork();
                taskUtil.sendPackage1(tcSendPackage, posInputDatas);
                recvpackage = taskUtil.receivePackage(context, posInputDatas);
                taskUtil.check8583Package(tcSendPackage, recvpackage);
                Log.printLog("Tc值上送返回：" + recvpackage.szRspCode);
                // Only "00" stops the retries; other codes and exceptions are logged and the next
                // attempt follows.
                if (recvpackage.szRspCode.equals("00")) {
                    Log.printLog("Tc值上送成功");
                    break;
                } else {
                    Log.printLog("Tc值上送失败" + recvpackage.szRspCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.printLog("Tc值上送失败" + e);
            }
        }
    }

    /**
     * Same as the overload above, but it does not set a TranslogModel, so any model set earlier
     * stays on posInputDatas.
     */
    protected void doSendTcValues(StIOS8583 sendpackage) {
        if (TextUtils.isEmpty(sendpackage.sICCData))
            return;
        StIOS8583 tcSendPackage;
        StIOS8583 recvpackage;
        for (int i = 0; i < 3; i++) {
            try {
                posInputDatas.setiTransNo(0);
                posInputDatas.setFile55(sendpackage.szPanSeqNo);
                iso8583Impl = new TcValuesHelp();
                tcSendPackage = taskUtil.createPack(posInputDatas, iso8583Impl);
                taskUtil.checkNetWork();
                taskUtil.sendPackage1(tcSendPackage, posInputDatas);
                recvpackage = taskUtil.receivePackage(context, posInputDatas);
                taskUtil.check8583Package(tcSendPackage, recvpackage);
                Log.printLog("Tc值上送返回：" + recvpackage.szRspCode);
                if (recvpackage.szRspCode.equals("00")) {
                    Log.printLog("Tc值上送成功");
                    break;
                } else {
                    Log.printLog("Tc值上送失败" + recvpackage.szRspCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.printLog("Tc值上送失败" + e);
            }
        }
    }
}
