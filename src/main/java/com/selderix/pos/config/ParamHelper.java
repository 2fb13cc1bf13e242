/*
 * Wraps PrefTool preferences for feature switches, the print count and a daily receipt counter.
 * Each getter supplies its own default (switches true, print count 2), so an unset key reads as
 * enabled. Card payment has only a setter here.
 */
package com.selderix.pos.config;

import android.content.Context;

import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.utils.MyFormat;
import com.selderix.pos.utils.PrefTool;
import com.selderix.pos.utils.common.Common;

import java.util.Date;

public class ParamHelper {

	public static boolean isPrint(Context context) {
		return PrefTool.getBooleanPreferences(context, Common.pref_isPrint, true);
	}

	public static void setPrintStatus(Context context, boolean isPrint) {
		PrefTool.setBooleanSave(context, Common.pref_isPrint, isPrint);
	}

	public static int getPrintNumber(Context context) {
		return PrefTool.getIntPreferences(context, Common.pref_printNumber, 2);
	}

	public static void setPrintNumber(Context context, int number) {
		PrefTool.setIntSave(context, Common.pref_printNumber, number);
	}

	public static boolean isScanPay(Context context) {
		return PrefTool.getBooleanPreferences(context, Common.pref_isScanPay, true);
	}

	public static void setScanPayStatus(Context context, boolean isPay) {
		PrefTool.setBooleanSave(context, Common.pref_isScanPay, isPay);
	}

	public static void setCardPayStatus(Context context, boolean isPay) {
		PrefTool.setBooleanSave(context, Common.pref_isCardPay, isPay);
	}

	public static boolean isRevoke(Context context) {
		return PrefTool.getBooleanPreferences(context, Common.pref_isRevoke, true);
	}

	public static void setRevokeStatus(Context context, boolean isRevoke) {
		PrefTool.setBooleanSave(context, Common.pref_isRevoke, isRevoke);
	}

	public static boolean isReturnGoods(Context context) {
		return PrefTool.getBooleanPreferences(context, Common.pref_isReturnGoods, true);
	}

	public static void setReturnGoodsStatus(Context context, boolean isReturnGoods) {
		PrefTool.setBooleanSave(context, Common.pref_isReturnGoods, isReturnGoods);
	}

	public static boolean isRecordQuery(Context context) {
		return PrefTool.getBooleanPreferences(context, Common.pref_isRecordQuery, true);
	}

	public static void setRecordQueryStatus(Context context, boolean isRecordQuery) {
		PrefTool.setBooleanSave(context, Common.pref_isRecordQuery, isRecordQuery);
	}

	/**
	 * Returns the next receipt number for today, formatted by MyFormat.getLen6Data, and restarts
	 * the numbering whenever the stored date differs from today.
	 */
	public static String getInvoiceNo(Context context) {
		String savaDate = PrefTool.getStringPerferences(context, Common.pref_currentDate, "");
		String date = DateUtil.getDate(new Date());
		if (!savaDate.equals(date)) {//日期不是当前日期 保存日期 重置小票号为0
			PrefTool.setStringsave(context, Common.pref_currentDate, date);
			PrefTool.setIntSave(context, Common.pref_invoiceNo, 0);
		}

		// Example: the stored date is yesterday, so today's date is saved and the counter reset to
		// 0; this read then gives 0, the call returns the formatted 1, and the next call the
		// formatted 2.
		int count = PrefTool.getIntPreferences(context, Common.pref_invoiceNo, 0);
		count = count + 1;
		// The new count is stored before returning, so every call uses up a number even if the
		// caller discards it, and numbering carries on across restarts on the same day.
		PrefTool.setIntSave(context, Common.pref_invoiceNo, count);
		String returnCount = MyFormat.getLen6Data(count);
		return returnCount;
	}
}
