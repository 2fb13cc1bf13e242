/*
 * Performs a sign-out in the background. The constructor picks SignHelp as the message builder,
 * and onPreExecute shows a progress dialog. doInBackground runs the shared taskUtil steps from
 * building the message through checking the result and returns the received message. Result
 * handling is left to the base onPostExecute.
 */
package com.cydezo.pos.asy;

import android.content.Context;

import com.cydezo.pos.iso8583.SignHelp;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.ViewUtil;

public class SignOutTask extends BaseAsyncTask {
    public SignOutTask(Context context, PosEveCallBack posEveCallBack, PosInputDatas posInputDatas) {
        super(context, posEveCallBack, posInputDatas);
        this.iso8583Impl = new SignHelp();
    }

    @Override
    protected void onPostExecute(StIOS8583 result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ViewUtil.showProgress(context, "提示", "正在签退,请稍后");
    }

    @Override
    protected StIOS8583 doInBackground() throws Exception {
        // Unlike the sale task, no card check runs and no transaction number is set here, so the
        // message uses whatever posInputDatas already holds.
        StIOS8583 glSendPack = taskUtil.createPack(posInputDatas, iso8583Impl);
        taskUtil.checkNetWork();
        taskUtil.sendPackage1(glSendPack, posInputDatas);
        StIOS8583 glRecvPack = taskUtil.receivePackage(context,posInputDatas);
        taskUtil.check8583Package(glSendPack, glRecvPack);
        taskUtil.checkResult(glRecvPack, posInputDatas,context);
        return glRecvPack;
    }
}
