package com.selderix.pos.utils.common;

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
}
