/*
 * Stores timeout, interval and times settings per payment type in tmsPayTypeInfo and reads them
 * back. insert replaces the whole table inside one transaction from four parallel comma-separated
 * strings, and selectByPayType returns matching rows as maps. Both methods are static
 * synchronized, so within the process they never run concurrently.
 */
package com.selderix.pos.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selderix.pos.db.DBTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmsPayTypeInfo {
	/**
	 * The i-th entry of each list forms one row, e.g. payTypes "A,B" with timeout "30,60" gives
	 * rows (A,30,…) and (B,60,…). A missing key or a shorter list throws before
	 * setTransactionSuccessful, so the rollback also restores the deleted rows; a null map does
	 * nothing.
	 */
	public synchronized static void insert(Map<String,String> payData,Context context)
	{
		SQLiteDatabase db = null;
		if(payData!=null){
			try {
				db=DBTool.getInstance(context).getWritableDatabase();
				db.beginTransaction();//开始事务
				db.execSQL("delete from tmsPayTypeInfo");  
				
				String payTypes=payData.get("payTypes");
				String timeouts=payData.get("timeout");
				String intervals=payData.get("interval");
				String times=payData.get("times");
				
				String[] payTypeArry=payTypes.split(",");
				String[] timeoutArry=timeouts.split(",");
				String[] intervalArry=intervals.split(",");
				String[] timesArry=times.split(",");
				
				for(int i=0;i<payTypeArry.length;i++){
					db.execSQL("insert into tmsPayTypeInfo(payType,timeout,interval,times) values(?,?,?,?)", 
		         		  new Object[]{payTypeArry[i],timeoutArry[i],intervalArry[i],timesArry[i]});  						
				}	
				db.setTransactionSuccessful();//设置事务处理成功，不设置会自动回滚不提交
			} catch (Exception e) {
				
			}finally{//事务处理结束
				// Checked because getWritableDatabase may throw before beginTransaction runs.
				if(db!=null && db.inTransaction())
					db.endTransaction();
				if(db!=null)
					db.close();				
			}
		}
	}
	
	/**
	 * Each map is keyed by column name; the list is empty when nothing matches or the query fails.
	 */
	public synchronized static List<HashMap<String,String>> selectByPayType(String payType,Context context)
	{
		SQLiteDatabase db = null;
		Cursor cur = null;
		List<HashMap<String,String>> payTypes = new ArrayList<HashMap<String,String>>();
		
		String sql = "SELECT * FROM tmsPayTypeInfo where payType=?";
		try {
			db=DBTool.getInstance(context).getReadableDatabase();
			cur = db.rawQuery(sql, new String[]{payType});  
			while(cur.moveToNext()){
				HashMap<String,String> data = new HashMap<String,String>();
				data.put("payType", cur.getString(cur.getColumnIndex("payType")));
				data.put("timeout", cur.getString(cur.getColumnIndex("timeout")));
				data.put("interval", cur.getString(cur.getColumnIndex("interval")));
				data.put("times", cur.getString(cur.getColumnIndex("times")));
				payTypes.add(data);
			}
			cur.close();
		} catch (Exception e) {
			
		}finally{			
			if(db!=null)
				db.close();				
		}
		return payTypes;
	}
	
}
