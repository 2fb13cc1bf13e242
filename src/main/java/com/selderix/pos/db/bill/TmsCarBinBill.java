/*
 * Matches card numbers against BIN rows in the TmsCardBin singleton; init delegates to the DAO's
 * initDatas.
 */
package com.selderix.pos.db.bill;

import android.content.Context;
import android.database.DatabaseUtils;

import com.selderix.pos.db.dao.TmsCardBin;
import com.selderix.pos.db.model.CARBIN;

import java.util.List;

public class TmsCarBinBill {

	public TmsCarBinBill() {

	}

	public static void init(Context mContext) {
		TmsCardBin.getSingleton(mContext).initDatas();
	}

	/** 检测 长度 bin码 和 卡号规则 卡号以长度、银行识别代码、卡名称区分 */
	public static boolean selectForLen(String cardNO, int flag, Context mContext) {
		// For a 16-digit number starting 123456 with flag 1, this builds where LEN ='16' and
		// CARNUMBER = '123456' and FLAG=1. A number shorter than six characters makes substring
		// throw StringIndexOutOfBoundsException, and a null number throws NullPointerException.
		String sWhere = "where LEN ='" + cardNO.length() + "' and CARNUMBER = "
				+ DatabaseUtils.sqlEscapeString(cardNO.substring(0, 6)) + " and FLAG=" + flag;
		List<CARBIN> models = TmsCardBin.getSingleton(mContext).select(sWhere);
		return models != null && models.size() > 0;
	}

}
