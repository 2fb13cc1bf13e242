/*
 * Reads and writes rows of the TransLog table through one shared instance built on the DBTool
 * helper. Each public method opens the database, runs one statement, and closes the database in a
 * finally block. On failure it logs and returns false, null or zero instead of throwing. Most
 * methods take a filter string that is appended verbatim after the table name. Callers must
 * therefore pass the full clause text, including keywords such as where or order by.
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

public class TmsTranslog {
	/**
	 * Created lazily on the first getSingleton call; later calls return this instance and ignore
	 * their context argument.
	 */
	private static TmsTranslog tmsTranslog;

	private DBTool ppdbHelper = null;

	public static TmsTranslog getSingleton(final Context context) {
		if (tmsTranslog == null) {
			tmsTranslog = new TmsTranslog(context);
		}
		return tmsTranslog;
	}

	private TmsTranslog(final Context context) {
		ppdbHelper = DBTool.getInstance(context);
	}

	/**
	 * 增加一条交易记录
	 */
	public boolean insert(final TranslogModel model) {
		// Stays true; a false result comes only from the catch block.
		boolean flag = true;
		SQLiteDatabase db = null;
		try {
			 db = ppdbHelper.getWritableDatabase();
			// The thirteen column names and the thirteen array values line up by position, so
			// refNo takes getReferenceNO and sqmNo takes getSqmNO; IndexID is not supplied here
			// and is left to the table.
			db.execSQL("insert into TransLog(TransType ,TransStatus ,UpToUMP ,TraceNo ,refNo,sqmNo,amt,date,remark1,remark2,remark3,S8583Send ,S8583Receive) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { model.getTransType(), model.getTransStatus(), model.getUpToUMP(),
									model.getTraceNo(), model.getReferenceNO(), model.getSqmNO(), model.getAmt(),
									model.getDate(), model.getRemark1(), model.getRemark2(), model.getRemark3(),model.getS8583Send(), model.getS8583Receive() });
		} catch (Exception e) {
			Log.printLog("交易记录数据增加失败"+e);
			e.printStackTrace();
			return false;
		}finally {
			if (db != null) {
				db.close();
			}
		}
		return flag;
	}
	
	/**
	 * 根据条件查询交易记录
	 */
	public List<TranslogModel> select(String filter) {
		List<TranslogModel> modelList = null;
		SQLiteDatabase db = null;
		Cursor crCursor=null;
		try {
			String sql="select * from TransLog  ";
			// With a null or empty filter the query returns every row.
			if (!TextUtils.isEmpty(filter)) {
				sql=sql+filter;
			}
			TranslogModel model;
			// Allocated before the query, so a run with no matching rows returns an empty list,
			// while any exception returns null.
			modelList=new ArrayList<TranslogModel>();
			db = ppdbHelper.getReadableDatabase();
			crCursor = db.rawQuery(sql, null);
			while (crCursor.moveToNext()) {
				model=new TranslogModel();
				// Columns are read by position from select *, so indices 0 to 13 depend on the
				// TransLog column order matching this mapping.
				model.setIndexID(crCursor.getString(0));
				model.setTransType(crCursor.getString(1));
				model.setTransStatus(crCursor.getString(2));
				model.setUpToUMP(crCursor.getString(3));
				model.setTraceNo(crCursor.getString(4));
				model.setReferenceNO(crCursor.getString(5));
				model.setSqmNO(crCursor.getString(6));
				model.setAmt(crCursor.getString(7));
				model.setDate(crCursor.getString(8));
				model.setRemark1(crCursor.getString(9));
				model.setRemark2(crCursor.getString(10));
				model.setRemark3(crCursor.getString(11));
				model.setS8583Send(crCursor.getString(12));
				model.setS8583Receive(crCursor.getString(13));
				modelList.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("交易记录数据查询"+e);
			return null;
		}finally{
			if (crCursor != null) {
				crCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return modelList;
	}
	
	/**
	 * 根据时间统计某些类型交易金额
	 */
	public double sumAmt(String date,int[] translog) {
		double amt=0;
		SQLiteDatabase db = null;
		Cursor crCursor=null;
		try {
			String sql="select sum(amt) as amt from TransLog  ";
			// For types {1, 3} the built clause reads where date>? and ( TransType=1 or
			// TransType=3); the date is bound as the one parameter and the type numbers are
			// written into the text.
			String filter=" where date>? ";
			for (int i = 0; i < translog.length; i++) {
				if(i==0){
					filter=filter+" and ( TransType="+translog[i];
				}else{
					filter=filter+" or TransType="+translog[i];	
				}
			}
			filter=filter+")";
			sql=sql+filter;
			db = ppdbHelper.getReadableDatabase();
			crCursor = db.rawQuery(sql, new String[] { String.valueOf(date) });
			while (crCursor.moveToNext()) {
				// The aggregate yields one row, so the loop sets amt once; any exception falls
				// through to the final return of 0.
				amt=crCursor.getDouble(crCursor.getColumnIndex("amt"));
			}
			return amt;
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("统计数据查询"+e);
		}finally{
			if (crCursor != null) {
				crCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return 0;
	}

	/**
	 * 根据条件删除交易记录
	 */
	public boolean delete(String filter) {
		String sql="delete from TransLog ";
		SQLiteDatabase db = null;
		try {
			// A null or empty filter leaves no where clause and removes every row.
			if (!TextUtils.isEmpty(filter)) {
				sql=sql+filter;
			}
				db = ppdbHelper.getReadableDatabase();
				db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("交易数据删除"+e);
			return false;
		}finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}
	
	/**
	 * 根据条件将交易记录从TransLog表复制到OldTransLog表
	 */
	public boolean insertAtoB(String filter) {
		// Copies whole rows with select *, so OldTransLog must have the same number and order of
		// columns; the rows stay in TransLog until delete is called.
		String sql="insert into OldTransLog select * from TransLog ";
		SQLiteDatabase db = null;
		try {
			if (!TextUtils.isEmpty(filter)) {
				sql=sql+filter;
			}
				db = ppdbHelper.getReadableDatabase();
				db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("交易数据更新失败"+e);
			return false;
		}finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}
	/**
	 * 执行传入的语句修改交易记录
	 */
	public boolean update(String filter) {
		// The filter is the whole statement and runs as given, with no table name or prefix added.
		String sql="";
		SQLiteDatabase db = null;
		try {
			if (!TextUtils.isEmpty(filter)) {
				sql=sql+filter;
			}
				db = ppdbHelper.getReadableDatabase();
				db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("交易数据更新失败"+e);
			return false;
		}finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	/**
	 * 根据条件查询数量
	 */
	public int selectCount(String filter) {
		String sql="select count(*) from TransLog ";
		if (!TextUtils.isEmpty(filter)) {
			sql=sql+filter;
		}
		int num=0;
		SQLiteDatabase db = null;
		Cursor crCursor = null;
		try {
			db = ppdbHelper.getReadableDatabase();
			crCursor = db.rawQuery(sql, null);
			if (crCursor.moveToNext()) {
				num=crCursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.printLog("交易记录数量查询"+e);
			// Failure returns the starting 0, the same value an empty result gives.
			return num;
		}finally {
			if (crCursor != null) {
				crCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return num;
		
	}

}
