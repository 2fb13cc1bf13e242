/*
 * Performs a sign-in in the background, with SignHelp as the message builder and transaction
 * number 12 set at construction. The background steps match sign-out. The difference is
 * onPostExecute, which replaces the base handling: on error it shows a failure popup, and the
 * popup's click either starts a fresh sign-in for the MAC check error message or reports a result
 * to the callback.
 */
package com.cydezo.pos.asy;

import android.app.Activity;
import android.content.Context;

import com.cydezo.pos.iso8583.SignHelp;
import com.selderix.pos.R;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.utils.ViewUtil;

public class SignTask extends BaseAsyncTask {

    public SignTask(Context context, PosEveCallBack posEveCallBack, PosInputDatas posInputDatas) {
        super(context, posEveCallBack, posInputDatas);
        this.iso8583Impl = new SignHelp();
        // Written to the shared posInputDatas, so the caller's object is changed as soon as the
        // task is constructed, before it runs.
        posInputDatas.setiTransNo(12);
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
                        // With no received message, a new one carries the error text in szRspCode,
                        // so the callback still gets a non-null result.
                        if(result == null){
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
            // With no error, super.onPostExecute is not called, so only the progress dismissal
            // above and this callback run.
            posEveCallBack.onEventComplete(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ViewUtil.showProgress(context, "提示", "正在签到,请稍后");
    }

    @Override
    protected StIOS8583 doInBackground() throws Exception {
        StIOS8583 glSendPack = taskUtil.createPack(posInputDatas, iso8583Impl);
        taskUtil.checkNetWork();
        taskUtil.sendPackage1(glSendPack, posInputDatas);
        StIOS8583 glRecvPack = taskUtil.receivePackage(context,posInputDatas);
        taskUtil.check8583Package(glSendPack, glRecvPack);
        taskUtil.checkResult(glRecvPack, posInputDatas,context);
        return glRecvPack;
    }

}
