/*
 * Finds a stored transaction by the entered voucher number and rebuilds its received ISO 8583
 * message for a sale cancellation. initIso8583 pads the number, reads the first matching log
 * record, converts its stored response text to bytes and unpacks it. jumpActivity passes the input
 * data and the unpacked message to the cancel confirmation screen and closes this one. Any failure
 * during the lookup shows a not-found prompt and returns null.
 */
package com.cydezo.pos.view.activity;

import com.cydezo.pos.util.Iso8583Util;
import com.selderix.pos.R;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.utils.PopUtil;
import com.selderix.pos.utils.ToActivity;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.view.activity.BaseTraceActivity;

import java.util.List;

public class TranceActivity extends BaseTraceActivity {

	@Override
	protected void jumpActivity(String message, StIOS8583 stIOS8583) {
		// The input data carries the padded voucher number set during the lookup.
		ToActivity.toActivity(this, SaleCancelConfirmActivity.class,posInputDatas, stIOS8583);
		finish();
	}

	@Override
	protected StIOS8583 initIso8583(String message) {
		StIOS8583 received = null;
		try {
			// 拿到流水号输入框的值。
			posInputDatas.setPzNumber(Funs.FormatWithZero(message, "000000"));
			List<TranslogModel> tranlogList = TranslogPPDBopr.getTranslogforTrace(this, posInputDatas.getPzNumber());
			if (tranlogList == null || tranlogList.size() == 0) {
				throw new ClientException("查无此凭证号");
			}
			// If several records share the number, only the first is used.
			TranslogModel translog = tranlogList.get(0);
			String s8583 = translog.getS8583Send();
			if (s8583 == null || s8583.trim().equals("")) {
				throw new ClientException("查无此凭证号");
			}
			Iso8583UtilImpl cupIso8583Util = Iso8583Util.getIso8583Util();
			String received8583 = translog.getS8583Receive();
			if (s8583 == null || s8583.trim().equals("")) {
				throw new ClientException("查无此凭证号");
			}
			byte[] receivedAsc = received8583.getBytes(); // 要把字符串转换成字节数组再解包
			// Two ASCII characters pack into one BCD byte, so a 40-character response gives a
			// 20-byte buffer.
			byte[] receivedBcd = new byte[receivedAsc.length / 2];
			byte[] senlen = new byte[2];
			Funs.AscToBcd(receivedBcd, receivedAsc, receivedAsc.length);
			received = cupIso8583Util.UnPack8583(receivedBcd, receivedBcd.length);// 解包
			if (received == null) {
				throw new ClientException("查无此凭证号");
			}
		} catch (Exception e) {
			// Every exception, including each ClientException thrown above, lands here; the
			// prompt's button closes this activity and null is returned.
			PopUtil.show("交易失败", "查无此凭证号", TranceActivity.this,
					R.layout.consume_failed, new PopUtil.PopClickListener() {
						@Override
						public boolean onClick() {
							TranceActivity.this.finish();
							return false;
						}
					});
		}
		return received;
	}

}
