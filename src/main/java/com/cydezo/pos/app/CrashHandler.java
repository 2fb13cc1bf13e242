/*
 * Process-wide crash logger. init installs the singleton as the default uncaught-exception handler
 * and remembers the handler it replaced. On a crash, saveCrashInfo appends a report with time, app
 * version, device and thread to a file in App.errFile, and then the remembered handler runs.
 */
package com.cydezo.pos.app;

import android.content.Context;
import android.os.Build;

import com.selderix.pos.utils.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 异常捕获：把未捕获的异常写入 App.errFile 下的日志文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 接管未捕获异常（context 为应用上下文，版本号经 App 读取）
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when this handler is already installed keeps init repeatable; otherwise a
        // second call would store this as defaultHandler and recurse forever on a crash.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 写入异常日志，文件名以日期开头，App.deleteOldFilesBefore 按同一日期格式清理
     */
    private void saveCrashInfo(Thread thread, Throwable ex) {
        Date now = new Date();
        File dir = new File(App.errFile);
        dir.mkdirs();
        PrintWriter writer = null;
        try {
            // true opens the file in append mode, so crashes that map to the same file name
            // accumulate in one file.
            writer = new PrintWriter(new FileWriter(new File(dir, DateUtil.getDateTime1(now) + ".txt"), true));
            writer.println("time: " + now);
            writer.println("version: " + App.getVersion());
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
            writer.println();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
