/*
 * Reads and clears the CARBIN table through the shared DBTool helper. One instance is created
 * lazily by getSingleton and reused after that. initDatas deletes every row, and select maps the
 * matching rows into CARBIN objects. Each method opens its own database handle and closes it in
 * finally, so no handle is kept between calls.
 */
package com.selderix.pos.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selderix.pos.db.DBTool;
import com.selderix.pos.db.model.CARBIN;
import com.selderix.pos.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡BIN表 CARBIN
 */
public class TmsCardBin {

    private static TmsCardBin tmsCardBin;
    private DBTool ppdbHelper;

    private TmsCardBin(Context context) {
        this.ppdbHelper = DBTool.getInstance(context);
    }

    /**
     * The context passed on the first call is the one kept. Contexts passed on later calls are
     * ignored.
     */
    public static TmsCardBin getSingleton(Context context) {
        if (tmsCardBin == null) {
            tmsCardBin = new TmsCardBin(context);
        }
        return tmsCardBin;
    }

    /**
     * 初始化卡BIN表: 清空, 由参数下载重新填入
     */
    public boolean initDatas() {
        SQLiteDatabase db = null;
        try {
            db = ppdbHelper.getWritableDatabase();
            // Deletes every row but keeps the table itself. true comes back even when the table
            // was already empty; any exception is logged and turns into false.
            db.execSQL("delete from CARBIN");
            return true;
        } catch (Exception e) {
            Log.printLog("卡BIN初始化失败" + e);
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 按条件(where 子句)查询卡BIN
     */
    public List<CARBIN> select(String filter) {
        List<CARBIN> list = new ArrayList<CARBIN>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = ppdbHelper.getReadableDatabase();
            // filter is appended after a space, so it must be a full clause such as "where ...",
            // or an empty string to read every row. Columns are read by position, so the order
            // named here must match the getInt/getString indexes below.
            cursor = db.rawQuery("select IndexID, LEN, FLAG, CARNUMBER from CARBIN " + filter, null);
            while (cursor.moveToNext()) {
                CARBIN model = new CARBIN();
                model.setIndexID(cursor.getInt(0));
                model.setLen(cursor.getString(1));
                model.setFlag(cursor.getString(2));
                model.setCarNumber(cursor.getString(3));
                list.add(model);
            }
        } catch (Exception e) {
            Log.printLog("卡BIN查询失败" + e);
            // A failure yields null, while a query that matches nothing yields an empty list, so
            // callers must check for both.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }
}
