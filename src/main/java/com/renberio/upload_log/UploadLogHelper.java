/*
 * Builds an UploadLogModule from the given URL, files, block size, retry count and labels, sets
 * the callback on it, then calls upload().
 */
package com.renberio.upload_log;

import android.content.Context;

import java.io.File;

public class UploadLogHelper {
	public static void uploadLog(Context ctx, String uploadUrl, File[] files, int blockSize, int retryTimes,
			String remark, String deviceSN, String date, UploadLogModule.Callback callback) {
		UploadLogModule model = new UploadLogModule(uploadUrl, files, blockSize, retryTimes, remark, deviceSN, date);
		model.setCallback(callback);
		model.upload();
	}
}
