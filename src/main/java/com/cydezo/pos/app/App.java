/*
 * Application subclass that prepares the POS terminal when the process starts. It creates the data
 * directory and opens up its permissions, registers the crash handler, and loads merchant,
 * terminal and EMV parameters. It then configures log4j, prunes old files and starts the upload
 * service. Parameter setup is driven by one-shot flags kept through ConfigUtil: a flag that reads
 * as an empty string triggers its work, then is written as "1". A settings file under settingPath,
 * obtained through createFile, supplies two Setting entries whose waybill values are copied into
 * ConfigUtil. The static app field is assigned in onCreate, and EXIT, getVersion and addAty
 * dereference it, so they need onCreate to have run.
 */
package com.cydezo.pos.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;

import com.cydezo.pos.view.service.UploadService;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.cydezo.pos.view.utils.TimeUtil;
import com.cydezo.pos.view.utils.msg;
import com.cydezo.pos.view.utils.parser.Setting;
import com.cydezo.pos.view.utils.parser.XmlTool;
import com.meldavo.smartpos.porting.EmvProvider;
import com.selderix.pos.config.ApplicationParaTool;
import com.selderix.pos.db.bill.SettingDatasPPDBopr;
import com.selderix.pos.db.bill.TmsAppParasbill;
import com.selderix.pos.db.bill.TmsCapkBill;
import com.selderix.pos.db.dao.TmsManageUserInfo;
import com.selderix.pos.db.model.SettingDatasModel;
import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.utils.common.Files;
import com.selderix.pos.utils.common.MyApplication;
import com.selderix.pos.utils.log.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Level;

/**
 * 应用程序入口
 */
public class App extends MyApplication {
    /**
     * 当前Application实例
     */
    public static App app;
    /**
     * Tag used only by the android.util.Log calls in the lifecycle callbacks.
     */
    private String TAG = "selderix";
    public static boolean isTaskRunning = false;
    /**
     * 异常日志文件
     */
    public static final String errFile = "/storage/sdcard0/pos/selderix/err/";
    /**
     * 配置文件路径存放
     */
    public static String settingPath = "/storage/sdcard0/pos/selderix/files/com.selderix.dahuapos/SettingFile";
    /**
     * 配置文件名
     */
    public static String fileName = "settings.txt";

    /**
     * Startup order matters: directories first, then the static instance, the crash handler,
     * parameters, log4j, pruning and finally the upload service.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the first Log.printLog call below, so Files.logFileData already points at
        // the data directory when logging starts.
        mycreageFile();

        Log.printLog("版本号:" + PdaHelper.getVersion(getApplicationContext()) + "启动");
        android.util.Log.d(TAG, "onCreate");
        Log.printLog("版本号:" + PdaHelper.getVersion(getApplicationContext()) + "启动");
        // Assigned after the first log lines; the static helpers EXIT, getVersion and addAty
        // dereference this field.
        app = this;
        msg.context = App.this;
        //初始化登录过程用的抬头
        longinType = "示例平台";
        // 初始化App异常捕获机制
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        // 初始化Application 参数
        initParams();

        ConfigLOG4J(App.this);

        // Pruning only runs when external storage is mounted, since every directory it scans lives
        // on external storage paths.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 删除 post 程序 60 天以前的日志内容
            deleteOldFilesBefore(-60);
        }

        //开启流水上传服务
        Intent intent = new Intent(App.this, UploadService.class);
        // Starts UploadService as a plain started service with no extras.
        startService(intent);
    }


    /**
     * Sets Files.logFileData to a fixed path, creates it with parents if missing, then runs a
     * shell chmod granting all permissions. An exec failure is only printed, and the returned
     * Process is not waited on, so the permission change may finish after this method returns.
     */
    private void mycreageFile() {

        Files.logFileData = "/storage/sdcard0/pos/selderix/files/data/data/com.selderix.dahuapos";
        File fileforder = new File(Files.logFileData);
        if (!fileforder.exists()) {
            fileforder.mkdirs();
        }
        String commmand = "chmod 777 " + fileforder.getAbsolutePath();
        try {
            Runtime.getRuntime().exec(commmand);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /***
     * 进行初始化参数
     */
    private void initParams() {
        // Any exception in the steps below skips the remaining steps; it is printed and logged but
        // not rethrown, so onCreate carries on.
        try {
            ApplicationParaTool.initParam(getApplicationContext());
            /**
             * 初始化交易前的准备
             */
            initTrans();
            /**
             * 添加 tms操作员信息
             */
            if (TextUtils.equals(ConfigUtil.ReadString("isFirstOpen"), "")) {
                // Only while the first-open flag is still empty does this update the password of
                // operator "01" with fixed values.
                TmsManageUserInfo.updatePassword("01", 2, "560000", getApplicationContext());
            }
            String isDomain = ConfigUtil.ReadString("isDomain");
            // The domain migration runs only on installs already past first open that lack the
            // isDomain flag; fresh installs skip it because the first-open branch below sets
            // isDomain itself.
            if (TextUtils.equals(isDomain, "") && !TextUtils.equals(ConfigUtil.ReadString("isFirstOpen"), "")) {
                List<SettingDatasModel> settingDatas = SettingDatasPPDBopr.getSettingDatas(getApplicationContext());
                // Rewrites requires exactly two stored setting rows: IP entries 1 and 2 and each
                // row's waybillip key are set to the fixed domain. With any other count they are
                // left as they are.
                if (settingDatas != null && settingDatas.size() == 2) {
                    ConfigUtil.updateIpById(App.this, "upos.chinaums.com", 1);
                    ConfigUtil.updateIpById(App.this, "upos.chinaums.com", 2);
                    for (SettingDatasModel s : settingDatas) {
                        ConfigUtil.WriteString(s.getsUnitNum() + s.getsTermId() + "waybillip", "upos.chinaums.com");
                    }

                }
                updateSettingXml();
                // Written even when the row count was not two, so the migration is attempted only
                // once.
                ConfigUtil.WriteString("isDomain", "1");
            }
            // 判断是否第一次打开
            if (TextUtils.equals(ConfigUtil.ReadString("isFirstOpen"), "")) {
                // 应该存入两组默认的商户号终端号
                ConfigUtil.initSettingDatas(getApplicationContext(),
                        "示例商户",
                        "000000000000000",
                        "6000070000",
                        "upos.chinaums.com",
                        "25201");
                ConfigUtil.insertSettingDatas(getApplicationContext());
                List<SettingDatasModel> settingDatas = SettingDatasPPDBopr.getSettingDatas(getApplicationContext());
                if (settingDatas != null && settingDatas.size() == 2) {
                    for (SettingDatasModel s : settingDatas) {
                        // Arguments are key/value pairs. For unit number "A" and terminal id "B",
                        // the keys are "ABwaybillport" and "ABwaybilltpdu".
                        ConfigUtil.WriteString(s.getsUnitNum() + s.getsTermId() + "waybillport", "25201",
                                s.getsUnitNum() + s.getsTermId() + "waybilltpdu", "6007770000");
                    }
                }
                // createFile creates the file when absent, so a new file may hold no entries; the
                // loop then runs only if readXml returns exactly two settings.
                File file = createFile();
                if (file != null) {
                    List<Setting> settings = XmlTool.readXml(getApplicationContext(), file.getAbsolutePath());
                    if (settings != null && settings.size() == 2) {
                        /**
                         *  循环获取 配置好的参数
                         */
                        for (Setting set : settings) {
                            // Each entry updates the terminal id for its index, then stores TPDU,
                            // IP and port under keys prefixed by merchant id plus terminal id.
                            ConfigUtil.upTermId(getApplicationContext(), set.getTermId(), set.getIndexId());
                            ConfigUtil.WriteString(set.getMerId() + set.getTermId() + "waybilltpdu", set.getWayBillTPDU(),
                                    set.getMerId() + set.getTermId() + "waybillip", set.getWayBillIP(),
                                    set.getMerId() + set.getTermId() + "waybillport", set.getWayBillPort());
                        }
                    }
                }
                // The flags are written last, so an exception earlier in this branch leaves
                // isFirstOpen empty and the whole branch runs again on the next launch.
                ConfigUtil.WriteString("isFirstOpen", "1");
                ConfigUtil.WriteString("isDomain", "1");
                Log.printLog("初始化商户成功");
            } else {
                // Later launches reload all parameters for the index stored under INDEXID.
                ConfigUtil.readAllParas(getApplicationContext(), ConfigUtil.ReadInt("INDEXID"));
            }

            // 判断商户名称是否存在
            if (TextUtils.equals(ConfigUtil.ReadString("ISFIRST"), "")) {
                // 是第一次打开APP
                ConfigUtil.upMerName(getApplicationContext(), "示例商户");
                // ISFIRST is a separate flag from isFirstOpen; it sets the default merchant name
                // once. Otherwise the parameters for INDEXID are read again.
                ConfigUtil.WriteString("ISFIRST", "1");
            } else {
                // 不是第一次
                ConfigUtil.readAllParas(getApplicationContext(), ConfigUtil.ReadInt("INDEXID"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog(e.toString());
        }
    }


    /**
     * 将配置文件中的运单IP更新为域名并重新写入
     */
    private void updateSettingXml() {
        // Reads the settings file, sets every entry's waybill IP to the fixed domain, deletes the
        // file, recreates it through createFile and writes the entries back. Because the old file
        // is deleted before writing, a failed write leaves the newly created file instead of the
        // old contents. A message is shown in that case.
        File file = createFile();
        try {
            if (file != null) {
                List<Setting> settings = XmlTool.readXml(getApplicationContext(), file.getAbsolutePath());
                if (settings != null && settings.size() == 2) {
                    for (Setting set : settings) {
                        set.setWayBillIP("upos.chinaums.com");
                    }
                    /**
                     * 删除原配置文件
                     */
                    File isFile = createFile();
                    if (isFile.exists()) {
                        isFile.delete();
                    }
                    /**
                     * 重新写入进 Setting
                     */
                    File iFile = createFile();
                    if (settings != null && settings.size() == 2) {
                        boolean iswrite = XmlTool.writeXML(App.this, settings, iFile.getAbsolutePath());
                        if (!iswrite) {
                            msg.ss("写入配置参数有误");
                        }
                    } else {
                        msg.ss("写入配置参数有误");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * system exit
     */
    public static void EXIT() {
        // Delegates to MyApplication.exit and logs the package name afterwards; app must already
        // be set by onCreate.
        app.exit();
        Log.printLog(app.getPackageName() + "-EXIT");
    }


    /**
     * 设置Log4J
     *
     * @param context
     */
    public void ConfigLOG4J(Context context) {
        // Log file is external storage/log4j/<TimeUtil.getDate()>.txt, so each distinct date
        // string gets its own file. The root level is DEBUG, while org.apache loggers only emit
        // ERROR and above.
        final LogConfigurator logConfigurator = new LogConfigurator();
        logConfigurator.setFileName(Environment.getExternalStorageDirectory()
                + File.separator + "log4j" + File.separator + TimeUtil.getDate() + ".txt");
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("org.apache", Level.ERROR);
        logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
        // 5 * 1024 * 1024 = 5,242,880 bytes per log file.
        logConfigurator.setMaxFileSize(5 * 1024 * 1024);
        logConfigurator.setImmediateFlush(true);
        logConfigurator.configure();

    }

    // close APK
    @Override
    public void onTerminate() {
        // These lifecycle callbacks only log to logcat and then delegate to the superclass.
        android.util.Log.d(TAG, "onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        android.util.Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        android.util.Log.d(TAG, "onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        android.util.Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }


    // get version
    public static String getVersion() {
        // Returns the package versionName; any exception returns a fixed failure text instead of
        // throwing.
        String version = "";
        try {
            PackageManager pm = app.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(app.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "获取失败";
        }
        return version;
    }


    /**
     * 初始化EMV终端参数、AID与公钥
     */
    public void initTrans() {
        // The one-shot is4GFirstOpen flag clears the stored AID and public-key tables once. Until
        // new rows are stored, the built-in EmvProvider lists are used.
        if (TextUtils.isEmpty(ConfigUtil.ReadString("is4GFirstOpen"))) {
            TmsAppParasbill.delete(getApplicationContext());
            TmsCapkBill.delete(getApplicationContext());
            ConfigUtil.WriteString("is4GFirstOpen", "1");
        }
        EmvProvider emvProvider = new EmvProvider();
        // Terminal config is initialised before AIDs and keys are loaded into the same provider
        // instance.
        emvProvider.initTremConfig();
        // 初始化 aid
        String aids[] = TmsAppParasbill.select(getApplicationContext());
        // A null or empty table falls back to EmvProvider.AIDList.
        if (aids != null && aids.length > 0) {
            emvProvider.initAID(aids);
        } else {
            emvProvider.initAID(EmvProvider.AIDList);
        }
        // 初始化 公钥
        String[] capk = TmsCapkBill.select(getApplicationContext());
        // Same fallback for public keys, using EmvProvider.CapkList.
        if (capk != null && capk.length > 0) {
            emvProvider.initCAPK(capk);
        } else {
            emvProvider.initCAPK(EmvProvider.CapkList);
        }
    }

    /**
     * 用于创建文件
     *
     * @return
     */
    public static File createFile() {
        // Creates the settings directory and file when missing and returns an existing file
        // untouched. Any exception yields null, so callers must check for null.
        File path = null;
        File file = null;
        try {
            path = new File(settingPath);
            if (!path.exists()) {
                path.mkdirs();
            }

            file = new File(path, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // chmod is applied to the directory, not to the file, and the Process is not awaited.
            String commmand = "chmod 777 " + path.getAbsolutePath();
            Runtime.getRuntime().exec(commmand);

        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    public static void addAty(Activity aty) {
        // Delegates to MyApplication.addActivity through the static instance.
        app.addActivity(aty);
    }

    /**
     * Deletes entries older than a cutoff date from three directories, comparing names as strings.
     * DateUtil.getDate(beforeDay) gives the cutoff; onCreate passes -60.
     */
    public void deleteOldFilesBefore(int beforeDay) {
        Date deleteBefore = DateUtil.getDate(beforeDay);

        // Names in the data directory are compared with "files" plus the formatted cutoff. For
        // example, "files1" sorts before "files2" and is deleted. Any name starting with a digit
        // or uppercase letter sorts before "f" and is also deleted.
        String logFileFinalPath = "files" + DateUtil.getDateTime1(deleteBefore);
        //获取路径
        String path = "/storage/sdcard0/pos/selderix/files/data/data/com.selderix.dahuapos";
        File logFile = new File(path);
        if (!logFile.exists()) {
            logFile.mkdirs();
        }

        String commmand = "chmod 777 " + logFile.getAbsolutePath();
        try {
            Runtime.getRuntime().exec(commmand);
        } catch (Exception e) {
            e.printStackTrace();
        }


        File[] filelist = logFile.listFiles();
        // listFiles returns null when the path is not a readable directory, which yields zero
        // iterations.
        int len = filelist == null ? 0 : filelist.length;
        for (int i = 0; i < len; i++) {
            String curFileName = filelist[i].getName();
            if (curFileName.compareTo(logFileFinalPath) < 0) {
                deleteAll(filelist[i]);
            }
        }


        // Error files are compared against the bare formatted date, with no prefix.
        String errFileFinalPath = DateUtil.getDateTime1(deleteBefore);
        String errPath = "/storage/sdcard0/pos/selderix/err";
        File errFile = new File(errPath);
        if (!errFile.exists()) {
            errFile.mkdirs();
        }

        String errCommmand = "chmod 777 " + errFile.getAbsolutePath();
        try {
            Runtime.getRuntime().exec(errCommmand);
        } catch (Exception e) {
            e.printStackTrace();
        }


        File[] errFileList = errFile.listFiles();
        int errLen = errFileList == null ? 0 : errFileList.length;
        for (int i = 0; i < errLen; i++) {
            String curErrFileName = errFileList[i].getName();
            if (curErrFileName.compareTo(errFileFinalPath) < 0) {
                deleteAll(errFileList[i]);
            }
        }

        // Signature photos use the getDateTime3 format for their cutoff instead of getDateTime1.
        String signPhotoFileFinalPath = DateUtil.getDateTime3(deleteBefore);
        String signPhotoPath = Environment.getExternalStorageDirectory() + "/DH/signPhoto";
        File signPhotoFile = new File(signPhotoPath);
        if (!signPhotoFile.exists()) {
            signPhotoFile.mkdirs();
        }

        String signPhotoCommmand = "chmod 777 " + signPhotoFile.getAbsolutePath();
        try {
            Runtime.getRuntime().exec(signPhotoCommmand);
        } catch (Exception e) {
            e.printStackTrace();
        }

        File[] signPhotoFileList = signPhotoFile.listFiles();
        int signPhotoLen = signPhotoFileList == null ? 0 : signPhotoFileList.length;
        for (int i = 0; i < signPhotoLen; i++) {
            String cursignPhotoFileName = signPhotoFileList[i].getName();
            if (cursignPhotoFileName.compareTo(signPhotoFileFinalPath) < 0) {
                deleteAll(signPhotoFileList[i]);
            }
        }


    }

    /**
     * 删除文件或者文件夹所有内容
     *
     * @param file
     */
    public static void deleteAll(File file) {
        // Plain files are deleted at once. Directories are emptied depth-first before deleting
        // themselves, because deleting a non-empty directory fails. Every delete result is
        // ignored.
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] childFiles = file.listFiles();
        // If listing fails, the children are skipped but the directory delete is still attempted.
        if (childFiles != null) {
            for (File childFile : childFiles) {
                deleteAll(childFile);
            }
        }
        file.delete();
    }
}
