/*
 * A started background service that re-sends signed sale records. The first onStartCommand creates
 * a Timer whose task runs at once and then every minute. Each run reads the records in
 * _SALE_SIGNED state and parses each record's remark1 JSON into a WaybillModel. It unpacks the
 * stored ISO 8583 reply, fills a PosInputDatas and hands it to PosManager.payMentTask, then pauses
 * 15 seconds before the next record. The static flag, timer and task are shared by every instance
 * in the process.
 */
package com.cydezo.pos.view.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cydezo.pos.service.PosManager;
import com.cydezo.pos.util.Iso8583Util;
import com.cydezo.pos.view.model.WaybillModel;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.cydezo.pos.view.utils.MyGlobalDefine;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UploadService extends Service {
    /**
     * Static, so later onStartCommand calls see it set and never schedule a second timer; nothing
     * shown resets it.
     */
    static boolean isOpen = false;
    static Timer timer;
    static MyTimerTask task;

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                // Only records in the _SALE_SIGNED state are fetched.
                List<TranslogModel> list = DHPOSUtil.getTranslogModels(UploadService.this, null, MyGlobalDefine._SALE_SIGNED);
                if (list != null) {
                    for (TranslogModel t : list) {
                        final WaybillModel waybillModel;
                        try {
                            // Gson returns null for a null or empty remark1, which the null check
                            // below skips; malformed JSON throws and only that record is skipped.
                            waybillModel = new Gson().fromJson(t.getRemark1(), WaybillModel.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            continue;
                        }
                        if (waybillModel == null) {
                            continue;
                        }
                        // If unpacking yields null, the transaction-number field is sent as null
                        // rather than JSON.
                        StIOS8583 st8583 = Iso8583Util.UnPack8583(t.getS8583Receive());
                        String ios8583String = st8583 == null ? null : new Gson().toJson(st8583);
                        PosInputDatas posInputDatas = new PosInputDatas();
                        posInputDatas.setsWayNumber(waybillModel.sWayNumber);
                        posInputDatas.setUserNo(waybillModel.UserNo);
                        posInputDatas.setYhTransNo(ios8583String);
                        // The node ID carries the whole waybill re-serialized, not a single field
                        // of it.
                        posInputDatas.setNodeID(new Gson().toJson(waybillModel));
                        posInputDatas.setQianMing("1");
                        PosManager.payMentTask(getApplicationContext(), new PosEveCallBack() {
                            @Override
                            public void onEventComplete(StIOS8583 stIOS8583) {
                                if (stIOS8583 != null) {
                                    if (stIOS8583.szRspCode.equals("00")) {
                                        if (stIOS8583.szField48.substring(0, 2).equals("00")) {
                                            //上送服务器已成功！
                                            //上送银联已成功！
                                        }
                                    }
                                }
                            }
                        }, posInputDatas);
                        // Runs on the Timer's single thread, so runs never overlap. With
                        // fixed-delay scheduling, the next run is due 60 s after this one started.
                        // Five records take about 75 s, so the next run starts right after this
                        // one ends.
                        Thread.sleep(1000 * 15);
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isOpen) {
            isOpen = true;
            timer = new Timer();
            task = new MyTimerTask();
            timer.schedule(task, 0, 60 * 1000);
        }
        return super.onStartCommand(intent,START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
