/*
 * Wraps platform calls for the app version, device model and id, the system time and the
 * navigation bar. The version lookups fall back to "" or 0 when the package manager cannot resolve
 * this package.
 */
package com.selderix.pos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.device.DeviceManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

/**
 * 终端信息: 版本、机型、设备号、系统时间、Home键
 */
public class PdaHelper {

    private static PackageInfo packageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * 版本名(6位数字, 用于报文头)
     */
    public static String getVersion(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return packageInfo(context).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 机型
     */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * 设备序列号
     */
    public static String getPdaId() {
        return new DeviceManager().getDeviceId();
    }

    /**
     * 按主机下发的时间校准系统时间
     */
    public static void setCurrentTime(Long time) {
        // Changing the system clock needs a system-level permission on Android.
        SystemClock.setCurrentTimeMillis(time);
    }

    /**
     * 打开或关闭导航键(Home键)
     */
    public static void switchHomeKey(Activity activity, boolean open) {
        // Replaces the visibility flags outright rather than adding to them, so any other flags
        // are cleared. Hidden navigation comes back on the next user touch, because Android resets
        // that flag.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                open ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
