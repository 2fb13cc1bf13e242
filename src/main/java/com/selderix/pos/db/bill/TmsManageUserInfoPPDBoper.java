/*
 * Looks up one ManageUser by operator code, optionally narrowed by type, by building a where
 * clause for TmsManageUserInfo.selectBy. Both lookups pass the code through escape and return the
 * first matching row or null.
 */
package com.selderix.pos.db.bill;

import android.content.Context;

import com.selderix.pos.db.dao.TmsManageUserInfo;
import com.selderix.pos.db.model.ManageUser;

import java.util.List;

public class  TmsManageUserInfoPPDBoper {

	/**
     * 根据操作员号和类型
     * @param code 操作员号
     * @param type 
     * @param context
     * @return
     */
    public static synchronized ManageUser selectByCode(String code,  int type,Context context) {
        // type is an int, so it is concatenated without quotes.
        String str = " where code='" + escape(code) + "' and type=" + type; 
        List<ManageUser> list = TmsManageUserInfo.selectBy(str, context);
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }
    /**
     * 根据操作员号
     * @param code 操作员号
     * @param context
     * @return
     */
    public static synchronized ManageUser selectByCode(String code ,Context context) {
        String str = " where code='" + escape(code) + "'" ;
        List<ManageUser> list = TmsManageUserInfo.selectBy(str, context);
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    // 转义单引号，供拼接到SQL字符串字面量中
    private static String escape(String value) {
        // Doubling each single quote keeps the code inside the SQL literal; for example, a'b
        // becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }

}
