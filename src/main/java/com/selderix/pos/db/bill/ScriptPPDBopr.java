/*
 * Static wrappers over the TmsScriprt singleton for the script table. Each call fetches the DAO
 * for the Context and forwards to it, and checkScript turns a full select into a presence flag.
 */
package com.selderix.pos.db.bill;

import android.content.Context;

import com.selderix.pos.db.dao.TmsScriprt;
import com.selderix.pos.db.model.ScriprtModel;

import java.util.List;

/**
 * 脚本数据
 */

public class ScriptPPDBopr {
	/** 插入Script */
	public static boolean insertScript(Context mContext, ScriprtModel scriprtModel) {
		boolean bresult = TmsScriprt.getSingleton(mContext).insert(scriprtModel);
		return bresult;
	}
	
	/** 获取Script */
	public static List<ScriprtModel> getScriptr(Context mContext) {
		return TmsScriprt.getSingleton(mContext).select("");
	}

	/** 检查是否有脚本 */
	public static boolean checkScript(Context mContext){
		boolean bresult = false;
		List<ScriprtModel> scriptModels = TmsScriprt.getSingleton(mContext).select("");
		// A null or empty result both mean no stored script; the result is true only when the DAO
		// returns at least one row.
		bresult = scriptModels != null && scriptModels.size()>0 ;
		return bresult;
	}
	
	/** 更新Script */
	public static boolean upScript(Context mContext,String sWhere) {
		// sWhere is forwarded unchanged, so its content is entirely up to the caller.
		boolean bresult = TmsScriprt.getSingleton(mContext).update(sWhere);
		return bresult;
	}
	
	/** 删除Script */
	public static boolean delScript(Context mContext){
		boolean bresult= TmsScriprt.getSingleton(mContext).delete("");
		return bresult;
	}

}
