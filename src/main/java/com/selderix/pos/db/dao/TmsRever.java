/*
 * Stores and reads reversal records in the Reversal table through the DBTool helper. Each call
 * opens a database, runs one statement and closes it in a finally block, so no connection is held
 * between calls. insert binds six model fields as parameters, while select and delete append
 * caller text to a fixed prefix and update runs the caller's text alone. Errors are caught, logged
 * and reported as false, or as null from select.
 */
package com.selderix.pos.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selderix.pos.db.DBTool;
import com.selderix.pos.db.model.ReverModel;
import com.selderix.pos.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 冲正数据操作
 */
public class TmsRever {
	/**
	 * Built on the first getSingleton call only, so a context passed on later calls is ignored.
	 */
	private static TmsRever tmsRever;
	private DBTool ppdbHelper;
	public TmsRever(Context context) {
		ppdbHelper = DBTool.getInstance(context);
	}

	public static TmsRever getSingleton(Context context) {
		if (tmsRever == null) {
			tmsRever = new TmsRever(context);
		}
		return tmsRever;
	}
	/**
	 * 数据添加
	 * @param reverModel
	 * @return
	 */
	public boolean insert(ReverModel reverModel) {
		SQLiteDatabase db = null;
		try {
			db = ppdbHelper.getWritableDatabase();
			// The column list and the getter array must stay in the same order, because values are
			// bound by position.
			db.execSQL("insert into Reversal(TransType ,TransStatus ,UpToUMP ,TraceNo ,S8583Send ,S8583Receive) values(?,?,?,?,?,?)",
					new Object[] {reverModel.getTransType(), reverModel.getTransStatus(),
							reverModel.getUpToUMP(),reverModel.getTraceNo(),reverModel.getSend8583(),
							reverModel.getS8583Receive()
							});
		} catch (Exception e) {
			Log.printLog("冲正数据增加失败" + e);
			e.printStackTrace();
			return false;
		} finally {
			// db is still null if opening failed, so only a database that was actually opened gets
			// closed.
			if (db != null)
				db.close();
		}
		return true;
	}
	/**
	 * 数据查询
	 * @param sqlString
	 * @return
	 */
	public List<ReverModel> select(String sqlString) {
		SQLiteDatabase db = null;
		Cursor ca = null;
		try {
			// The trailing space lets a clause be appended directly: " where TraceNo='000123'"
			// gives "select * from Reversal where TraceNo='000123'". A null or empty argument
			// selects every row.
			String sql = "select * from Reversal ";
			if (!TextUtils.isEmpty(sqlString)) {
				sql += sqlString;
			}
			List<ReverModel> list1 = new ArrayList<ReverModel>();
			db = ppdbHelper.getReadableDatabase();
			ca = db.rawQuery(sql, null);
			while (ca.moveToNext()) {
				ReverModel reverModel = new ReverModel();
				// Columns are read by position 1 to 6 and column 0 is skipped, so the table must
				// keep TransType through S8583Receive in exactly this order after its first
				// column.
				reverModel.setTransType(ca.getString(1));
				reverModel.setTransStatus(ca.getString(2));
				reverModel.setUpToUMP(ca.getString(3));
				reverModel.setTraceNo(ca.getString(4));
				reverModel.setSend8583(ca.getString(5));
				reverModel.setS8583Receive(ca.getString(6));
				list1.add(reverModel);
			}
			// An empty list means no rows matched; null means the query threw.
			return list1;
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("数据查询"+e);
			return null;
		} finally {
			if (ca != null)
				ca.close();
			if (db != null)
				db.close();
		}
	}
	/**
	 * 冲正数据数据删除
	 * @param sqlString
	 * @return
	 */
	public boolean delete(String sqlString) {
		// With a null or empty argument the statement deletes every reversal row.
		String sql = "delete from Reversal ";
		SQLiteDatabase db = null;
		try {
			if (!TextUtils.isEmpty(sqlString)) {
				sql += sqlString;
			}
			db = ppdbHelper.getReadableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("冲正数据删除"+e);
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}
	/**
	 * 冲正数据更新
	 * @param sqlString
	 * @return
	 */
	public boolean update(String sqlString){
		// Nothing is prefixed here, so the caller writes the whole statement, e.g. "update
		// Reversal set TransStatus='1' where TraceNo='000123'".
		String sql = "";
		SQLiteDatabase db = null;
		try {
			if (!TextUtils.isEmpty(sqlString)) {
				sql += sqlString;
			}
			db = ppdbHelper.getReadableDatabase();
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("冲正数据更新失败"+e);
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}
}
