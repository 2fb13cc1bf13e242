/*
 * Static access to the SelderixUser table, which holds one ManageUser per row with code, name,
 * integer type, password and two memo fields. Every method is static synchronized, so calls run
 * one at a time on the class lock, and each one opens a database through DBTool.getInstance and
 * closes it in finally. Lookups by code all pass through the private selectBy, which binds the
 * code as a parameter and writes the integer type straight into the SQL text. Writes return a
 * success flag, while a failed read returns whatever rows were collected before the error.
 */
package com.selderix.pos.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selderix.pos.db.DBTool;
import com.selderix.pos.db.model.ManageUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 该数据库存储用户名密码信息
 */
public class TmsManageUserInfo {
    /**
     * 插入新用户号
     *
     * @param data
     * @return
     */
    public synchronized static boolean insert(ManageUser data, Context context) {
        SQLiteDatabase db = null;
        try {
            db = DBTool.getInstance(context).getReadableDatabase();
            // Any exception returns false; the return inside catch still runs the finally block,
            // so the database is closed.
            db.execSQL("insert into SelderixUser(code,name,type,password,memo1,memo2) values(?,?,?,?,?,?)",
                    new Object[]{data.getCode(), data.getName(), data.getType(), data.getPassword(), data.getMemo1(), data.getMemo2()});

        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * 按照编号，类型查找
     *
     * @param code
     * @param type
     * @return 返回查找到的数据
     */
    public synchronized static ManageUser selectByCode(String code, int type, Context context) {
        // The int type is written into the text, so code "1010056" with type 0 runs " where code=?
        // and type=0" with the code bound to the "?"; the first row wins, and null means no match.
        String sql = " where code=? and type=" + type;
        List<ManageUser> list = selectBy(sql, new String[]{code}, context);
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    public synchronized static ManageUser selectByCodea(String code, Context context) {
        // This matches the code under any type; when several rows share it, SQLite returns them in
        // no set order, because the query has no ORDER BY.
        String sql = " where code=?";
        List<ManageUser> list = selectBy(sql, new String[]{code}, context);
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 按照条件查询
     *
     * @param sql 形参类似为："where code='1010056' and type=0"
     * @return 返回的数据格式
     */
    public synchronized static List<ManageUser> selectBy(String sql, Context context) {
        // The condition must be complete SQL with no "?" placeholders, because it is run with null
        // arguments.
        return selectBy(sql, null, context);
    }

    // 条件中的 ? 由 selectionArgs 绑定
    private synchronized static List<ManageUser> selectBy(String sql, String[] selectionArgs, Context context) {
        SQLiteDatabase db = null;
        // The list is created before the try, so callers never get null: an error gives an empty
        // or partly filled list, and a null condition lists every user.
        List<ManageUser> list = new ArrayList<ManageUser>();
        // The trailing space lets a condition such as "where ..." be joined on directly.
        String sqlStr = "SELECT * FROM SelderixUser ";
        if (sql != null) {
            sqlStr += sql;
        }
        try {
            db = DBTool.getInstance(context).getWritableDatabase();
            Cursor cur = db.rawQuery(sqlStr, selectionArgs);
            while (cur.moveToNext()) {
                ManageUser data = new ManageUser();
                data.setCode(cur.getString(cur.getColumnIndex("code")));
                data.setName(cur.getString(cur.getColumnIndex("name")));
                // type is read as an int, matching the int parameters of the lookup methods; every
                // other column is read as a string.
                data.setType(cur.getInt(cur.getColumnIndex("type")));
                data.setPassword(cur.getString(cur.getColumnIndex("password")));
                data.setMemo1(cur.getString(cur.getColumnIndex("memo1")));
                data.setMemo2(cur.getString(cur.getColumnIndex("memo2")));
                list.add(data);
            }
            cur.close();
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return list;
    }


    /**
     * 根据编号和类型更新密码
     *
     * @param code     用户编号
     * @param type     用户类型
     * @param password 用户密码
     * @return
     */
    public synchronized static boolean updatePassword(String code, int type, String password, Context context) {
        SQLiteDatabase db = null;
        // The password and code are bound to the two placeholders in that order, and the type is
        // written into the text as in selectByCode.
        String sqlStr = "update SelderixUser set password=?  where  code=? and type=" + type;
        try {
            db = DBTool.getInstance(context).getWritableDatabase();
            db.execSQL(sqlStr, new Object[]{password, code});
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }


    /**
     * 删除一条记录
     *
     * @param code
     * @param type
     * @return
     */
    public synchronized static boolean deleteUse(String code, int type, Context context) {
        SQLiteDatabase db = null;

        // The result is still true when no row matched, because execSQL does not report how many
        // rows it changed.
        String sqlStr = "DELETE FROM SelderixUser WHERE code = ? and type=" + type;
        try {
            db = DBTool.getInstance(context).getWritableDatabase();
            db.execSQL(sqlStr, new Object[]{code});
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }
}
