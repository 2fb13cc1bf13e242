/*
 * Sets up the inherited log upload screen with its title and two fixed storage folders, after the
 * base onCreate has run.
 */
package com.cydezo.pos.view.aty;

import android.os.Bundle;

import com.selderix.pos.utils.log.UpLogActivity;

public class LogListAty extends UpLogActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("日志上传");
        initLogPath("/storage/sdcard0/pos/selderix/files/data/data/com.selderix.dahuapos", "/storage/sdcard0/pos/selderix/err/");
    }
}
