/*
 * Stores per-transaction switches and values for the POS in the tmsDealManage SQLite table,
 * reached through DBTool. initDealManage seeds the table once from the three code/description
 * array pairs. The select and update methods then read or change rows keyed by dealCode, and every
 * query goes through selectBy, which maps rows to DealManageModel objects. Each method is static
 * synchronized, so calls run one at a time, and each opens its own database handle and closes it
 * before returning.
 */
package com.selderix.pos.db.bill;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selderix.pos.db.DBTool;
import com.selderix.pos.db.model.DealManageModel;
import com.selderix.pos.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * tmsDealManage表结构 id dealCode(交易编码) dealDesc(交易描述) value(交易值) status(状态：0 关闭 1开启) memo（备注）
 */
public class TmsDealManage {
	/** 交易是否开启 **/
	public static final int on = 1;
	/**
	 * on and off are the values stored in the status column; seeding writes on for every row.
	 */
	public static final int off = 0;
	/** 判断是否已经插入 **/
	public static final int isInit = 100;
	/** 查询多交易 **/
	public final static int pos_revoke = 1;// 消费撤销,1表示打开，0表示关闭
	public final static int pos_returnGoods = 2;// 退货,1表示打开，0表示关闭
	public final static int pos_query = 3;// 记录查询。 1 表示打开，0表示关闭
	public final static int pos_PreAuth = 4;// 预授权
	public final static int pos_PreAuth_revoke = 5;// 预授权撤销
	public final static int pos_PreAuth_revoke_hand = 6;// 预授权撤销(手工输入)
	public final static int pos_PreAuth_comp = 7;// 预授权完成
	public final static int pos_PreAuth_comp_hand = 8;// 预授权完成(手工输入)
	public final static int pos_PreAuth_comp_revoke = 9;// 预授权完成撤销
	public final static int pos_PreAuth_comp_revoke_hand = 10;// 预授权完成撤销(手工输入)
	public final static int pos_installment = 11;// 分期消费
	public final static int pos_booking_query = 12;
	public final static int pos_max_deal_number = 31;// 最大交易笔数
	public final static int pos_max_return_money = 32;// 最大退货金额
	public final static int pos_correct_deal = 33;// 查询与冲正管理
	public final static int all_type = 100;

	/** 多交易输入密码设置 **/
	public final static int pos_revoke_need_password = 15;// 消费撤销是否输入密码
	public final static int pos_PreAuth_revoke_need_password = 16;// 授权撤销是否输入密码
	public final static int pos_PreAuth_comp_revoke_need_password = 17;// 授权完成撤销是否输入密码
	public final static int pos_PreAuth_comp_request_need_password = 18;// 授权完成请求是否输入密码

	/** 多交易手工录入和字段录入 **/
	public final static int pos_hand_input_card_number = 20;// 手工输入卡号
	public final static int pos_hand_input_cvv2 = 21;// 输入CVV2设置
	public final static int pos_hand_shield_cardNo = 22;// 屏蔽卡号
	public final static int pos_hand_hand_sign = 23;// 电子签名

	/** 其他多交易 **/
	public final static int pos_print_number = 30;// 打印张数
	public final static int pos_support_IC = 37;// IC卡交易是否支持
	public final static int pos_support_shoot = 38;// 射频卡是否支持
	public final static int pos_nfc_upload_number_offline = 39;// 离线上送笔数
	public final static int pos_nfc_deal_switch = 40;// 非接交易通道开关

	// 交易码
	private static int[] codeArr = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
	// 交易描述
	private static String[] descArr = { "撤销", "退货", "记录查询", "预授权", "预授权撤销", "手工预授权撤销", "预授权完成", "手工预授权完成", "预授权完成撤销", "手工预授权完成撤销",
			"分期消费" };
	/**
	 * Each code array is paired by index with its description array. A description array shorter
	 * than its code array makes seeding throw partway, and all inserts are rolled back.
	 */
	private static int[] codeArr1 = { 15, 16, 17, 18, 20, 21, 22, 23 };
	private static String[] descArr1 = { "消费撤销是否输入密码", "授权撤销是否输入密码", "授权完成撤销是否输入密码", "授权完成请求是否输入密码", "手工输入卡号", "输入CVV2设置", "屏蔽卡号",
			"电子签名" };

	/**
	 * The codes 31, 32 and 33 here are the same values as pos_max_deal_number,
	 * pos_max_return_money and pos_correct_deal.
	 */
	private static int[] codeArr2 = { 30, 31, 32, 33, 37, 38, 39, 40 };
	// 交易描述
	private static String[] descArr2 = { "打印张数", "最大交易笔数", "最大退货金额", "查询与冲正管理", "IC卡交易支持", "是否支持射频卡", "离线上送笔数", "非接交易通道开关" };

	/**
	 * Skips all inserts when the table already holds any row, so repeated calls leave earlier
	 * status and value edits untouched.
	 */
	public static synchronized void initDealManage(Context context) {
		SQLiteDatabase db = null;
		try {
			db = DBTool.getInstance(context).getWritableDatabase();
			String selectStr = "select dealCode from tmsDealManage";
			Cursor cursor = db.rawQuery(selectStr, null);
			db.beginTransaction();
			if (cursor.getCount() > 0) {
				// Returning here ends the transaction in finally without setTransactionSuccessful;
				// nothing has been written yet, so nothing is lost.
				return;
			}
			int len = codeArr.length;
			// Together the three loops seed 11 + 8 + 8 = 27 rows, each with status on; value and
			// memo are left unset.
			for (int i = 0; i < len; i++) {
				String insertStr = "insert into tmsDealManage(dealCode,dealDesc,status) values(?,?,?)";
				Object[] args = { codeArr[i], descArr[i], on };
				db.execSQL(insertStr, args);
			}
			len = codeArr1.length;
			for (int i = 0; i < len; i++) {
				String insertStr = "insert into tmsDealManage(dealCode,dealDesc,status) values(?,?,?)";
				Object[] args = { codeArr1[i], descArr1[i], on };
				db.execSQL(insertStr, args);
			}
			len = codeArr2.length;
			for (int i = 0; i < len; i++) {
				String insertStr = "insert into tmsDealManage(dealCode,dealDesc,status) values(?,?,?)";
				Object[] args = { codeArr2[i], descArr2[i], on };
				db.execSQL(insertStr, args);
			}
			// This is reached only when all 27 inserts succeed. An exception skips it, so
			// endTransaction rolls every insert back and the table stays empty for the next
			// attempt.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.printLog("[TmsDealManage.initDealManage:]" + e + "\r\n");
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 根据交易码范围查询
	 *
	 * @param start
	 * @param end
	 * @param context
	 * @return
	 */
	public static synchronized List<DealManageModel> selectByDealCode(int start, int end, Context context) {
		// Both ends are inclusive. For example, start 1 and end 11 give " where dealCode>=1 and
		// dealCode<=11", which matches the eleven switches seeded from codeArr.
		String str = " where dealCode>=" + start + " and dealCode<=" + end;
		return selectBy(str, context);
	}

	public static synchronized String selectValueByDealCode(int code, Context context) {
		// Returns null both when no row has the code and when the row's value column is null, so
		// callers cannot tell these cases apart.
		DealManageModel model = selectByDealCode(code, context);
		if (model != null) {
			return model.getValue();
		}
		return null;
	}

	/**
	 * 根据交易码查询
	 *
	 * @param code
	 * @param context
	 * @return
	 */
	public static synchronized DealManageModel selectByDealCode(int code, Context context) {
		String str = " where dealCode=" + code;
		List<DealManageModel> list = selectBy(str, context);
		if (list != null && list.size() > 0) {
			// If several rows share a code, the first row the query returns is used.
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据交易码查询状态
	 *
	 * @param code
	 * @param context
	 * @return
	 */
	public static synchronized int selectStatusByDealCode(int code, Context context) {
		String str = " where dealCode=" + code;
		List<DealManageModel> list = selectBy(str, context);
		if (list != null && list.size() > 0) {
			return list.get(0).getStatus();
		}
		// -1 means no row was found, which also happens when selectBy failed and returned an empty
		// list. It is distinct from on (1) and off (0).
		return -1;
	}

	/**
	 * 根据条件查询
	 *
	 * @param str
	 *            如：where id>? and id<? 等
	 * @param context
	 * @return
	 */
	public static synchronized List<DealManageModel> selectBy(String str, Context context) {
		// The returned list is never null; a failed query is logged and yields an empty or partial
		// list.
		List<DealManageModel> list = new ArrayList<DealManageModel>();
		SQLiteDatabase db = null;
		String sql = "SELECT * FROM tmsDealManage ";
		// str is appended as raw SQL, so it must start with a space and a where clause; null
		// selects every row.
		if (str != null) {
			sql = sql + str;
		}
		try {
			db = DBTool.getInstance(context).getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				DealManageModel model = new DealManageModel();
				// Columns are looked up by name, so the mapping does not depend on column order.
				model.setId(cursor.getInt(cursor.getColumnIndex("id")));
				model.setDealCode(cursor.getInt(cursor.getColumnIndex("dealCode")));
				model.setDealDesc(cursor.getString(cursor.getColumnIndex("dealDesc")));
				model.setValue(cursor.getString(cursor.getColumnIndex("value")));
				model.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
				model.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				list.add(model);
			}
			cursor.close();
		} catch (Exception e) {
			Log.printLog("[TmsDealManage.selectBy:]" + e + "\r\n");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * 根据交易码修改状态
	 *
	 * @param code
	 * @param status
	 * @param context
	 * @return
	 */
	public static synchronized boolean updateByDealCode(int code, int status, Context context) {
		boolean flag = true;
		SQLiteDatabase db = null;
		// execSQL reports no row count, so true is returned even when no row has this code.
		String sql = "update tmsDealManage set status=" + status + " where dealCode=" + code;
		try {
			db = DBTool.getInstance(context).getWritableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			Log.printLog("[TmsPayInfo.updateByDealCode:]" + e + "\r\n");
			flag = false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * 根据交易码修改交易值
	 *
	 * @param code
	 * @param value
	 * @param context
	 * @return
	 */
	public static synchronized boolean updateValueByDealCode(int code, String value, Context context) {
		boolean flag = true;
		SQLiteDatabase db = null;
		// value is bound as an argument, so quotes in it need no escaping; the code is
		// concatenated as an integer.
		String sql = "update tmsDealManage set value=? where dealCode=" + code;
		try {
			db = DBTool.getInstance(context).getWritableDatabase();
			db.execSQL(sql, new Object[] { value });
		} catch (Exception e) {
			Log.printLog("[TmsPayInfo.updateValueByDealCode:]" + e + "\r\n");
			flag = false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * 插入
	 *
	 * @param dealCode
	 * @param desc
	 * @param status
	 * @param context
	 * @return
	 */
	public static synchronized boolean insert(int dealCode, String desc, String status, Context context) {
		boolean flag = true;
		SQLiteDatabase db = null;
		try {
			db = DBTool.getInstance(context).getWritableDatabase();
			// Nothing here checks whether dealCode already exists before inserting.
			String sql = "insert into tmsDealManage(dealCode,dealDesc,status) values(?,?,?)";
			Object[] args = { dealCode, desc, status };
			db.execSQL(sql, args);
		} catch (Exception e) {
			Log.printLog("[TmsPayInfo.inset]" + e + "\r\n");
			flag = false;
		}finally{
			if(db != null){
				db.close();
			}
		}
		return flag;
	}
}
