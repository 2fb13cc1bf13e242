/*
 * Keeps the oldsettlebill table, which holds the previous settlement bill in the same eight text
 * columns used for AMTTOTAL and maps each row to an OldSettleModel. Every call gets a database
 * from the DBTool stored at construction, runs one statement, and closes that database (and any
 * cursor) in finally, so calls can be made in any order and hold nothing between them. Writes
 * return a flag, select returns a list or null, and errors are printed and logged instead of
 * thrown. getSingleton hands out one cached instance.
 */
package com.selderix.pos.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selderix.pos.db.DBTool;
import com.selderix.pos.db.model.OldSettleModel;
import com.selderix.pos.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

public class TmsOldSettle {

    /**
     * Set only in the constructor; every method opens and closes its own database through it.
     */
    private DBTool ppdbHelper;
    private static TmsOldSettle temOldSettle;

    public TmsOldSettle(Context context) {
        this.ppdbHelper = DBTool.getInstance(context);
    }

    /**
     * The context of the first call decides the instance, and later calls get the cached object
     * whatever context they pass.
     */
    public static TmsOldSettle getSingleton(Context context) {
        if (temOldSettle == null) {
            temOldSettle = new TmsOldSettle(context);
        }

        return temOldSettle;
    }


    /**
     * 添加一条数据记录
     *
     * @param oldSettleModel
     */
    public boolean insert(OldSettleModel oldSettleModel) {
        SQLiteDatabase db = null;
        try {
            db = ppdbHelper.getWritableDatabase();
            // The eight values are bound by position, so they must stay in the same order as the
            // column names in the statement.
            db.execSQL("insert into oldsettlebill(SDebitAMT,SCreditAMT,SDebitS,SCreditS,SFrnDebitAMT,SFrnCreditAMT,SFrnDebitS,SFrnCreditS) values(?,?,?,?,?,?,?,?)",
                    new Object[]{oldSettleModel.getSDebitAMT(), oldSettleModel.getSCreditAMT(),
                            oldSettleModel.getSDebitS(), oldSettleModel.getSCreditS(),
                            oldSettleModel.getSFrnDebitAMT(), oldSettleModel.getSFrnCreditAMT(),
                            oldSettleModel.getSFrnDebitS(), oldSettleModel.getSFrnCreditS()});
            // Reached only when execSQL did not throw; the database is still closed in finally
            // before true is returned.
            return true;
        } catch (Exception e) {
            Log.printLog("存上一结算单增加失败" + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return false;
    }


    /**
     * 更新数据记录
     *
     * @param sqlStr :完整的更新语句
     */
    public boolean update(String sqlStr) {
        SQLiteDatabase db = null;
        // The caller passes the whole statement; if it is null or empty, sql stays "", and any
        // exception from execSQL is turned into false.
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
            Log.printLog("上一结算单更新失败" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * 删除记录
     *
     * @param sqlStr :条件，eg:sqlStr=" where id=1"
     */
    public boolean delete(String sqlStr) {
        SQLiteDatabase db = null;
        // The condition is appended without a separator, so " where id=1" gives "delete from
        // oldsettlebill where id=1", while null or "" removes every stored bill.
        String sql = "delete from oldsettlebill";
        try {
            db = ppdbHelper.getReadableDatabase();
            if (!TextUtils.isEmpty(sqlStr)) {
                sql += sqlStr;
            }

            db.execSQL(sql);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("删除上一结算单失败" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return false;
    }


    /**
     * 查询数据记录
     *
     * @param sqlStr :条件，eg:sqlStr=" where a=1"
     * @return 结算数据记录列表，失败时为 null
     */
    public List<OldSettleModel> select(String sqlStr) {
        SQLiteDatabase db = null;
        String sql = "select * from oldsettlebill";

        Cursor cursor = null;
        List<OldSettleModel> list = null;
        try {
            db = ppdbHelper.getReadableDatabase();
            if (!TextUtils.isEmpty(sqlStr)) {
                sql += sqlStr;
            }
            // Created inside the try, so a caller gets null on failure, never a partial list, and
            // gets an empty list when nothing matches.
            list = new ArrayList<OldSettleModel>();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                OldSettleModel oldSettleModel = new OldSettleModel();
                // Each field is read by column name as a string, so the column order of "select *"
                // does not matter.
                oldSettleModel.setSCreditAMT(cursor.getString(cursor.getColumnIndex("SCreditAMT")));
                oldSettleModel.setSCreditS(cursor.getString(cursor.getColumnIndex("SCreditS")));
                oldSettleModel.setSDebitAMT(cursor.getString(cursor.getColumnIndex("SDebitAMT")));
                oldSettleModel.setSDebitS(cursor.getString(cursor.getColumnIndex("SDebitS")));
                oldSettleModel.setSFrnCreditAMT(cursor.getString(cursor.getColumnIndex("SFrnCreditAMT")));
                oldSettleModel.setSFrnCreditS(cursor.getString(cursor.getColumnIndex("SFrnCreditS")));
                oldSettleModel.setSFrnDebitAMT(cursor.getString(cursor.getColumnIndex("SFrnDebitAMT")));
                oldSettleModel.setSFrnDebitS(cursor.getString(cursor.getColumnIndex("SFrnDebitS")));
                list.add(oldSettleModel);
            }

            return list;

        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("上一结算单数据查询失败" + e);
        } finally {
            // The cursor is closed first because it reads from db, and this cleanup runs after the
            // list is returned as well as after a failure.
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
