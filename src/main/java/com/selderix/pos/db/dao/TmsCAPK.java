/*
 * Maintains the CAPK table through its RID column: select lists RID values, insert adds one value,
 * and delete removes rows matching an appended clause. Each method opens its own database, runs
 * one statement and closes the database and any cursor in finally. Errors are printed and logged,
 * then reported as null or false.
 */
package com.selderix.pos.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selderix.pos.db.DBTool;
import com.selderix.pos.utils.log.Log;

public class TmsCAPK {

    private DBTool ppdbHelper;
    /**
     * Lazily created instance handed out by getSingleton.
     */
    private static TmsCAPK tmsAmtTotal;

    public TmsCAPK(Context context) {
        this.ppdbHelper = DBTool.getInstance(context);
    }

    /**
     * The first call fixes the context used; later calls return the same object and ignore their
     * argument.
     */
    public static TmsCAPK getSingleton(Context context) {
        if (tmsAmtTotal == null) {
            tmsAmtTotal = new TmsCAPK(context);
        }

        return tmsAmtTotal;
    }

    /**
     * 删除数据
     *
     * @param string 删除条件（where 子句）
     */
   public boolean delete(String string) {
        SQLiteDatabase db = null;
        // The trailing space lets the argument be a bare "where ..." clause; null or empty deletes
        // all rows.
        String sql = "delete from CAPK ";
        try {

            if (!TextUtils.isEmpty(string)) {
                sql += string;
            }

            db = ppdbHelper.getReadableDatabase();
            db.execSQL(sql);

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
     * No space follows "CAPK", so sqlStr needs a leading one. Returns RIDs, an empty array when
     * none match, or null after an exception.
     */
    public String[] select(String sqlStr){
        SQLiteDatabase db = null;
        String sql = "select * from CAPK";

        Cursor cursor = null;
        String[] capks = null;
        try {
            db = ppdbHelper.getReadableDatabase();
            if (!TextUtils.isEmpty(sqlStr)) {
                sql += sqlStr;
            }
            cursor = db.rawQuery(sql, null);
            // One slot per row, filled in cursor order.
            capks = new String[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                capks[i++] = cursor.getString(cursor.getColumnIndex("RID"));
            }
            return capks;
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("公钥参数查询失败" + e);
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
     * Obtains the database through the context argument rather than ppdbHelper. The RID is bound
     * to the ? placeholder, so it needs no quoting.
     */
    public synchronized boolean insert(String  capkModel ,Context context) {
        SQLiteDatabase db =null;
        try {
            db =DBTool.getInstance(context).getReadableDatabase();
            db.execSQL("insert into CAPK(RID) values(?)",
                    new Object[]{capkModel});
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("保存公钥失败");
            return false;
        }finally {
            if(db!=null){
                db.close();
            }
        }
        // Reached only when opening and execSQL both completed without throwing.
        return true;
    }

}
