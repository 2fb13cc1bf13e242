/*
 * Shows the details of a completed transaction so the user can confirm the next step, which
 * subclasses implement in confirm. PosInputDatas either comes from the intent or is built from
 * plain extras when the screen is opened with the sale-cancel confirm action. init then fills the
 * text views from the ISO 8583 message passed under "iso8583". It writes the response amount back
 * into posInputDatas so confirm sees the amount the host returned.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.print.PrintUrtil;
import com.selderix.pos.utils.funs.Funs;

public abstract class BaseSaleConfirmForTranceActivity extends BaseActivity {
    protected PosInputDatas posInputDatas;
    protected TextView merchantNameTV, merchantIdTV, terminalNoTV, cardNoTV, certNoTV, dealTypeTV, authNoTV, referenceTV, timeTV, moneyTV;
    /**
     * Holds the unpacked ISO 8583 message from the intent, or null when none was passed; init
     * fills the views only when it is present.
     */
    protected StIOS8583 stIOS85832 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consume_success_detail);
        // When opened by this action, the screen gets plain extras instead of a serialized
        // PosInputDatas, and transType decides which fields are copied.
        if ("com.selderix.pos.activity.saleCancel.SaleCancelConfirmActivity".equals(getIntent().getAction())) {
            int transType = getIntent().getIntExtra("transType", 0);
            switch (transType) {
                // Type 1 sets transaction number 6 and copies the reference code and the id, which
                // is stored as the way number.
                case 1:
                    posInputDatas = new PosInputDatas();
                    posInputDatas.setiTransNo(6);
                    posInputDatas.setRefString(getIntent().getStringExtra("referCode"));
                    posInputDatas.setsWayNumber(getIntent().getStringExtra("id"));
                    break;
                // Type 2 sets transaction number 7 and copies the amount and reference code.
                case 2:
                    posInputDatas = new PosInputDatas();
                    posInputDatas.setiTransNo(7);
                    posInputDatas.setAmt(getIntent().getStringExtra("transAmount"));
                    posInputDatas.setRefString(getIntent().getStringExtra("referCode"));
                    break;
                // Type 3 sets transaction number 5 and copies the amount, with the certificate
                // number stored in the reference-string field.
                case 3:
                    posInputDatas = new PosInputDatas();
                    posInputDatas.setiTransNo(5);
                    posInputDatas.setAmt(getIntent().getStringExtra("transAmount"));
                    posInputDatas.setRefString(getIntent().getStringExtra("certNum"));
                    break;
                default:
                    break;
            }
        } else {
            posInputDatas = (PosInputDatas) getIntent().getSerializableExtra("posInputDatas");
        }
        // init runs after posInputDatas is set, because it reads the transaction number and writes
        // the amount into it.
        init();
        initTitle(posInputDatas.getiTransNo());

    }

    @Override
    public void init() {
        stIOS85832 = (StIOS8583) getIntent().getSerializableExtra("iso8583");
        if (stIOS85832 != null) {
            try {
                merchantNameTV = (TextView) findViewById(R.id.merchantName);
                merchantIdTV = (TextView) findViewById(R.id.merchantId);
                terminalNoTV = (TextView) findViewById(R.id.terminalNo);
                cardNoTV = (TextView) findViewById(R.id.cardNo);
                certNoTV = (TextView) findViewById(R.id.certNo);
                dealTypeTV = (TextView) findViewById(R.id.type);
                authNoTV = (TextView) findViewById(R.id.authNo);
                referenceTV = (TextView) findViewById(R.id.reference);
                timeTV = (TextView) findViewById(R.id.time);
                moneyTV = (TextView) findViewById(R.id.money);

                merchantNameTV.setText(ParamsSettingConfig.getsUnitChnName(this));
                merchantIdTV.setText(ParamsSettingConfig.getsUnitNum(this));
                terminalNoTV.setText(ParamsSettingConfig.getsTermId(this));
                // The PAN is displayed as received unless deal code 22 has status 1 in
                // TmsDealManage; in that case PrintUrtil.getPan changes it before display.
                String cardNo = stIOS85832.szPan;
                if (TmsDealManage.selectStatusByDealCode(22, this) == 1) {
                    cardNo = PrintUrtil.getPan(cardNo);
                }
                cardNoTV.setText(cardNo);
                certNoTV.setText(stIOS85832.szSTAN);
                // The deal type label comes from the transaction number chosen in onCreate, not
                // from the message itself.
                dealTypeTV.setText(PrintUrtil.getSaletype(posInputDatas.getiTransNo(), 0));
                authNoTV.setText(stIOS85832.szAuthCode);
                referenceTV.setText(stIOS85832.szRRN);

                timeTV.setText(PrintUrtil.getDate(stIOS85832));
                // szTranAmt must be a plain integer string for Long.parseLong; otherwise a
                // NumberFormatException skips this line and the next.
                moneyTV.setText("￥ " + Funs.IntToAmt(Long.valueOf(Long.parseLong(stIOS85832.szTranAmt))));
                // This overwrites any amount taken from the intent in onCreate with the amount
                // from the response message.
                posInputDatas.setAmt(Funs.IntToAmt(Long.valueOf(Long.parseLong(stIOS85832.szTranAmt))));


            } catch (Exception e) {
                // Any failure stops filling at that point. Views already set keep their text, and
                // the rest stay as the layout defines them.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void buttonClick(View view) {
        // The base handler runs first, and only the confirm button is routed to the subclass.
        super.buttonClick(view);
        switch (view.getId()) {
            case R.id.confirm:
                confirm();
                break;
            default:
                break;
        }
    }

    protected abstract void confirm();

}
