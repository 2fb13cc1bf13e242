/*
 * Reads, adds and removes rows of the AppParas table, whose AID column holds application
 * identifiers as strings. Each method opens a database from the helper, runs one statement, and
 * closes the database and any cursor in its finally block, so no handle stays open between calls.
 * Filters for select and delete are raw SQL text appended to a fixed statement. Failures are
 * printed and logged, then reported as a null or false result instead of being thrown.
 */
package com.selderix.pos.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selderix.pos.db.DBTool;
import com.selderix.pos.utils.log.Log;

public class TmsAppParas {

    private DBTool ppdbHelper;
    /**
     * Lazily created instance returned by getSingleton; the field shares its name with the class.
     */
    private static TmsAppParas TmsAppParas;

    public TmsAppParas(Context context) {
        this.ppdbHelper = DBTool.getInstance(context);
    }

    /**
     * The first call builds the instance with the given context; later calls return that same
     * object whatever context they pass.
     */
    public static TmsAppParas getSingleton(Context context) {
        if (TmsAppParas == null) {
            TmsAppParas = new TmsAppParas(context);
        }

        return TmsAppParas;
    }



    /**
     * sqlStr is appended right after "AppParas" with no space, so it must start with one, e.g. "
     * where AID='X'". Returns AIDs in cursor order, an empty array when nothing matches, or null
     * on any exception.
     */
    public String[] select(String sqlStr){
        SQLiteDatabase db = null;
        String sql = "select * from AppParas";

        Cursor cursor = null;
        String[] aids = null;
        try {
            db = ppdbHelper.getReadableDatabase();
            if (!TextUtils.isEmpty(sqlStr)) {
                sql += sqlStr;
            }
            cursor = db.rawQuery(sql, null);
            // Sizing the array by the row count gives each moveToNext step exactly one slot.
            aids = new String[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                aids[i++] = cursor.getString(cursor.getColumnIndex("AID"));
            }
            return aids;
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("应用参数查询失败" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
         return null;
    }

    /**
     * 删除数据
     *
     * @param string 删除条件（where 子句）
     */
   public boolean delete(String string) {
        SQLiteDatabase db = null;
        // The trailing space lets the argument begin directly with "where ..."; a null or empty
        // argument deletes every row.
        String sql = "delete from AppParas ";
        try {

             if (!TextUtils.isEmpty(string)) {
                sql += string;
            }

            db = ppdbHelper.getReadableDatabase();
            db.execSQL(sql);

            // True means only that execSQL returned without throwing, not that any row was
            // removed.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("交易数据删除" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return false;
    }


    /**
     * The context argument is unused; the helper captured at construction supplies the database.
     * Returns true when insert yields a row id other than -1.
     */
    public synchronized boolean insert(String  appParas ,Context context) {
        SQLiteDatabase db =null;
        try {
            db =ppdbHelper.getReadableDatabase();
             ContentValues values = new ContentValues();
            values.put("AID",appParas);
            return db.insert("AppParas",null,values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("保存ic卡参数失败");
        }finally {
            if(db!=null){
                db.close();
            }
        }
        return false;
    }

}
