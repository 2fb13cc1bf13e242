/*
 * Shows a management grid menu whose third entry uploads a payment notice for each signed sale in
 * the local transaction log and, if none fails, deletes the log. Items are drawn by an Adp
 * adapter, and only position 2 triggers work in onItemClick. uploadPayments walks the records with
 * the field payIndex and counts failures in failedCount, both shared with the PosEveCallBack
 * created for each record. It waits 15 seconds after each PosManager.payMentTask call before
 * moving to the next record.
 */
package com.cydezo.pos.view.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydezo.pos.model.MenuItem;
import com.cydezo.pos.service.PosManager;
import com.cydezo.pos.util.Iso8583Util;
import com.cydezo.pos.view.aty.NavAty;
import com.cydezo.pos.view.base.BaseFrag;
import com.cydezo.pos.view.model.WaybillModel;
import com.cydezo.pos.view.utils.Adp;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.cydezo.pos.view.utils.msg;
import com.cydezo.pos.view.utils.MyGlobalDefine;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selderix.dahuapos.R;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ManagerMenuFrag extends BaseFrag implements AdapterView.OnItemClickListener {
    View view;
    GridView gv_val;
    List<MenuItem> items;
    Adp<MenuItem> adp;
    boolean isStartting=false;
    /**
     * Number of records whose callback reported a non-success reply; reset at the start of each
     * upload run and read after the loop to decide whether the log is deleted.
     */
    int failedCount=0;
    /**
     * Index of the record being uploaded; callbacks read it when they report, so the number they
     * show is whatever payIndex holds at that moment.
     */
    int payIndex=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = load(R.layout.frag_gv);
        gv_val = (GridView) Find(R.id.gv_val);

        ((NavAty) getActivity()).setTitle("管理");
        items = new ArrayList<MenuItem>();
        items.add(new MenuItem("参数下载"));
        items.add(new MenuItem("公钥下载"));
        items.add(new MenuItem("批结算"));
        adp = new Adp<MenuItem>(items, getActivity()) {

            @Override
            protected View setView(int i, View v) {
                v=v==null?load(R.layout.menu_gv_item1):v;
                v.setBackgroundResource(R.drawable.btn_blue);
                v.getBackground().setAlpha(200);
                st(v, R.id.txt_num,(i + 1) + " . ");
                st(v, R.id.txt_msg, list.get(i).Name);
                return v;
            }
        };
        gv_val.setAdapter(adp);
        gv_val.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
        Intent intent=null;
        boolean flag=false;
        if (isStartting) {
            msg.ss("正在跳转,请稍候");
            return;
        }
        isStartting=true;
        switch (i) {
            // Positions 0 and 1 fall to default and do nothing; position 2 runs the upload, and
            // its return value is not kept.
            case 2:
                uploadPayments();
            default:
                break;
        }
        if (flag) {
            startActivity(intent);
        }
        isStartting=false;
    }


    private boolean uploadPayments(){
        boolean flag = false;
        try {
            failedCount=0;
            // Reads only records marked MyGlobalDefine._SALE_SIGNED; an empty list skips the loop,
            // leaves failedCount at 0 and goes straight to deleting the log.
            List<TranslogModel> translogModelList = DHPOSUtil.getTranslogModels(getActivity(), null, MyGlobalDefine._SALE_SIGNED);
            for(payIndex=0;payIndex<translogModelList.size();payIndex++){
                ViewUtil.showProgress_Circle(getActivity(), "提示", "开始上送缴费通知");
                TranslogModel t = translogModelList.get(payIndex);
                // Each record holds its waybill as JSON in remark1 and the host reply as a packed
                // ISO 8583 message; a parse failure throws out of the loop into the catch blocks,
                // ending the run without deleting the log.
                WaybillModel waybillModel = new Gson().fromJson(t.getRemark1(), WaybillModel.class);
                StIOS8583 received = Iso8583Util.UnPack8583(t.getS8583Receive());
                // When the stored reply cannot be unpacked, YhTransNo is set to null instead of a
                // JSON string.
                String json = received==null?null:new Gson().toJson(received);
                PosInputDatas payDatas=new PosInputDatas();
                payDatas.setsWayNumber(waybillModel.sWayNumber);
                payDatas.setUserNo(waybillModel.UserNo);
                payDatas.setYhTransNo(json);
                payDatas.setNodeID(new Gson().toJson(waybillModel));
                payDatas.setQianMing("1");
                PosEveCallBack callBack=new PosEveCallBack() {

                    @Override
                    public void onEventComplete(StIOS8583 model) {
                        if(model!=null){
                            // Success needs response code "00" and the first two characters of
                            // field 48 also "00"; any other reply counts as a failure, while a
                            // null model is neither counted nor reported.
                            if(model.szRspCode.equals("00")&&model.szField48.substring(0, 2).equals("00")){
                                msg.ss("第"+(payIndex+1)+"缴费通知\n成功");
                            }else{
                                msg.ss("第"+(payIndex+1)+"缴费通知\n上送失败!");
                                failedCount+=1;
                            }
                        }
                    }
                };
                PosManager.payMentTask(getActivity(), callBack, payDatas);
                // Pauses 15 seconds per record, e.g. three records take at least 45 seconds;
                // failedCount is read after the loop, so only callbacks that have run by then are
                // counted.
                Thread.sleep(15000);
            }
            if(failedCount>0){
                msg.ss("缴费通知上送失败!\n有"+failedCount+"条未上送!\n请重试!");
                return false;
            }
            // Reached only when failedCount is 0 after the loop and no exception was thrown.
            boolean isdelete = DHPOSUtil.DeleteTransLog(getActivity());
            if(isdelete){
                msg.ss("删除交易记录成功!");
            }else{
                msg.ss("删除交易记录失败!");
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns true only when no failure was counted; an exception thrown before any failure
        // was counted also yields true.
        if(failedCount>0){
            flag=false;
        }else{
            flag=true;
        }
        return flag;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Resets the shared title when this menu is shown again.
        if (!hidden) {
            ((NavAty) getActivity()).showingFragment=ManagerMenuFrag.this;
            ((NavAty) getActivity()).setTitle("主菜单");
        }
    }

    private View Find(int id) {
        return view.findViewById(id);
    }
}
