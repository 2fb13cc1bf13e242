/*
 * Runs a card sale on a background thread. It first calls doInRever, then marks the request as
 * transaction number 1 and builds the message through SaleHelp, and then runs the shared taskUtil
 * steps in a fixed order. It returns the received message and updates the stored transaction log
 * for the way number: remark 2 when the response code is "00", otherwise remark 3.
 */
package com.cydezo.pos.asy;

import com.cydezo.pos.iso8583.SaleHelp;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.view.activity.BaseActivity;

public class SaleTask extends BaseAsyncTask {
    public SaleTask(BaseActivity context, PosEveCallBack posEveCallBack, PosInputDatas posInputDatas) {
        super(context, posEveCallBack, posInputDatas);
    }

    /**
     * async 的后台处理部分
     */
    @Override
    protected StIOS8583 doInBackground() throws Exception {
        doInRever();
        // Set before createPack, which receives posInputDatas, so the number is already in place
        // when the message is built.
        posInputDatas.setiTransNo(1);
        iso8583Impl = new SaleHelp();
        taskUtil.checkCard(posInputDatas);
        StIOS8583 glSendPack = taskUtil.createPack(posInputDatas, iso8583Impl);
        taskUtil.checkNetWork();
        taskUtil.sendPackage1(glSendPack, posInputDatas);
        StIOS8583 glRecvPack = taskUtil.receivePackage(context, posInputDatas);
        taskUtil.check8583Package(glSendPack, glRecvPack);
        taskUtil.checkResult(glRecvPack, posInputDatas,context);
        taskUtil.checkIcRev(glSendPack, glRecvPack, context, posInputDatas);
        taskUtil.insertTrans(glRecvPack, glSendPack, posInputDatas);
        // Reached only if every earlier step returned without throwing, so the log is updated only
        // for exchanges that got this far.
        if (glRecvPack.szRspCode.equals("00"))
            DHPOSUtil.upTransLogByRemark(context,posInputDatas.getsWayNumber(),2);
        else
            DHPOSUtil.upTransLogByRemark(context,posInputDatas.getsWayNumber(),3);

        return glRecvPack;
    }
}
