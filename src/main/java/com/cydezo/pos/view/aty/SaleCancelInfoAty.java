/*
 * Shows the details of an earlier sale found by its trace number, and prepares the PosInputDatas
 * that SaleCancelAty needs to reverse it. init asks initIso8583 to read the trace number extra and
 * load the matching transaction log entry. That method copies values from the entry's remarks, its
 * stored JSON and its unpacked received message into posInputDatas. On success the message fields
 * fill the detail views; otherwise the screen returns "0" with "查无此凭证号". Confirm passes
 * posInputDatas to SaleCancelAty with request code 1, and an OK result from it is forwarded to
 * this screen's caller.
 */
package com.cydezo.pos.view.aty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydezo.pos.app.App;
import com.cydezo.pos.util.Iso8583Util;
import com.cydezo.pos.view.base.BaseAty;
import com.cydezo.pos.view.model.WaybillModel;
import com.cydezo.pos.view.utils.Bintent;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.StringUtil;
import com.cydezo.pos.view.utils.msg;
import com.google.gson.Gson;
import com.selderix.dahuapos.R;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.print.PrintUrtil;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.funs.Funs;

import java.util.List;

/**
 * 
 * 消费详情
 * 
 */
public class SaleCancelInfoAty extends BaseAty {

    /**商户名称*/
    protected TextView merchantNameTV;
    /**商户号*/
    protected TextView merchantIdTV;
    /**终端号*/
    protected TextView terminalNoTV;
    /**卡号*/
    protected TextView cardNoTV;
    /**凭证号*/
    protected TextView certNoTV;
    /**授权码*/
    protected TextView authNoTV;
    /**参考号*/
    protected TextView referenceTV;
    /**时间*/
    protected TextView timeTV;
    /**金额*/
    protected TextView moneyTV;

    /**
     * Status strings for Bintent.backResult, matching the "-1" success and "0" failure values that
     * SaleCancelAty returns.
     */
    private static final String result_success = "-1";
    private static final String result_fail = "0";
    protected PosInputDatas posInputDatas;
    long exitTime = 0;
    /**
     * Trace number from the intent, replaced inside initIso8583 by its form formatted with the
     * "000000" pattern.
     */
    private String tranceNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consume_info_detail);
        App.addAty(this);
        init();
    }

    private void init(){
        ((TextView) findViewById(R.id.txt_title)).setText(getTitle());
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        posInputDatas = new PosInputDatas();
        // Set before the lookup so the object later sent to SaleCancelAty already carries this
        // transaction number.
        posInputDatas.setiTransNo(6);
        try {
			StIOS8583 iso8583 = initIso8583();
			// Null covers both an empty trace number and any lookup or parse failure in
			// initIso8583, which has already shown its own toast.
			if (iso8583 == null) {
				Bintent.backResult(SaleCancelInfoAty.this, "0", "查无此凭证号",
						0);
			} else {
				 merchantNameTV = (TextView) findViewById(R.id.merchantName);
			     merchantIdTV = (TextView) findViewById(R.id.merchantId);
			     terminalNoTV = (TextView) findViewById(R.id.terminalNo);
			     cardNoTV = (TextView) findViewById(R.id.cardNo);
			     certNoTV = (TextView) findViewById(R.id.certNo);
			     authNoTV = (TextView) findViewById(R.id.authNo);
			     referenceTV = (TextView) findViewById(R.id.reference);
			     timeTV= (TextView) findViewById(R.id.time);
			     moneyTV = (TextView) findViewById(R.id.money);

				merchantNameTV.setText(ConfigUtil.getsUnitChnName(this));
				merchantIdTV.setText(ConfigUtil.getsUnitNum(this));
				terminalNoTV.setText(ConfigUtil.getsTermId(this));
				String szPan = iso8583.szPan;
				// The card number goes through PrintUrtil.getPan only when deal code 22 reports
				// status 1; otherwise the stored PAN is shown as is.
				if (TmsDealManage.selectStatusByDealCode(22,
						this) == 1) {
					szPan = PrintUrtil.getPan(szPan);
				}
				cardNoTV.setText(szPan);
				certNoTV.setText(iso8583.szSTAN);
				authNoTV.setText(iso8583.szAuthCode);
				referenceTV.setText(iso8583.szRRN);
				timeTV.setText(PrintUrtil.getDate(iso8583));
				moneyTV.setText("￥ "
						+ Funs.IntToAmt(Integer.parseInt(iso8583.szTranAmt)));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    protected StIOS8583 initIso8583(){
        tranceNo = getIntent().getStringExtra("tranceNo");
        if(!TextUtils.isEmpty(tranceNo)){
        	StIOS8583 iso8583 = null;
        	try {
        		tranceNo = Funs.FormatWithZero(tranceNo, "000000");
        		posInputDatas.setPzNumber(Funs.FormatWithZero(tranceNo, "000000"));
        		// Only the first matching log row is used; a null or empty list jumps to the
        		// catch, which shows the not-found toast and returns null.
        		List<TranslogModel> translogs = TranslogPPDBopr.getTranslogforTrace(this,posInputDatas.getPzNumber());
        		if(translogs == null || translogs.size() ==0){
        			throw new ClientException("查无此凭证号"); 
        		}
        		TranslogModel translog = translogs.get(0);
        		
        		String szSend =translog.getS8583Send();
    			
				// Remark1 must hold WaybillModel JSON; a null parse result makes model.UserNo
				// throw, which is reported as not found as well.
				WaybillModel model = new Gson().fromJson(translog.getRemark1(),
						WaybillModel.class);
				posInputDatas.setUserNo(model.UserNo);
        		
        		String json = translog.getRemark2();
        		StIOS8583 iso = new Gson()
						.fromJson(json, StIOS8583.class);
        		// The oil mass value is cut from field 48 of the JSON stored in Remark2, not from
        		// the received message unpacked below.
        		String string= iso.szField48+"0";
				byte[] asc=string.getBytes();
				byte[] bcd=new byte[asc.length/2];		
				Funs.AscToBcd(bcd, asc, asc.length);
				String Platform_serial_number= StringUtil.splitBytes(asc, 37, 20);
				posInputDatas.setOilMass(Platform_serial_number);
				
				WaybillModel originalSale =new WaybillModel();
				/*1. s8583Send*/
				if (szSend == null || szSend.trim().equals("")) {
					throw new ClientException("查无此凭证号");
				}
				/*2.s8583Rev*/
				String szRev = translog.getS8583Receive();
				if(szRev==null || szRev.trim().equals("")){
					throw new ClientException("查无此凭证号");
				}
				iso8583 = Iso8583Util.UnPack8583(szRev);
				if(iso8583 == null){
					throw new ClientException("查无此凭证号"); 
				}
				// Mileage and the order number are both cut from field 48 of the received message
				// with StringUtil.splitBytes at the offsets given.
				String UnionpayNumber=iso8583.szField48;
				byte[] field48Bytes=UnionpayNumber.getBytes();
				String string1= StringUtil.splitBytes(field48Bytes, 35, 12);
				
				posInputDatas.setMileage(string1);
				posInputDatas.setRefString(iso8583.szRRN);
				String orderNo = StringUtil.splitBytes(field48Bytes, 47, 25);
				originalSale.sWayNumber=orderNo;
				originalSale.pan=iso8583.szPan;
				String reMeg=iso8583.szField60;
				byte[]bField60=reMeg.getBytes();
				String  batchNo=StringUtil. splitBytes(bField60, 2, 6);
				originalSale.string3=batchNo;
				/*5. traceNo*/
				String traceNo = iso8583.szSTAN;
				originalSale.string2=traceNo;
				/*6. referenceNo*/
				String referenceNo = iso8583.szRRN;
				originalSale.rrn=referenceNo;
				/*7. date*/
				String date = iso8583.szLocalDate;
				/*7. time*/
				String time = iso8583.szLocalTime;
				// Date and time are joined without a separator. originalSale is then stored as
				// JSON in YhTransNo, which SaleCancelAty copies into its confirm request.
				originalSale.time=date+time;
				originalSale.Notes=translog.getAmt();
				String bn = new Gson().toJson(originalSale);
				posInputDatas.setYhTransNo(bn);
				
				String SettleDate=iso8583.szSettleDate;
				posInputDatas.setStageTime(SettleDate);
				posInputDatas.setsWayNumber(translog.getRemark3());
				// The amount is set last, so a non-numeric szTranAmt throws here and the whole
				// lookup returns null even though the earlier fields were already set.
				posInputDatas.setAmt(Funs.IntToAmt(Integer.parseInt(iso8583.szTranAmt)));
				
			} catch (Exception e) {
				// Every failure in the block, ClientException or parse error alike, gives the same
				// toast and a null result.
				msg.ss("查无此凭证号");
				return null;
			}
        	return iso8583;
        }else {
        	msg.ss("凭证号不能为空");
        	return null;
		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:// 确认
            Intent intent = new Intent(SaleCancelInfoAty.this, SaleCancelAty.class);
            intent.putExtra("posInputDatas", posInputDatas);
            // Request code 1 is the only one onActivityResult acts on.
            startActivityForResult(intent, 1);
            break;
        case R.id.btn_cancel:// 取消
            onBackClick();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Only RESULT_OK is forwarded, using the "status" and "RESULT" extras; any other
            // result code leaves this screen open.
            if (resultCode == RESULT_OK) {
                Bintent.backResult(this, data.getStringExtra("status"), data.getStringExtra("RESULT"),
                        0);
            }
        }
    }

    @Override
    public void onFinish() {
        // Reports the reversal as cancelled, with status "0", through Bintent.backResult.
        Bintent.backResult(this, result_fail, "撤销操作取消", 0);
    }

    private void onBackClick() {
        // Same two-press rule as SaleCancelAty: a second press within 2000 ms of the first returns
        // the cancel result.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            msg.ss("再按一次退出!");
            exitTime = System.currentTimeMillis();
        } else {
            Bintent.backResult(this, result_fail, "撤销操作取消", 0);
        }
    }
}
