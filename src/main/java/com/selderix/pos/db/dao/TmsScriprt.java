/*
 * Keeps script-result records in the ScriptResult table and uses the same open, run and close
 * steps on every call as the reversal store. insert binds six model fields as parameters, and
 * select maps rows back by column name. select and delete add caller text to a fixed prefix, while
 * update runs a statement the caller writes in full. Failures are caught and logged, then returned
 * as false, or as null from select.
 */
package com.selderix.pos.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selderix.pos.db.DBTool;
import com.selderix.pos.db.model.ScriprtModel;
import com.selderix.pos.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 脚本通知信息
 */
public class TmsScriprt {
	/**
	 * Created lazily by getSingleton; the constructor is public, so callers can still make
	 * separate instances.
	 */
	private static TmsScriprt tmsScriprt;
	private DBTool ppdbHelper;

	public TmsScriprt(Context context) {
		ppdbHelper = DBTool.getInstance(context);
	}

	public static TmsScriprt getSingleton(Context context) {
		if (tmsScriprt == null) {
			tmsScriprt = new TmsScriprt(context);
		}
		return tmsScriprt;
	}
	/**
	 * 数据添加
	 * @param scriprtModel
	 * @return
	 */
	public boolean insert(ScriprtModel scriprtModel) {
		SQLiteDatabase db = null;
		try {
			db = ppdbHelper.getWritableDatabase();
			// The placeholders are filled in array order, so the column list and the getters must
			// line up one to one.
			db.execSQL(
					"insert into ScriptResult(TransType,TransStatus,UpToUMP,TraceNo,S8583Send,S8583Receive) values(?,?,?,?,?,?)",
					new Object[] {scriprtModel.getTransType(),scriprtModel.getTransStatus(),
							scriprtModel.getUpToUMP(),scriprtModel.getTraceNo(),scriprtModel.getS8583Send(),
							scriprtModel.getS8583Receive()});

		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("脚本增加失败"+e);
			return false;
		} finally {
			if (db != null)
				db.close();
		}
		return true;
	}
	/**
	 * 数据查询
	 * @param string
	 * @return
	 */
	public List<ScriprtModel> select(String string) {
		SQLiteDatabase db = null;
		Cursor ca = null;
		try {
			db = ppdbHelper.getReadableDatabase();

			// No space follows the table name, so appended text must begin with one: " where
			// TraceNo='000123'" works, while "where TraceNo='000123'" would run into the table
			// name.
			String sql = "select * from ScriptResult";
			if (!TextUtils.isEmpty(string)) {
				sql += string;
			}
			List<ScriprtModel> list = new ArrayList<ScriprtModel>();
			ca = db.rawQuery(sql, null);
			while (ca.moveToNext()) {
				ScriprtModel scriprtModel = new ScriprtModel();
				// Each column is looked up by name, so unlike the reversal store's positional
				// read, the order of columns in the table does not matter here.
				scriprtModel.setS8583Receive(ca.getString(ca.getColumnIndex("S8583Receive")));
				scriprtModel.setS8583Send(ca.getString(ca.getColumnIndex("S8583Send")));
				scriprtModel.setTraceNo(ca.getString(ca.getColumnIndex("TraceNo")));
				scriprtModel.setTransStatus(ca.getString(ca.getColumnIndex("TransStatus")));
				scriprtModel.setTransType(ca.getString(ca.getColumnIndex("TransType")));
				scriprtModel.setUpToUMP(ca.getString(ca.getColumnIndex("UpToUMP")));
				list.add(scriprtModel);
			}
			// The finally block still closes the cursor and then the database before this list
			// reaches the caller.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("脚本查询失败"+e);
		} finally {
			if (ca != null)
				ca.close();
			if (db != null)
				db.close();
		}
		// Reached only through the catch block, after the error has been logged.
		return null;
	}
	/**
	 * 数据更新
	 * @param sqlString
	 * @return
	 */
	public boolean update(String sqlString){
		// Starts empty and takes the caller's whole statement, e.g. "update ScriptResult set
		// UpToUMP='1' where TraceNo='000123'".
		String sql = "";
		SQLiteDatabase db = null;
		try {
			db = ppdbHelper.getReadableDatabase();
			if (!TextUtils.isEmpty(sqlString)) {
				sql += sqlString;
			}
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("脚本更新失败"+e);
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}
	/**
	 * 数据删除
	 * @param sqlString
	 * @return
	 */
	public boolean delete(String sqlString) {
		// Same no-space rule as select: append " where ..." with a leading space, or pass nothing
		// to delete every script row.
		String sql = "delete from ScriptResult";
		SQLiteDatabase db = null;
		try {
			db = ppdbHelper.getReadableDatabase();
			if (!TextUtils.isEmpty(sqlString)) {
				sql += sqlString;
			}
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("删除脚本失败"+e);
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}
}
