/*
 * Reads and seeds rows of the POSPARAS table, which holds terminal parameter strings, through one
 * DBTool helper taken in the constructor. select appends an optional clause to a fixed select-all
 * query, maps each row by column position into a PosParas object, and closes the cursor and
 * database afterwards. InitSelderixParas writes one row of fixed string values with column names
 * that match the fields select fills. getSingleton creates one shared instance on first use and
 * hands it back on every later call.
 */
package com.selderix.pos.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selderix.pos.db.DBTool;
import com.selderix.pos.model.PosParas;
import com.selderix.pos.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

public class TmsPosParas {
		/**
		 * Cached shared instance; stays null until the first getSingleton call.
		 */
		private static TmsPosParas TmsPosParas=null;       
		private DBTool ppdbHelper ;
		public TmsPosParas(Context context){
			ppdbHelper=DBTool.getInstance(context);
		}
		/**
		 * Only the context from the first call is used; later calls return the cached instance and
		 * ignore their argument. There is no synchronization, so two threads calling first at once
		 * could each build one.
		 */
		public static TmsPosParas getSingleton(Context context){
			if(TmsPosParas==null){
				TmsPosParas = new TmsPosParas(context);
			}
			return TmsPosParas;
		}
		
		/**
		 * sqlStr is appended right after the table name, so it must begin with a space: " where
		 * TermID='00020007'" gives "select * from POSPARAS where TermID='00020007'". Returns an
		 * empty list when no row matches, and null when any exception occurs.
		 */
		public List<PosParas> select(String sqlStr){
			String sql = "select * from POSPARAS";
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = ppdbHelper.getReadableDatabase();
				// A null or empty sqlStr leaves the plain query, which returns every row.
				if(!TextUtils.isEmpty(sqlStr)){
					sql += sqlStr;
				}

				List<PosParas> list = new ArrayList<PosParas>();
				cursor = db.rawQuery(sql, null);
				while(cursor.moveToNext()){
					// Columns are read by index, not by name, so the mapping depends on the
					// table's column order: index 0 is passed over, then indices 1 to 40 go in
					// order from TermCap to bAccountSelect. Reordering columns would silently
					// shift values between fields.
					int i = 0;
					i++; // skip the first column
					PosParas posParas = new PosParas();
					posParas.TermCap = cursor.getString(i++);
					posParas.AdditionalTermCap = cursor.getString(i++);
					posParas.IFDSerialNum = cursor.getString(i++);
					posParas.TermCountryCode = cursor.getString(i++);
					posParas.TermID = cursor.getString(i++);
					posParas.TermType = cursor.getString(i++);
					posParas.TransCurrCode = cursor.getString(i++);
					posParas.TransCurrExp = cursor.getString(i++);
					posParas.bPSE = cursor.getString(i++);
					posParas.bCardHolderConfirm = cursor.getString(i++);
					posParas.bPreferedOrder = cursor.getString(i++);
					posParas.bPartialAID = cursor.getString(i++);
					posParas.bMultiLanguage = cursor.getString(i++);
					posParas.bCommonCharset = cursor.getString(i++);
					posParas.bIPKCValidtionCheck = cursor.getString(i++);
					posParas.bContainDefaultDDOL = cursor.getString(i++);
					posParas.bCAPKFailOperAction = cursor.getString(i++);
					posParas.bCAPKChecksum = cursor.getString(i++);
					posParas.bBypassPIN = cursor.getString(i++);
					posParas.bGetDataForPINCounter = cursor.getString(i++);
					posParas.bFailCVM = cursor.getString(i++);
					posParas.bAmountBeforeCVM = cursor.getString(i++);
					posParas.bLimitFloorCheck = cursor.getString(i++);
					posParas.bRandomTransSelect = cursor.getString(i++);
					posParas.bValocityCheck = cursor.getString(i++);
					posParas.bTransLog = cursor.getString(i++);
					posParas.bExceptionFile = cursor.getString(i++);
					posParas.bTRMBaseOnAIP = cursor.getString(i++);
					posParas.bTerminalActionCodes = cursor.getString(i++);
					posParas.bDefActCodesBefore1stGenAC = cursor.getString(i++);
					posParas.bDefActCodesAfter1stGenAC = cursor.getString(i++);
					posParas.bForceOnline = cursor.getString(i++);
					posParas.bForceAccept = cursor.getString(i++);
					posParas.bAdvices = cursor.getString(i++);
					posParas.bIISVoiceReferal = cursor.getString(i++);
					posParas.bCardVoiceReferal = cursor.getString(i++);
					posParas.bBatchDataCapture = cursor.getString(i++);
					posParas.bDefaultTDOL = cursor.getString(i++);
					posParas.cEntryModeUsingMagStripe = cursor.getString(i++);
					posParas.bAccountSelect = cursor.getString(i++);
					list.add(posParas);
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
				Log.printLog("PBOC参数查询失败"+e);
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
		 * Each call inserts a new row and does not check for an existing one, so repeated calls
		 * add duplicates that select then returns together. SQLiteDatabase.insert reports failure
		 * by returning -1 rather than throwing, and that result is dropped here.
		 */
		public void InitSelderixParas() {
			SQLiteDatabase sdb = ppdbHelper.getWritableDatabase();
			new ContentValues();
			ContentValues params = new ContentValues();
			params.put("TermCap", "E0E1C8");
			params.put("AdditionalTermCap", "6000F0A001");
			params.put("IFDSerialNum", "00000001");
			params.put("TermCountryCode", "0156");
			params.put("TermID", "00020007");
			params.put("TermType", "22");
			params.put("TransCurrCode", "0156");
			params.put("TransCurrExp", "02");
			params.put("bPSE", "01");
			params.put("bCardHolderConfirm", "01");
			params.put("bPreferedOrder", "01");
			params.put("bPartialAID", "01");
			params.put("bMultiLanguage", "00");
			params.put("bCommonCharset", "00");
			params.put("bIPKCValidtionCheck", "01");
			params.put("bContainDefaultDDOL", "01");
			params.put("bCAPKFailOperAction", "01");
			params.put("bCAPKChecksum", "01");
			params.put("bBypassPIN", "00");
			params.put("bGetDataForPINCounter", "01");
			params.put("bFailCVM", "01");
			params.put("bAmountBeforeCVM", "01");
			params.put("bLimitFloorCheck", "01");
			params.put("bRandomTransSelect", "01");
			params.put("bValocityCheck", "01");
			params.put("bTransLog", "01");
			params.put("bExceptionFile", "01");
			params.put("bTRMBaseOnAIP", "01");
			params.put("bTerminalActionCodes", "01");
			params.put("bDefActCodesBefore1stGenAC", "00");
			params.put("bDefActCodesAfter1stGenAC", "00");
			params.put("bForceOnline", "01");
			params.put("bForceAccept", "01");
			params.put("bAdvices", "00");
			params.put("bIISVoiceReferal", "00");
			params.put("bCardVoiceReferal", "00");
			params.put("bBatchDataCapture", "00");
			params.put("bDefaultTDOL", "01");
			params.put("cEntryModeUsingMagStripe", "01");
			params.put("bAccountSelect", "00");
			sdb.insert("POSPARAS", null, params);
		}
}
