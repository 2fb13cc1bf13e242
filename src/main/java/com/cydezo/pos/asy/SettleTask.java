/*
 * Runs end-of-day settlement as a background task. doInBackground works through a fixed sequence:
 * reversal handling, pending signature uploads, pending payment confirmations, a TC upload for
 * each logged transaction, and finally a batch-end message. Each step has its own catch, so one
 * failure records errMsg and the later steps still run. Steps report progress through
 * publishProgress into the dialog opened in onPreExecute. onPostExecute closes that dialog and
 * either hands the result straight to the callback or first shows a failure popup.
 */
package com.cydezo.pos.asy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.signaturepad.utils.ConvertImage;
import com.cydezo.pos.iso8583.BacthEndHelp;
import com.cydezo.pos.iso8583.PayMentHelp;
import com.cydezo.pos.iso8583.SignatureHelp;
import com.cydezo.pos.util.Iso8583Util;
import com.cydezo.pos.view.MyInputData;
import com.cydezo.pos.view.model.WaybillModel;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.cydezo.pos.view.utils.StringUtil;
import com.cydezo.pos.view.utils.MyGlobalDefine;
import com.google.gson.Gson;
import com.selderix.pos.R;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.util.List;

public class SettleTask extends BaseAsyncTask {

    public SettleTask(Context context, PosEveCallBack posEveCallBack, PosInputDatas posInputDatas) {
        super(context, posEveCallBack, posInputDatas);
    }

    @Override
    protected void onPostExecute(final StIOS8583 result) {
        ViewUtil.dismissProgress();
        // errMsg holds the message from the last step that failed, because later failures
        // overwrite earlier ones.
        if (errMsg != null) {
            PopUtil.show("交易失败", errMsg, (Activity) context, R.layout.consume_failed, new PopUtil.PopClickListener() {
                @Override
                public boolean onClick() {
                    // This MAC-error text triggers sign() instead of completing, so the callback
                    // is not invoked on this path.
                    if ("MAC校验错,请重新签到".equals(errMsg)) {
                        sign();
                    } else {
                        // When there is no response pack, a new StIOS8583 carries errMsg in
                        // szRspCode so the callback still receives a non-null object.
                        if (result == null) {
                            StIOS8583 stIOS8583 = new StIOS8583();
                            stIOS8583.szRspCode = errMsg;
                            posEveCallBack.onEventComplete(stIOS8583);
                        } else {
                            posEveCallBack.onEventComplete(result);
                        }
                    }
                    return false;
                }
            });
        } else {
            posEveCallBack.onEventComplete(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ViewUtil.showProgress(context, "提示", "正在结算,请稍后");
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Only the first string of each progress update is shown.
        ViewUtil.setMessage(values[0]);
    }

    @Override
    protected StIOS8583 doInBackground() throws Exception {
        // Steps run in this order whether or not earlier ones fail. When an exception has no
        // message, its toString() is used as errMsg.
        try {
            doInRever();
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog(e.toString());
            errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        try {
            uploadUnSigns();
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog(e.toString());
            errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
        }

        try {
            UploadUnConfirms();
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog(e.toString());
            errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        try {
            SendTcValues();
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog(e.toString());
            errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        // doBacthEnd catches its own exceptions and sets errMsg itself, so this outer catch only
        // logs.
        try {
            doBacthEnd();
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog(e.toString());
        }

        // Outcomes are passed through errMsg, not through the return value.
        return null;
    }

    /**
     * Sends the batch-end message only when the transaction log has at least one record, resetting
     * the transaction number to 0 before the pack is built. A response code other than "00"
     * becomes errMsg, for example "批上送结束失败" followed by the code.
     */
    private void doBacthEnd() {
        try {
            List<TranslogModel> translogModels = TranslogPPDBopr.getTranslog(context);
            if (translogModels != null && translogModels.size() != 0) {
                publishProgress("正在批上送,请稍后");
                posInputDatas.setiTransNo(0);
                iso8583Impl = new BacthEndHelp();
                StIOS8583 glSendPack = taskUtil.createPack(posInputDatas, iso8583Impl);
                taskUtil.checkNetWork();
                taskUtil.sendPackage1(glSendPack, posInputDatas);
                StIOS8583 glRecvPack = taskUtil.receivePackage(context,posInputDatas);
                taskUtil.check8583Package(glSendPack, glRecvPack);
                Log.printLog("批上送结束返回：" + glRecvPack.szRspCode);
                if (glRecvPack.szRspCode.equals("00")) {
                    Log.printLog("批上送结束成功");
                } else {
                    Log.printLog("批上送结束失败" + glRecvPack.szRspCode);
                    errMsg = "批上送结束失败" + glRecvPack.szRspCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("批上送结束失败" + e);
            errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    /**
     * Replays every logged transaction's stored request through doSendTcValues. Rows whose stored
     * request is empty or cannot be unpacked are skipped. An exception from doSendTcValues leaves
     * the loop and skips the remaining rows.
     */
    private void SendTcValues() throws Exception {

        List<TranslogModel> translogModels = TranslogPPDBopr.getTranslog(context);
        if (translogModels == null || translogModels.size() <= 0) {
            Log.printLog("无交易记录");
            return;
        }
        publishProgress("正在上送TC值,请稍后");
        for (int i = 0; i < translogModels.size(); i++) {
            publishProgress("正在上送第" + (i + 1) + "笔TC值");
            TranslogModel model = translogModels.get(i);
            String s8583Send = translogModels.get(i).getS8583Send();
            if (s8583Send == null || TextUtils.isEmpty(s8583Send)) {
                Log.printLog("无交易记录");
                continue;
            }
            StIOS8583 s8583 = Iso8583Util.UnPack85831(s8583Send);
            if (s8583 == null) {
                Log.printLog("无交易记录");
                continue;
            }
            doSendTcValues(s8583, model);
        }
    }

    /**
     * 签名
     *
     * @throws Exception
     */
    private void uploadUnSigns() throws Exception {
        // Records still in the _SALE_SUCCESS state are the ones whose signature has not been
        // uploaded yet.
        List<TranslogModel> unSigns = DHPOSUtil.getTranslogModels(context, "", MyGlobalDefine._SALE_SUCCESS);
        if (unSigns == null || unSigns.size() <= 0) {
            return;
        }
        for (int i = 0; i < unSigns.size(); i++) {
            publishProgress("正在上送第" + (i + 1) + "笔签名");
            TranslogModel model = unSigns.get(i);
            // Each upload is rebuilt from the stored sale response and the waybill JSON kept in
            // remark1. An exception in any iteration ends the loop for all remaining records.
            StIOS8583 stIOS8583 = Iso8583Util.UnPack8583(model.getS8583Receive());
            WaybillModel waybillModel = new Gson().fromJson(model.getRemark1(), WaybillModel.class);
            MyInputData posInputDatas = new MyInputData();
            // The pay code comes from the settlement date concatenated with the RRN, passed
            // through OnlyForTransCode.
            String payCode = StringUtil.OnlyForTransCode(stIOS8583.szSettleDate + stIOS8583.szRRN);
            posInputDatas.paycode = payCode;
            posInputDatas.setPan(stIOS8583.szPan);
            // The amount field is parsed as an integer first: "000000001000" becomes 1000 before
            // IntToAmt. A non-numeric field throws and ends the loop.
            posInputDatas.setAmt(Funs.IntToAmt(Integer.parseInt(stIOS8583.szTranAmt)));
            posInputDatas.setsWayNumber(waybillModel.sWayNumber);

            posInputDatas.setYhTransNo(new Gson().toJson(stIOS8583));
            posInputDatas.phone = waybillModel.ConsigneePhoneNum;

            // getSqmNO holds the path of the saved signature image, which is converted to the byte
            // form placed in the request.
            byte[] signdata = getFileToBytes(model.getSqmNO());
            posInputDatas.imgbs = signdata;
            posInputDatas.setiTransNo(2003);
            iso8583Impl = new SignatureHelp();
            // Field 62 flag is raised only while createPack3 builds the signature pack and is
            // lowered straight afterwards, so later packs built from iso8583 are unaffected.
            iso8583.Set8583Fild62Flag(1);
            StIOS8583 glSendPack = taskUtil.createPack3(posInputDatas, iso8583Impl);
            iso8583.Set8583Fild62Flag(0);
            taskUtil.checkNetWork();
            StIOS8583 glRecvPack = null;
            taskUtil.sendPackage1(glSendPack, posInputDatas);
            glRecvPack = taskUtil.receivePackage(context,posInputDatas);
            taskUtil.check8583Package(glSendPack, glRecvPack);
            taskUtil.checkResult(glRecvPack, posInputDatas,context);

            // On "00" the log row matched by waybill number moves to status 4. Other codes only
            // report failure and leave the row's status unchanged.
            if (glRecvPack.szRspCode.equals("00")) {
                DHPOSUtil.upTransLogByRemark(context, posInputDatas.getsWayNumber(), 4);
                publishProgress("第" + (i + 1) + "笔签名上送成功");
            } else {
                publishProgress("第" + (i + 1) + "笔签名上送失败!");
            }
        }
    }

    private void UploadUnConfirms() throws Exception {
        // Records in the _SALE_SIGNED state still need the payment confirmation sent.
        List<TranslogModel> unConfirms = DHPOSUtil.getTranslogModels(context, "", MyGlobalDefine._SALE_SIGNED);
        if (unConfirms == null || unConfirms.size() <= 0) {
            return;
        }
        for (int i = 0; i < unConfirms.size(); i++) {
            publishProgress("正在上送第" + (i + 1) + "笔缴费确认");
            TranslogModel model = unConfirms.get(i);
            StIOS8583 receivedPack = Iso8583Util.UnPack8583(model.getS8583Receive());
            // The original sale response is re-serialized to JSON and sent in YhTransNo, and the
            // whole waybill goes as JSON in NodeID.
            String Saleback8583 = new Gson().toJson(receivedPack);
            WaybillModel waybillModel = new Gson().fromJson(model.getRemark1(), WaybillModel.class);
            PosInputDatas posInputDatas = new PosInputDatas();
            posInputDatas.setsWayNumber(waybillModel.sWayNumber);
            posInputDatas.setUserNo(waybillModel.UserNo);
            posInputDatas.setYhTransNo(Saleback8583);
            posInputDatas.setNodeID(new Gson().toJson(waybillModel));
            posInputDatas.setInstall("02");
            iso8583Impl = new PayMentHelp();
            posInputDatas.setiTransNo(2003);
            StIOS8583 glSendPack = taskUtil.createPack(posInputDatas, iso8583Impl);
            taskUtil.checkNetWork();
            taskUtil.sendPackage1(glSendPack, posInputDatas);
            StIOS8583 glRecvPack = taskUtil.receivePackage(context,posInputDatas);
            taskUtil.check8583Package(glSendPack, glRecvPack);
            taskUtil.checkResult(glRecvPack, posInputDatas,context);

            if (glRecvPack.szRspCode.equals("00")) {
                // Success needs both response code "00" and "00" in the first two characters of
                // field 48. Only then does the row move to status 5. A field 48 shorter than two
                // characters throws and ends the loop.
                if (glRecvPack.szField48.substring(0, 2).equals("00")) {
                    DHPOSUtil.upTransLogByRemark(context, posInputDatas.getsWayNumber(), 5);
                    publishProgress("第" + (i + 1) + "笔缴费确认上送成功");
                } else {
                    publishProgress("第" + (i + 1) + "缴费确认上送失败!");
                }
            } else {
                publishProgress("第" + (i + 1) + "缴费确认上送失败!");
            }
        }

    }


    /**
     * Decodes the image at path and lets ConvertImage write its encoded form into a 4096-byte
     * buffer, which also caps the output size. It then copies only the returned length: a result
     * of 1200 yields a 1200-byte array.
     */
    private byte[] getFileToBytes(String path) {
        Bitmap signatureBitmap = BitmapFactory.decodeFile(path);
        ConvertImage convert = new ConvertImage();
        byte[] res = new byte[4096];
        int len = convert.convertImage(signatureBitmap, res);
        byte[] signdata = new byte[len];
        System.arraycopy(res, 0, signdata, 0, len);
        return signdata;
    }


}
