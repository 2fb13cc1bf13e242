/*
 * Holds one log file path and whether the user has ticked it for upload in UpLogAdapter's list.
 */
package com.selderix.pos.utils.log;

/**
 * 日志文件及其是否选中上传
 */
public class LogFileModel {
    private String file;
    private boolean checked;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
