/*
 * Runs an app self-update: it asks an update service whether a newer build exists, downloads the
 * package to a local path and hands it to the system installer. checkUpdate and downloadAPK each
 * attach a callback to a module and start it. oneKeyUpdate chains them, so the download starts
 * only from the check callback and the install only from the download-finished callback, with
 * toasts reporting failures. installAPK does its work on a new background thread.
 */
package com.renberio.update_app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.renberio.model.CheckUpdateResult;
import com.renberio.model.Progress;
import com.renberio.update_app.module.CheckUpdateModule;
import com.renberio.update_app.module.DownloadAPKModule;

import java.io.File;

public class UpdateAppHelper {
	public static void checkUpdate(String wsdl, String packageName,
			int versionCode, String deviceType, String deviceSN,
			CheckUpdateModule.Callback callback) {
		CheckUpdateModule model = new CheckUpdateModule(wsdl, packageName,
				versionCode, deviceType, deviceSN);
		model.setCallback(callback);
		model.execute();
	}

	/**
	 * The module turns savedPath into a File and deletes any existing file there before the
	 * download writes to it.
	 */
	public static void downloadAPK(String downloadUrl, String savedPath,
			DownloadAPKModule.Callback callback) {
		DownloadAPKModule model = new DownloadAPKModule(downloadUrl, savedPath);
		model.setCallback(callback);
		model.download();
	}

	public static void installAPK(final Context ctx, final String apkPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File apkFile = new File(apkPath);
					// The parent directory is made world-traversable (755) and the file
					// world-readable (644) so the package installer, which runs as a different
					// app, can open it. A bare file name has no parent and skips the directory
					// step.
					if (!TextUtils.isEmpty(apkFile.getParent())) {
						String cmd = "chmod 755 " + apkFile.getParent();
						Runtime.getRuntime().exec(cmd);
					}
					String cmd = "chmod 644 " + apkFile.getAbsolutePath();
					Runtime.getRuntime().exec(cmd);
					// Runtime.exec does not wait for chmod to finish, so the half-second pause
					// gives both commands time to complete before the installer reads the file.
					Thread.sleep(500);

					Uri uri = Uri.fromFile(apkFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK lets the activity start from a Context that may not be an Activity,
					// here called from a worker thread.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					// Any failure in these steps, such as a failed chmod or no activity able to
					// handle the intent, ends the thread without any message.
					ctx.startActivity(intent);
				} catch (Exception ignore) {
					
				}
			}
		}).start();
	}
	
	public static void oneKeyUpdate(final Context ctx, String wsdl, final String savedPath, String packageName,
			int versionCode, String deviceType, String deviceSN) {
		checkUpdate(wsdl, packageName, versionCode, deviceType, deviceSN, new CheckUpdateModule.Callback() {
			@Override
			public void onStartCheckUpdate(CheckUpdateModule module) {
			}

			@Override
			public void onFinishCheckUpdate(CheckUpdateModule module, CheckUpdateResult result) {
				// SUCCESS with an apply record downloads it, and SUCCESS without one shows
				// failedInfo if present. FAILURE shows failedInfo if present, and EXCEPTION shows
				// a fixed cannot-connect message. Any other status does nothing.
				if (CheckUpdateResult.STATUS_SUCCESS == result.getStatus()) {
					if (null != result.getApply()) {
						// The URL is the two apply strings joined with no separator, so "base/"
						// and "a.apk" give "base/a.apk". The same savedPath is later passed to
						// installAPK.
						downloadAPK(result.getApply().getUpdURL() + result.getApply().getPath(), savedPath, new DownloadAPKModule.Callback(){
							@Override
							public void onStartDownloading(DownloadAPKModule module) {
							}

							@Override
							public void onProgressChanged(DownloadAPKModule module, Progress progress) {
							}

							@Override
							public void onHandleException(DownloadAPKModule module, Exception exception) {
								Toast.makeText(ctx, "无法连接到服务器", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFinishDownloading(DownloadAPKModule module) {
								installAPK(ctx, savedPath);
							}
						});
					} else if (!TextUtils.isEmpty(result.getFailedInfo())) {
						Toast.makeText(ctx, result.getFailedInfo(), Toast.LENGTH_SHORT).show();
					}
				} else if (CheckUpdateResult.STATUS_FAILURE == result.getStatus()) {
					if (!TextUtils.isEmpty(result.getFailedInfo())) {
						Toast.makeText(ctx, result.getFailedInfo(), Toast.LENGTH_SHORT).show();
					}
				} else if (CheckUpdateResult.STATUS_EXCEPTION == result.getStatus()) {
					Toast.makeText(ctx, "无法连接到服务器", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
}
