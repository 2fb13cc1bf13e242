/*
 * Saves single values in SharedPreferences, where each value gets its own private file named after
 * its key and is stored inside under that same name. Reads return the given default when the name
 * is missing. Writes use commit, so they finish before returning. Work keys go through the same
 * string methods.
 */
package com.selderix.pos.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefTool {
	
    private String sharedName = "shred";

    /**
     * getSharedPreferences returns the same instance for a name within the process, so this lock
     * is shared with the int and boolean writers. A name saved as another type makes getString
     * throw ClassCastException.
     */
    public static String getStringPerferences(Context context, String name, String defValues){
        SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        synchronized (shared) {
            return shared.getString(name, defValues);
        }
    }
    public static void setStringsave(Context context, String name, String values){
        SharedPreferences shared =context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(name, values);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }

    public static int getIntPreferences(Context context, String name, int defValues){
        SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        synchronized (shared) {
            return shared.getInt(name, defValues);
        }
    }

    public static void setIntSave(Context context, String name, int value){
        SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        synchronized (shared) {
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt(name, value);
            editor.commit();
        }
    }

    /**
     * MySound reads Vibrate_Status through this method, with true as the default.
     */
    public static boolean getBooleanPreferences(Context context, String name, boolean defValues){
        SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        synchronized (shared) {
            return shared.getBoolean(name, defValues);
        }
    }

    public static void setBooleanSave(Context context, String name, boolean value){
        SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        synchronized (shared) {
            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean(name, value);
            editor.commit();
        }
    }

    /**
     * 工作密钥(十六进制, 按密钥名保存)
     */
    public static String getWorkKey(Context context, String name, String defValues){
        // The hex text is stored and returned as given, in a file named after the key. A key that
        // was never saved yields defValues.
        return getStringPerferences(context, name, defValues);
    }

    public static void saveWorkKey(Context context, String name, String values){
        setStringsave(context, name, values);
    }
    
   
}
