/*
 * Entry points for uploading log files and for checking, downloading and installing app updates,
 * all delegated to the upload and update helper libraries. Each method reads device data from
 * PdaHelper, starts an asynchronous helper call, and reacts only in the callback it passes in. The
 * upload path shows a progress dialog and ends in a toast. The one-key update path chains three
 * steps: a version check, then a download of the package, then an install from the saved path. No
 * state is kept between calls.
 */
package com.selderix.pos.utils.log;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.selderix.pos.utils.ConfigUtil;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.utils.common.Files;
import com.selderix.pos.view.custom.MyToast;
import com.renberio.model.CheckUpdateResult;
import com.renberio.model.Progress;
import com.renberio.update_app.UpdateAppHelper;
import com.renberio.update_app.module.CheckUpdateModule;
import com.renberio.update_app.module.DownloadAPKModule;
import com.renberio.upload_log.UploadLogHelper;
import com.renberio.upload_log.UploadLogModule;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 调试API
 */
public class LogHelp {


    /**
     * 上传日志
     * @param context:上下文
     * @param files:上传的文件
     */
    public static void upLog(final Context context,File[] files){
        String errfile = Files.errfile;
        // The upload address comes from the stored "uploadLogUrl" setting, with a built-in
        // fallback when the setting is absent. Today's date is formatted as year-month-day and
        // passed along with the device id.
        UploadLogHelper.uploadLog(context, ConfigUtil.ReadString(context, "uploadLogUrl", "http://update-server.example:8001/US/uploadLog"), files, 10*1024,
                 3, "",
                PdaHelper.getPdaId(),
                new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                new UploadLogModule.Callback() {
                    @Override
                    public void onStartUploading(UploadLogModule module){
                        // The circle progress dialog opened here is closed by whichever of the
                        // exception or finish callbacks runs. Progress updates leave it unchanged.
                        ViewUtil.showProgress_Circle_c(context, "提示", "开始上传");
                    }
                    @Override
                    public void onProgressChanged(UploadLogModule module, Progress progress){
                    }
                    @Override
                    public void onHandleException(UploadLogModule module, Exception e){
                        ViewUtil.dismissProgress();
                        // The exception is joined into the text, so the toast shows its toString,
                        // not just the message.
                        MyToast.showToast(context, "上传失败:"+e, 0);
                    }
                    @Override
                    public void onFinishUploading(UploadLogModule module){
                        ViewUtil.dismissProgress();
                        MyToast.showToast(context, "上传成功", 0);
                    }
                });
    }
    /**
     * 自动检测版本
     * @param context:上下文
     */
    public static void myCheckUpdate(final Context context){
        UpdateAppHelper.checkUpdate("",
                PdaHelper.getPackageName(context),
                Integer.valueOf(PdaHelper.getVersion(context)),
                PdaHelper.getDeviceType(),
                PdaHelper.getPdaId(),
                new CheckUpdateModule.Callback() {
                    @Override
                    public void onStartCheckUpdate(CheckUpdateModule module) {
                        Log.printLog("开始检查");
                    }
                    @Override
                    public void onFinishCheckUpdate(CheckUpdateModule module,CheckUpdateResult result) {
                        // String concatenation prints "null" when the result carries no exception.
                        Log.printLog("检查结束" + result.getException());
                    }
                });
    }
    /**
     * 下载更新包
     * @param context:上下文
     */
    public static void myDownloadAPK(final Context context){
        // An empty download address and a fixed storage path are passed, and every download
        // callback ignores its event, so the caller gets no feedback.
        UpdateAppHelper.downloadAPK("", "/storage/sdcard0/pos/selderix", new DownloadAPKModule.Callback() {
            @Override
            public void onStartDownloading(DownloadAPKModule module) {
            }
            @Override
            public void onProgressChanged(DownloadAPKModule module, Progress progress) {
            }
            @Override
            public void onHandleException(DownloadAPKModule module, Exception exception) {
            }
            @Override
            public void onFinishDownloading(DownloadAPKModule module) {
            }
        });
    }
    /**
     * 安装更新包
     * @param context:上下文
     */
    public static void myInstallApk(Context context){
        // Installs whatever file is at the same fixed path that myDownloadAPK saves to.
        UpdateAppHelper.installAPK(context, "/storage/sdcard0/pos/selderix");
    }
    /**
     * 一键更新
     * @param context:上下文
     */
    public static void myOnKeyUpdate(Context context){
        // Calls the library's own one-key update, not the oneKeyUpdate method below. It uses the
        // stored "checkUpdateUrl" setting (or its fallback), saves the package as path.apk under
        // Files.logfile, and passes getVersionCode rather than the getVersion string used by
        // myCheckUpdate.
        UpdateAppHelper.oneKeyUpdate(context, ConfigUtil.ReadString(context, "checkUpdateUrl", "http://update-server.example:8001/US/ws/ExpressWS"), Files.logfile+"/path.apk",
                PdaHelper.getPackageName(context),
                PdaHelper.getVersionCode(context),
                PdaHelper.getDeviceType(),
                PdaHelper.getPdaId());


    }

    /**
     * 一键更新
     *
     * @param ctx : 上下文
     * @param checkUpdateWS :检测更新WebService
     * @param savedPath : 下载保存路径
     * @param packageName : 包名
     * @param versionCode : 版本号
     * @param deviceType : 设备类型
     * @param deviceSN : 设备号
     */

    public static void oneKeyUpdate(
            final Context ctx,
            String checkUpdateWS,
            final String savedPath,
            String packageName,
            int versionCode,
            String deviceType,
            String deviceSN
    )
    {
        // Nothing happens until the check finishes. Status 1 with an apply record downloads and
        // then installs the package. Status 1 without one, and status 0, show the server's failure
        // text. Status -1 shows a connection error. Any other status is ignored silently.
        UpdateAppHelper.checkUpdate( checkUpdateWS,
                packageName,
                versionCode,
                deviceType,
                deviceSN,
                new CheckUpdateModule.Callback() {
                    @Override
                    public void onStartCheckUpdate(CheckUpdateModule module) {

                    }

                    @Override
                    public void onFinishCheckUpdate(CheckUpdateModule module,  CheckUpdateResult result) {
                        if (result.getStatus() == 1) { //检测到有新版本
                            if (result.getApply() != null) {//检测到更新包
                                // The download URL is the apply record's base URL with its path
                                // appended directly, with no separator added.
                                UpdateAppHelper.downloadAPK(result.getApply().getUpdURL()
                                        + result.getApply().getPath(), savedPath, new DownloadAPKModule.Callback() {
                                    @Override
                                    public void onStartDownloading(DownloadAPKModule module) {

                                    }

                                    @Override
                                    public void onProgressChanged(DownloadAPKModule module,
                                                                  Progress progress) {

                                    }

                                    @Override
                                    public void onHandleException(DownloadAPKModule module,
                                                                  Exception exception) {
                                        // Any download exception is reported as a connection
                                        // failure, whatever its cause.
                                        Toast.makeText(ctx, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFinishDownloading(DownloadAPKModule module) {
                                        // Install starts only after the download finishes, using
                                        // the same savedPath the download wrote to.
                                        UpdateAppHelper.installAPK(ctx, savedPath);

                                    }
                                });
                            }
                            else {

                                // An empty or null failure text shows nothing, so this branch can
                                // end with no message at all.
                                if(!TextUtils.isEmpty(result.getFailedInfo())){
                                    Toast.makeText(ctx, result.getFailedInfo(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else if (result.getStatus() == 0) {//检测到出错，更新失败
                            if(!TextUtils.isEmpty(result.getFailedInfo())){
                                Toast.makeText(ctx, result.getFailedInfo(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (result.getStatus() == -1) {//无法连接到服务器
                            Toast.makeText(ctx, "无法连接到服务器", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }



}
