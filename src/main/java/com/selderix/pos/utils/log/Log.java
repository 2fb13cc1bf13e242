/*
 * Writes debug lines to logcat and, when Files.logFileData names a directory, also appends them to
 * one text file per day in it. The directory is created on demand. Each line is prefixed with a
 * millisecond time. File errors go to logcat and are not thrown to the caller.
 */
package com.selderix.pos.utils.log;

import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.utils.common.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 运行日志: 输出到 logcat, 并按天写入日志目录下的 files+日期.txt
 */
public class Log {
    private static final String TAG = "selderix";

    /**
     * Synchronized, so lines from different threads are not interleaved within the shared daily
     * file.
     */
    public static synchronized void printLog(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
        // With no log directory configured, messages reach logcat only.
        if (Files.logFileData == null) {
            return;
        }
        Date now = new Date();
        File dir = new File(Files.logFileData);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name comes from DateUtil.getDateTime1 for the current date, so a new file
        // starts whenever that string changes.
        File file = new File(dir, "files" + DateUtil.getDateTime1(now) + ".txt");
        Writer writer = null;
        try {
            // Opened in append mode, so earlier lines of the same day are kept.
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS").format(now) + " " + msg + "\n");
        } catch (Exception e) {
            android.util.Log.e(TAG, "write log", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 以十六进制输出 data 的前 len 个字节
     */
    public static void printLogHex(String title, byte[] data, int len) {
        StringBuilder sb = new StringBuilder(title);
        // Stops at len or at the end of data; null data logs only the title.
        for (int i = 0; data != null && i < len && i < data.length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        printLog(sb.toString());
    }
}
