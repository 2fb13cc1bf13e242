/*
 * Holds the log and program directory paths as static fields. createFile recomputes logFileData
 * from logfile and the package name, and creates that directory if it is absent.
 */
package com.selderix.pos.utils.common;

import android.content.Context;

import java.io.File;

/**
 * 日志目录
 */
public class Files {
    /**
     * 运行日志目录(App启动时设置)
     */
    public static String logFileData = "/storage/sdcard0/pos/selderix/files/data/data/com.selderix.dahuapos";
    /**
     * 异常日志目录
     */
    public static String errfile = "/storage/sdcard0/pos/selderix/err/";
    /**
     * 程序文件目录
     */
    public static String logfile = "/storage/sdcard0/pos/selderix/files";

    /**
     * 创建运行日志目录: 程序文件目录下的 data/data/包名
     */
    public static void createFile(Context context) {
        logFileData = logfile + "/data/data/" + context.getPackageName();
        File dir = new File(logFileData);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
    }
}
