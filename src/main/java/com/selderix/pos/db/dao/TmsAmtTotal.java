/*
 * Keeps the AMTTOTAL table of settlement totals: its eight text columns line up with the getters
 * and setters of AmtTotalModel. Each public method gets a database from the DBTool kept in
 * ppdbHelper, runs one statement, and closes that database in its finally block, so no handle or
 * cursor lives past a call. Errors are caught and logged, and the caller sees false from a write
 * or null from select instead of an exception. Callers usually reach the class through
 * getSingleton, which keeps the first instance it builds.
 */
package com.selderix.pos.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selderix.pos.db.DBTool;
import com.selderix.pos.db.model.AmtTotalModel;
import com.selderix.pos.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

public class TmsAmtTotal {

    /**
     * Supplies the database for every call; it is set once in the constructor and never replaced.
     */
    private DBTool ppdbHelper;
    private static TmsAmtTotal tmsAmtTotal;

    public TmsAmtTotal(Context context) {
        this.ppdbHelper = DBTool.getInstance(context);
    }

    /**
     * The first call builds the instance from its context, and later calls return that same object
     * and ignore the context they pass.
     */
    public static TmsAmtTotal getSingleton(Context context) {
        if (tmsAmtTotal == null) {
            tmsAmtTotal = new TmsAmtTotal(context);
        }

        return tmsAmtTotal;
    }


    /**
     * 添加一条结算数据记录
     *
     * @param amtTotalModel
     */
    public boolean insert(AmtTotalModel amtTotalModel) {
        SQLiteDatabase db = null;
        try {
            // The values are bound by position, so the order of the getters must match the order
            // of the column list in the statement.
            db = ppdbHelper.getWritableDatabase();
            db.execSQL("insert into AMTTOTAL(SDebitAMT,SCreditAMT,SDebitS,SCreditS,SFrnDebitAMT,SFrnCreditAMT,SFrnDebitS,SFrnCreditS) values(?,?,?,?,?,?,?,?)",
                    new Object[]{amtTotalModel.getSDebitAMT(), amtTotalModel.getSCreditAMT(),
                            amtTotalModel.getSDebitS(), amtTotalModel.getSCreditS(),
                            amtTotalModel.getSFrnDebitAMT(), amtTotalModel.getSFrnCreditAMT(),
                            amtTotalModel.getSFrnDebitS(), amtTotalModel.getSFrnCreditS()});
            // True means only that execSQL did not throw; the finally block still closes the
            // database before the value reaches the caller.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("存结算数据记录增加失败" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }


    /**
     * 更新结算记录
     *
     * @param sqlStr :完整的更新语句
     */
    public boolean update(String sqlStr) {
        SQLiteDatabase db = null;
        // The argument has to be a complete statement because nothing is placed in front of it; a
        // null or empty argument leaves sql as "", and any exception from execSQL becomes false.
        String sql = "";
        try {
            db = ppdbHelper.getReadableDatabase();
            if (!TextUtils.isEmpty(sqlStr)) {
                sql += sqlStr;
            }

            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("结算数据记录更新失败" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * 删除结算记录
     *
     * @param sqlStr :条件，eg:sqlStr=" where id=1"
     */
    public boolean delete(String sqlStr) {
        SQLiteDatabase db = null;
        // The condition is appended as it stands, so it must begin with a space: " where id=1"
        // gives "delete from AMTTOTAL where id=1", while null or "" deletes every row.
        String sql = "delete from AMTTOTAL";
        try {
            db = ppdbHelper.getReadableDatabase();
            if (!TextUtils.isEmpty(sqlStr)) {
                sql += sqlStr;
            }

            db.execSQL(sql);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("删除结算记录失败" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return false;
    }


    /**
     * 查询结算记录
     *
     * @param sqlStr :条件，eg:sqlStr=" where a=1"
     * @return 结算数据记录列表，失败时为 null
     */
    public List<AmtTotalModel> select(String sqlStr) {
        SQLiteDatabase db = null;
        String sql = "select * from AMTTOTAL";

        Cursor cursor = null;
        List<AmtTotalModel> list = null;
        try {
            db = ppdbHelper.getReadableDatabase();
            if (!TextUtils.isEmpty(sqlStr)) {
                sql += sqlStr;
            }
            // The list is created inside the try, so a failure returns null rather than a partial
            // list, and a table with no matching rows gives an empty list.
            list = new ArrayList<AmtTotalModel>();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                AmtTotalModel amtTotalModel = new AmtTotalModel();
                // Columns are looked up by name, so the column order of "select *" does not
                // matter, and every value, amounts and counts alike, is read as a string.
                amtTotalModel.setSCreditAMT(cursor.getString(cursor.getColumnIndex("SCreditAMT")));
                amtTotalModel.setSCreditS(cursor.getString(cursor.getColumnIndex("SCreditS")));
                amtTotalModel.setSDebitAMT(cursor.getString(cursor.getColumnIndex("SDebitAMT")));
                amtTotalModel.setSDebitS(cursor.getString(cursor.getColumnIndex("SDebitS")));
                amtTotalModel.setSFrnCreditAMT(cursor.getString(cursor.getColumnIndex("SFrnCreditAMT")));
                amtTotalModel.setSFrnCreditS(cursor.getString(cursor.getColumnIndex("SFrnCreditS")));
                amtTotalModel.setSFrnDebitAMT(cursor.getString(cursor.getColumnIndex("SFrnDebitAMT")));
                amtTotalModel.setSFrnDebitS(cursor.getString(cursor.getColumnIndex("SFrnDebitS")));
                list.add(amtTotalModel);
            }

            return list;

        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("结算记录数据查询失败" + e);
        } finally {
            // The cursor is closed before the database it reads from, and both are closed on the
            // success path as well as the failure path.
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        return null;
    }
}
