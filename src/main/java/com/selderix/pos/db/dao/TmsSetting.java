/*
 * Manages the SettingDatas table, whose 28 columns hold the terminal's parameters. initDatas opens
 * a writable database and passes it to settingsInit, which inserts one row of default values.
 * insert, update, delete and select work as in the other table stores, and each of them opens and
 * closes its own database per call. select reads every column with getString and settingsInit
 * supplies every default as a string, so values go back and forth as text. Errors are caught,
 * logged and reported as false, or as null from select.
 */
package com.selderix.pos.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selderix.pos.db.DBTool;
import com.selderix.pos.db.model.SettingDatasModel;
import com.selderix.pos.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * POS全局参数
 */
public class TmsSetting {
	/**
	 * The private constructor leaves getSingleton as the only way to get an instance, and the
	 * first context passed is the one kept.
	 */
	private static TmsSetting tmsSetting;
	private DBTool ppdbHelper;

	private TmsSetting(Context context) {
		ppdbHelper = DBTool.getInstance(context);
	}

	public static TmsSetting getSingleton(Context context) {
		if (tmsSetting == null) {
			tmsSetting = new TmsSetting(context);
		}
		return tmsSetting;
	}
	/**
	 * 添加POS终端信息
	 * @param settingDatasModel
	 * @return
	 */
	public boolean insert(SettingDatasModel settingDatasModel) {
		SQLiteDatabase db = null;
		try {
			db = ppdbHelper.getWritableDatabase();
			// The statement lists 28 columns and 28 placeholders, filled by position from the
			// array below. A new setting must be added to the column list, the placeholders and
			// the array together, and also to select and settingsInit.
			db.execSQL(
					"insert into SettingDatas(iMKGap,iMKIndex,iMACKIndex,iEncryptIndex,iPinKIndex,iNowTraceNo,iNowBatchNo,iCommWaitTime,iSettlementNum,iCurrentTranPacktoDBsNum,iReReverseTimes,sIPAddr,sIPport,sTPDU,sTermId,sUnitNum,sUnitChnName,fNeedDLEmvParas,fNeedDLEmvPublicKeys,iMaxRefundAmt,fTipOpen,iTipper,iOfflineTradeCurrent,iTicketNum,fInputCarEnable,fVoidByCard,fVoidByPin,STestReverse) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { settingDatasModel.getiMKGap(), settingDatasModel.getiMKIndex(),
							settingDatasModel.getiMACKIndex(), settingDatasModel.getiEncryptIndex(),
							settingDatasModel.getiPinKIndex(), settingDatasModel.getiNowTraceNo(),
							settingDatasModel.getiNowBatchNo(), settingDatasModel.getiCommWaitTime(),
							settingDatasModel.getiSettlementNum(), settingDatasModel.getiCurrentTranPacktoDBsNum(),
							settingDatasModel.getiReReverseTimes(), settingDatasModel.getsIPAddr(),
							settingDatasModel.getsIPport(), settingDatasModel.getsTPDU(),
							settingDatasModel.getsTermId(), settingDatasModel.getsUnitNum(),
							settingDatasModel.getsUnitChnName(), settingDatasModel.getfNeedDLEmvParas(),
							settingDatasModel.getfNeedDLEmvPublicKeys(), settingDatasModel.getiMaxRefundAmt(),
							settingDatasModel.getfTipOpen(), settingDatasModel.getiTipper(),
							settingDatasModel.getiOfflineTradeCurrent(), settingDatasModel.getiTicketNum()
							,settingDatasModel.getfInputCarEnable(),settingDatasModel.getfVoidByCard()
							,settingDatasModel.getfVoidByPin(),settingDatasModel.getSTestReverse() });
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("pos参数添加失败"+e);
			return false;
		} finally {
			if (db != null)
				db.close();
		}
		return true;
	}
	/**
	 * 数据修改
	 * @param sqlString
	 * @return
	 */
	public boolean update(String sqlString){
		// The caller supplies the complete statement, e.g. "update SettingDatas set
		// iNowTraceNo='000002'"; nothing is prefixed.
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
			Log.printLog("pos参数修改失败"+e);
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
		// No space follows the table name, so a condition must be passed as " where ..." with a
		// leading space. A null or empty argument clears the whole table, defaults included.
		String sql = "delete from SettingDatas";
		SQLiteDatabase db = null;
		try {
			db = ppdbHelper.getReadableDatabase();
			if (!TextUtils.isEmpty(sqlString)) {
				sql += sqlString;
			}
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("pos参数删除失败"+e);
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}


	/**
	 * 数据查询
	 * @param sqlString
	 * @return
	 */
	public List<SettingDatasModel> select(String sqlString) {
		SQLiteDatabase db = null;
		Cursor ca = null;
		// As with delete, appended text needs a leading space, and a null or empty argument
		// returns every row.
		String sql = "select * from SettingDatas";
		try {
			db = ppdbHelper.getReadableDatabase();
			if (!TextUtils.isEmpty(sqlString)) {
				sql += sqlString;
			}
			List<SettingDatasModel> list = new ArrayList<SettingDatasModel>();
			ca = db.rawQuery(sql, null);
			while (ca.moveToNext()) {

				SettingDatasModel settingDatasModel = new SettingDatasModel();

				// Each of the 28 columns is looked up by name, so their order in the table does
				// not matter. A column added to the table stays unread until a setter line for it
				// is added here.
				settingDatasModel.setfInputCarEnable(ca.getString(ca.getColumnIndex("fInputCarEnable")));
				settingDatasModel.setfNeedDLEmvParas(ca.getString(ca.getColumnIndex("fNeedDLEmvParas")));
				settingDatasModel.setfNeedDLEmvPublicKeys(ca.getString(ca.getColumnIndex("fNeedDLEmvPublicKeys")));
				settingDatasModel.setfTipOpen(ca.getString(ca.getColumnIndex("fTipOpen")));
				settingDatasModel.setfVoidByCard(ca.getString(ca.getColumnIndex("fVoidByCard")));
				settingDatasModel.setfVoidByPin(ca.getString(ca.getColumnIndex("fVoidByPin")));
				settingDatasModel.setiCommWaitTime(ca.getString(ca.getColumnIndex("iCommWaitTime")));
				settingDatasModel.setiCurrentTranPacktoDBsNum(ca.getString(ca.getColumnIndex("iCurrentTranPacktoDBsNum")));
				settingDatasModel.setiEncryptIndex(ca.getString(ca.getColumnIndex("iEncryptIndex")));
				settingDatasModel.setiMACKIndex(ca.getString(ca.getColumnIndex("iMACKIndex")));
				settingDatasModel.setiMaxRefundAmt(ca.getString(ca.getColumnIndex("iMaxRefundAmt")));
				settingDatasModel.setiMKGap(ca.getString(ca.getColumnIndex("iMKGap")));
				settingDatasModel.setiMKIndex(ca.getString(ca.getColumnIndex("iMKIndex")));
				settingDatasModel.setiNowBatchNo(ca.getString(ca.getColumnIndex("iNowBatchNo")));
				settingDatasModel.setiNowTraceNo(ca.getString(ca.getColumnIndex("iNowTraceNo")));
				settingDatasModel.setiOfflineTradeCurrent(ca.getString(ca.getColumnIndex("iOfflineTradeCurrent")));
				settingDatasModel.setiPinKIndex(ca.getString(ca.getColumnIndex("iPinKIndex")));
				settingDatasModel.setiReReverseTimes(ca.getString(ca.getColumnIndex("iReReverseTimes")));
				settingDatasModel.setiSettlementNum(ca.getString(ca.getColumnIndex("iSettlementNum")));
				settingDatasModel.setiTicketNum(ca.getString(ca.getColumnIndex("iTicketNum")));
				settingDatasModel.setiTipper(ca.getString(ca.getColumnIndex("iTipper")));
				settingDatasModel.setsIPAddr(ca.getString(ca.getColumnIndex("sIPAddr")));
				settingDatasModel.setsIPport(ca.getString(ca.getColumnIndex("sIPport")));
				settingDatasModel.setsTermId(ca.getString(ca.getColumnIndex("sTermId")));
				settingDatasModel.setSTestReverse(ca.getString(ca.getColumnIndex("STestReverse")));
				settingDatasModel.setsTPDU(ca.getString(ca.getColumnIndex("sTPDU")));
				settingDatasModel.setsUnitChnName(ca.getString(ca.getColumnIndex("sUnitChnName")));
				settingDatasModel.setsUnitNum(ca.getString(ca.getColumnIndex("sUnitNum")));
				list.add(settingDatasModel);
			}
			// The finally block still closes the cursor and the database before this list is
			// returned.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("pos参数查询失败"+e);
		} finally {
			if (ca != null)
				ca.close();
			if (db != null)
				db.close();
		}
		// Reached only after the catch has logged a failure, so null means an error and an empty
		// list means no rows.
		return null;
	}
	/**
	 * 初始化数据
	 * @return
	 */
	public boolean initDatas() {
		// This method owns the database: it opens it, lets settingsInit write the defaults and
		// closes it in finally. It returns false only when opening or settingsInit throws.
		SQLiteDatabase db = null;
		try {
			db = ppdbHelper.getWritableDatabase();
			settingsInit(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null)
				db.close();
		}
		return true;
	}
	/**
	 * 数据库的初始化
	 * @param sdb
	 */
	public void settingsInit(SQLiteDatabase sdb) {
		// Writes into the database it is given and does not close it, so the caller keeps
		// ownership. Nothing checks for a row that already exists, so each call inserts another
		// default row.
		ContentValues values = new ContentValues();
		values.put("iMKGap", "0");
		values.put("iMKIndex", "1");
		values.put("iMACKIndex", "13");
		values.put("iEncryptIndex", "12");
		values.put("iPinKIndex", "11");
		// The trace and batch numbers start as six-digit zero-padded text.
		values.put("iNowTraceNo", "000001");
		values.put("iNowBatchNo", "000001");
		values.put("iCommWaitTime", "30");
		values.put("iSettlementNum", "300");
		values.put("iCurrentTranPacktoDBsNum", "1");
		values.put("iReReverseTimes", "3");
		values.put("sIPAddr", "203.0.113.16");
		values.put("sIPport", "27520");
		values.put("sTPDU", "6000080000");
		values.put("sTermId", "C5E3AC0B");
		values.put("sUnitNum", "173665654100149");
		values.put("sUnitChnName", "测试商户");
		values.put("fNeedDLEmvParas", "1");
		values.put("fNeedDLEmvPublicKeys", "1");
		values.put("iMaxRefundAmt", "10000000");
		values.put("fTipOpen", "0");
		values.put("iTipper", "0");
		values.put("iOfflineTradeCurrent", "0");
		values.put("iTicketNum", "2");
		values.put("fInputCarEnable", "0");
		values.put("fVoidByCard", "1");
		values.put("fVoidByPin", "0");
		values.put("STestReverse", "0");
		// The ContentValues keys must match the SettingDatas column names exactly, since they
		// become the insert's column list and are the same names select reads back.
		sdb.insert("SettingDatas", null, values);
	}
}
