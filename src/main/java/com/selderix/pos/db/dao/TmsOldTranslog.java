/*
 * Reads, counts, sums, deletes and copies rows of the OldTransLog SQLite table through a database
 * helper held by a lazily created singleton. Each method builds its SQL by appending a
 * caller-supplied fragment to a fixed prefix, opens a database, runs the statement, and closes the
 * cursor and database in finally, so no connection outlives a call. Failures are logged and
 * reported as null, 0 or false rather than thrown.
 */
package com.selderix.pos.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selderix.pos.db.DBTool;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

public class TmsOldTranslog {
	private static TmsOldTranslog tmsTranslog = null;
	private DBTool ppdbHelper ;
	
	/**
	 * The first call's context builds the instance; later calls ignore their context argument.
	 */
	public static TmsOldTranslog getSingleton(Context context){
		if(tmsTranslog == null){
			tmsTranslog = new TmsOldTranslog(context);
		}
		return tmsTranslog;
	}
	private TmsOldTranslog(Context context){
		ppdbHelper = DBTool.getInstance(context);
	}
	/**
	 * sqlStr is appended as-is after the table name, so it must carry its own clause keyword such
	 * as where or order by; null or empty selects every row.
	 */
	public List<TranslogModel> select(String sqlStr){
		String sql = "select * from OldTransLog  ";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			if(!TextUtils.isEmpty(sqlStr)){
				sql += sqlStr;
			}
			List<TranslogModel> list = new ArrayList<TranslogModel>();
			db = ppdbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				// Columns are read by position 0 to 13, so this mapping follows the column order
				// that select * returns from the table definition.
				TranslogModel translogModel = new TranslogModel();
				translogModel.setIndexID(cursor.getString(0));
				translogModel.setTransType(cursor.getString(1));
				translogModel.setTransStatus(cursor.getString(2));
				translogModel.setUpToUMP(cursor.getString(3));
				translogModel.setTraceNo(cursor.getString(4));
				translogModel.setReferenceNO(cursor.getString(5));
				translogModel.setSqmNO(cursor.getString(6));
				translogModel.setAmt(cursor.getString(7));
				translogModel.setDate(cursor.getString(8));
				translogModel.setRemark1(cursor.getString(9));
				translogModel.setRemark2(cursor.getString(10));
				translogModel.setRemark3(cursor.getString(11));
				translogModel.setS8583Send(cursor.getString(12));
				translogModel.setS8583Receive(cursor.getString(13));
				list.add(translogModel);
			}
			// An empty list means no rows matched, while null is returned only when the query
			// throws.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("交易记录数据查询"+e);
		}finally {
			if(cursor !=null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return null;
		
	}
	
	/**
	 * Sums amt over rows dated after date whose TransType equals any entry of transTypes, e.g.
	 * {1,3} builds " where date>? and ( TransType=1 or TransType=3)"; an empty array leaves a
	 * closing parenthesis with no opening one, so the query throws and 0 is returned.
	 */
	public double sumAmt(String date,int[] transTypes){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			double  total = 0;
			String sql = "select sum(amt) as amt from OldTransLog  ";
			
		    String sqlStr= " where date>? ";
		    for(int i=0;i<transTypes.length;i++){
		    	if(i==0)
		    		sqlStr  +=" and ( TransType=" + transTypes[i];
		    	else
		    		sqlStr  +=" or TransType=" + transTypes[i];
		    }
		    sqlStr += ")";
			sql += sqlStr;
			
			db = ppdbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[]{date});
			// sum yields a single row; with no matching rows its value is NULL, which getDouble
			// reads as 0.0.
			while(cursor.moveToNext()){
				total = cursor.getDouble(cursor.getColumnIndex("amt"));
			}
			return total;
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("统计数据查询"+e);
		}finally {
			if(cursor !=null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return 0;
		
	}
	
	/**
	 * A null or empty fragment deletes every row; false is returned only when execution throws.
	 */
	public boolean delete(String sqlStr){
		String sql = "delete from OldTransLog ";
		SQLiteDatabase db = null;
		try {
			if(!TextUtils.isEmpty(sqlStr)){
				sql += sqlStr;
			}
			db = ppdbHelper.getReadableDatabase();
			db.execSQL(sql);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("交易数据删除"+e);
		}finally {
			if(db != null){
				db.close();
			}
		}
		return false;
	}
	/**
	 * 更新交易记录
	 * @param sqlStr
	 * @return
	 */
	public boolean update(String sqlStr){
		// No prefix is added here, so sqlStr must be the complete statement.
		String sql = "";
		SQLiteDatabase db = null;
		try {
			if(!TextUtils.isEmpty(sqlStr)){
				sql += sqlStr;
			}
			db = ppdbHelper.getReadableDatabase();
			db.execSQL(sql);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("交易数据更新失败" + e);
		}finally {
			if(db != null){
				db.close();
			}
		}
		return false;
	};
	
	
	/** 
	 * 查询数量
	 * @param sqlStr
	 * @return
	 */
	public int selectCount(String sqlStr){
		// There is no trailing space after the table name, so the fragment must begin with one.
		String sql = "select count(*) from OldTransLog";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			if(!TextUtils.isEmpty(sqlStr)){
				sql += sqlStr;
			}
			db = ppdbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			// count(*) returns exactly one row, so this returns on the first pass.
			while(cursor.moveToNext()){
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("交易记录数量查询" + e);
		}finally {
			if(cursor !=null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return 0;
		
		
	}
	
	/**
	 * Copies TransLog rows into OldTransLog by position, so both tables need the same column
	 * layout; a fragment such as a where clause filters which rows are copied.
	 */
	public boolean insertAtoB(String sqlStr){
		String sql = "insert into OldTransLog select * from TransLog";
		SQLiteDatabase db = null;
		try {
			if(!TextUtils.isEmpty(sqlStr)){
				sql += sqlStr;
			}
			db = ppdbHelper.getReadableDatabase();
			db.execSQL(sql);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("交易数据更新失败" + e);
		}finally {
			if(db != null){
				db.close();
			}
		}
		return false;
	}
}
