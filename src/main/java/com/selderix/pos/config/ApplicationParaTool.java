/*
 * Reads application parameters from a content provider and runs one-time setup at start-up.
 * getAllParam and getValueByName query the provider's name and value columns. On first run,
 * initParam resets local tables, sets key indexes, and seeds manager users and transaction limits.
 * It then marks setup done and overrides some defaults with values from getAllParam. On later
 * starts it only reloads the saved parameters.
 */
package com.selderix.pos.config;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selderix.pos.db.bill.SettingDatasPPDBopr;
import com.selderix.pos.db.bill.TmsCarBinBill;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.db.bill.TmsPosParasBill;
import com.selderix.pos.db.dao.TmsManageUserInfo;
import com.selderix.pos.db.model.ManageUser;
import com.selderix.pos.utils.ConfigUtil;
import com.selderix.pos.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

public class ApplicationParaTool {
	/**id*/
	public static String ID = "tid";

	/**code*/
	public static final String code = "code";

	/**name*/
	public static final String name = "name";

	/**value*/
	public static final String value = "value";

	/**memo1*/
	public static final String memo1 = "memo1";

	/**memo2*/
	public static final String memo2 = "memo2";

	/**表名*/
	public static final String TNAME = "tmsParam";

	/**authority*/
	public final static String AUTOHORITY = "com.selderix.mtms";

	public final static Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/applicationParam");

	public final static int ITEM = 1;

	public final static int ITEM_ID = 2;

	/**
	 * 获取所有的applicationParam信息
	 * Map中:key=name
	 */
	public static Map<String, String> getAllParam(Context context) {
		// Each row maps its name to its value; when two rows share a name the later row wins, and
		// a null cursor yields an empty map.
		Map<String, String> map = new HashMap<String, String>();

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(CONTENT_URI, null, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex(ApplicationParaTool.name));
			String value = cursor.getString(cursor.getColumnIndex(ApplicationParaTool.value));
			map.put(name, value);
		}

		if (cursor != null) {
			cursor.close();
		}
		return map;
	}

	/**
	 * 按name查询applicationParam的value
	 */
	public static String getValueByName(Context context, String name) {
		String result = null;
		// Single quotes in name are doubled so the value stays one SQL string literal, e.g. O'K
		// becomes 'O''K'; a null name becomes the text null.
		String whereSql = " where " + ApplicationParaTool.name + "= '" + String.valueOf(name).replace("'", "''") + "' ";

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(CONTENT_URI, null, whereSql, null, null);
		// If several rows match, the value of the last row read is returned; with no match the
		// result stays null.
		while (cursor != null && cursor.moveToNext()) {
			result = cursor.getString(cursor.getColumnIndex(ApplicationParaTool.value));
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 启动应用时如果是第一次安装
	 * 1.读取密钥索引 更新密钥
	 * 2.初始化其他参数
	 */
	public static void initParam(Context context) {
		try {
			// firstopen is written only near the end of the first-run branch, so if anything
			// before that write throws, the whole setup runs again on the next start.
			String isopen = ConfigUtil.ReadString(context, "firstopen");
			if (isopen == "") {
				SettingDatasPPDBopr.initDatas(context);//重置ppdb
				TmsPosParasBill.initCapk(context);//初始化卡板参数
				TmsCarBinBill.init(context);
				ParamsSettingConfig.readAllParas(context);// 读取配参

				// Fixed key indexes: comm 0, master 1, encryption 2, sign 3, MAC 4; note the call
				// below passes the MAC index before the encryption and sign indexes.
				String commID = "0";
				String masterKeyIndex = "1";
				String macKeyIndex = "4";
				String encryKeyIndex = "2";
				String signKeyIndex = "3";

				//更新密钥索引
				ParamsSettingConfig.upDataSecretKey(context, commID, masterKeyIndex, macKeyIndex,
						encryKeyIndex, signKeyIndex);
				Log.printLog("更新密钥索引成功");

				// Seeds manager users: code 99 with type 0, code 00 with type 1, then the loop
				// adds codes 01 to 05 with type 2.
				ManageUser user = new ManageUser();
				user.setCode("99");
				user.setType(0);
				user.setPassword("12345678");
				TmsManageUserInfo.insert(user, context);

				ManageUser user2 = new ManageUser();
				user2.setCode("00");
				user2.setType(1);
				user2.setPassword("998877");
				TmsManageUserInfo.insert(user2, context);

				for (int i = 1; i <= 5; i++) {
					ManageUser user3 = new ManageUser();
					user3.setCode("0" + i);
					user3.setType(2);
					user3.setPassword("0000");
					TmsManageUserInfo.insert(user3, context);
				}

				//初始化交易参数
				TmsDealManage.initDealManage(context);
				// Deal codes 30, 31 and 32 get default values here; 30 and 32 may be overwritten
				// below from platform parameters, while 31 is not.
				TmsDealManage.updateValueByDealCode(30, "2", context);//打印联数
				TmsDealManage.updateValueByDealCode(31, "500", context);//免密消费上限（元）
				TmsDealManage.updateValueByDealCode(32, "100000", context);//退货上限（元）

				// The flag is set before the platform overrides, so a failure among them is caught
				// below and those overrides are not retried on later starts.
				ConfigUtil.WriteString(context, "firstopen", "1");

				//从后台读取平台参数 重置tms参数
				Map<String, String> paraMap = ApplicationParaTool.getAllParam(context);
				//打印联数
				String printnum = paraMap.get("BASE_PRTCOUNT");
				if (printnum != null && !printnum.equals("")) {
					TmsDealManage.updateValueByDealCode(30, printnum, context);
				}

				//退货上限
				String returnamount = paraMap.get("BASE_REFUNDAMOUNT");
				if (returnamount != null && !returnamount.equals("")) {
					TmsDealManage.updateValueByDealCode(32, returnamount, context);
				}

				//刷卡消费
				String sale = paraMap.get("TRANS_SALE");
				if (sale != null && !sale.equals("")) {
					// Any non-empty value other than "1" turns card payment off.
					if (sale.equals("1")) {//允许刷卡消费
						ParamHelper.setCardPayStatus(context, true);
					} else {
						ParamHelper.setCardPayStatus(context, false);
					}
				}

				//消费撤销
				String pos_revoke = paraMap.get("TRANS_VOID");
				if (pos_revoke != null && !pos_revoke.equals("")) {
					// Integer.parseInt throws on a non-numeric value; the outer catch then also
					// skips the TRANS_REFUND step.
					TmsDealManage.updateByDealCode(1, Integer.parseInt(pos_revoke), context);
				}

				//退货
				String pos_returnGoods = paraMap.get("TRANS_REFUND");
				if (pos_returnGoods != null && !pos_returnGoods.equals("")) {
					TmsDealManage.updateByDealCode(2, Integer.parseInt(pos_returnGoods), context);
				}
			} else {
				ParamsSettingConfig.readAllParas(context);
			}
		} catch (Exception e) {
			// Any exception is only printed, so start-up goes on with whatever part of the setup
			// finished.
			e.printStackTrace();
		}
	}
}
