/*
 * Shows the details of one stored card transaction, which arrives as a serialized TranslogModel in
 * the "data" extra. onCreate sets the layout and title, then calls init. init binds the ten text
 * views and fills the merchant name, merchant number and terminal number from ParamsSettingConfig.
 * It then unpacks the stored receive message through get8583 and fills the card number, trace
 * number, type, auth code, reference, time and amount from the parsed fields.
 */
package com.selderix.pos.view.activity.query;

import android.os.Bundle;
import android.widget.TextView;

import com.cydezo.pos.util.Iso8583Util;
import com.selderix.pos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.print.PrintUrtil;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.view.activity.BaseActivity;

public class CardDealDetailActivity extends BaseActivity {

	/**
	 * Assigned in init; the text calls below depend on init having bound them first.
	 */
	private TextView merchantNameTV, merchantIdTV, terminalNoTV, cardNoTV,
			certNoTV, dealTypeTV, authNoTV, referenceTV, timeTV, moneyTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_deal_detail);
		initTitle("交易查询");
		init();
	}

	@Override
	public void init() {
		TranslogModel data = (TranslogModel) getIntent().getSerializableExtra(
				"data");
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

		// Any exception while reading the three config values is swallowed, so those views keep
		// their layout text and the transaction fields below are still filled.
		try {

			merchantNameTV
					.setText(ParamsSettingConfig.getsUnitChnName(CardDealDetailActivity.this));
			merchantIdTV.setText(ParamsSettingConfig.getsUnitNum(CardDealDetailActivity.this));
			terminalNoTV.setText(ParamsSettingConfig.getsTermId(CardDealDetailActivity.this));

		} catch (Exception e) {
		}

		// With no "data" extra, or a message that does not parse, only the merchant fields are
		// shown.
		if (null != data) {
			StIOS8583 stIOS8583 = get8583(data);
			if (null != stIOS8583) {
				String cardNo = stIOS8583.szPan;
				// The card number is passed through PrintUrtil.getPan only when deal code 22 has
				// status 1; any other status shows the PAN exactly as parsed.
				if (TmsDealManage.selectStatusByDealCode(22, CardDealDetailActivity.this) == 1) {
					cardNo = PrintUrtil.getPan(cardNo);
				}
				cardNoTV.setText(cardNo);
				certNoTV.setText(stIOS8583.szSTAN);
				// The transaction type is stored as text and must parse as an int, or parseInt
				// throws out of init.
				dealTypeTV.setText(PrintUrtil.getSaletype(Integer.parseInt(data.getTransType()), 0));
				authNoTV.setText(stIOS8583.szAuthCode);
				referenceTV.setText(stIOS8583.szRRN);
				timeTV.setText(PrintUrtil.getDate(stIOS8583));
				// szTranAmt must parse as a long; Funs.IntToAmt formats it, and the result is
				// shown after the yuan sign.
				moneyTV.setText("￥ "+Funs.IntToAmt(Long.parseLong(stIOS8583.szTranAmt)));
			}
		}
	}

	// 解析流水中保存的8583接收报文
	private StIOS8583 get8583(TranslogModel translogModel) {
		// The receive message is stored as text holding two characters per byte, so the buffer is
		// half the text length: a 40-character string gives 20 bytes.
		String revString = translogModel.getS8583Receive();
		byte[] asc = revString.getBytes();
		byte[] bcd = new byte[asc.length / 2];
		byte[] rlen = new byte[2];
		Funs.AscToBcd(bcd, asc, asc.length);
		Iso8583UtilImpl ios8583sUtil = Iso8583Util.getIso8583Util();
		// The whole packed buffer is parsed; init checks the result for null before using it.
		StIOS8583 stIOS8583 = ios8583sUtil.UnPack8583(bcd, bcd.length);
		return stIOS8583;
	}
}
