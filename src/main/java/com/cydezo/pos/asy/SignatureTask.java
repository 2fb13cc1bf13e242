/*
 * Uploads a signature message in the background, with up to three attempts. Each attempt in Upload
 * builds the message with the field 62 flag set on iso8583 and runs the shared taskUtil send,
 * receive and check steps. It then updates the transaction log with remark 4 when the response
 * code is "00". doInBackground stops at the first "00"; otherwise it publishes progress text and
 * waits before retrying. onPostExecute handles errors the same way as the sign-in task.
 */
package com.cydezo.pos.asy;

import android.app.Activity;
import android.content.Context;

import com.cydezo.pos.iso8583.SignatureHelp;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.selderix.pos.R;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.utils.exception.ClientException;

public class SignatureTask extends BaseAsyncTask {

    public SignatureTask(Context context, PosEveCallBack posEveCallBack, PosInputDatas posInputDatas) {
        super(context, posEveCallBack, posInputDatas);
        iso8583Impl = new SignatureHelp();
        posInputDatas.setiTransNo(2003);
    }

    @Override
    protected void onPostExecute(final StIOS8583 result) {
        ViewUtil.dismissProgress();
        if (errMsg != null) {
            PopUtil.show("交易失败", errMsg, (Activity) context, R.layout.consume_failed, new PopUtil.PopClickListener() {
                @Override
                public boolean onClick() {
                    if ("MAC校验错,请重新签到".equals(errMsg)) {
                        sign();
                    } else {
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
        ViewUtil.showProgress(context, "提示", "正在上送签名,请稍后");
    }


    @Override
    protected StIOS8583 doInBackground() throws Exception {
        StIOS8583 glRecvPack = null;
        // Example: failures on attempts 1 and 2 and "00" on attempt 3 give two progress messages
        // and two 8-second sleeps. Three failures give three sleeps, the last one just before the
        // failed response is returned.
        for (int i = 0; i < 3; i++) {
            glRecvPack = Upload();
            // An exception thrown inside Upload ends the loop at once, with no further attempts.
            if (glRecvPack.szRspCode.equals("00")) {
                break;
            }
            publishProgress("第"+(i+1)+"次上送失败,正在重新上送!");
            Thread.sleep(8000);
        }
        return glRecvPack;
    }

    private StIOS8583 Upload() throws Exception, ClientException {
        // The flag is turned on only around createPack3 and set back to 0 right after, so later
        // messages built through iso8583 don't carry it.
        iso8583.Set8583Fild62Flag(1);
        StIOS8583 glSendPack = taskUtil.createPack3(posInputDatas, iso8583Impl);
        iso8583.Set8583Fild62Flag(0);
        taskUtil.checkNetWork();
        taskUtil.sendPackage1(glSendPack, posInputDatas);
        StIOS8583 glRecvPack = taskUtil.receivePackage(context,posInputDatas);
        taskUtil.check8583Package(glSendPack, glRecvPack);
        taskUtil.checkResult(glRecvPack, posInputDatas,context);
        if (glRecvPack.szRspCode.equals("00")) {
            DHPOSUtil.upTransLogByRemark(context, posInputDatas.getsWayNumber(), 4);
        }
        return glRecvPack;
    }
}
