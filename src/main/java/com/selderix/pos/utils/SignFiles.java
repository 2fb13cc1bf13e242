/*
 * Saves signature bitmaps as JPEG files under external storage and prunes old photo folders.
 * createSignFile gets a folder from createSignFileDir, names the file with the current millisecond
 * time, compresses the bitmap at quality 100 and writes the bytes. deleteOldFilesBefore compares
 * entry names as strings against a formatted cutoff date and hands older entries to the recursive
 * deleteAll. restrictToOwner narrows the permission bits on each folder these methods create or
 * scan.
 */
package com.selderix.pos.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 刷卡签名图片类
 */
public class SignFiles {
	
	public static String signPhotoPath = Environment.getExternalStorageDirectory() + "/quickmoney/signPhoto/";

	public static String createSignFileDir(){
		// Calls that produce the same formatted value share one folder.
		String nowTime = DateUtil.getDateTime3(new Date());
		//文件夹名
		String photoPath = signPhotoPath+nowTime;
		File pohoFiles = new File(photoPath);
		//不存在就创建
		if (!pohoFiles.exists()) {
			pohoFiles.mkdirs();
		}
		//仅限本应用访问
		try {
			restrictToOwner(pohoFiles);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photoPath;
		
	}
	
	public static String createSignFile(Bitmap bitmap) {
		String filePath = null;
		ByteArrayOutputStream baos = null;
		try {
			// The path is built before any write, so on an IOException the trace is printed and
			// this path is still returned.
			filePath = createSignFileDir() + "/" + System.currentTimeMillis()
					+ ".jpeg";
			baos = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG quality setting, trading file size for detail.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] photoBytes = baos.toByteArray();
			if (photoBytes != null) {
				FileOutputStream fos = new FileOutputStream(new File(filePath));
				try {
					fos.write(photoBytes);
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return filePath;
	}
	
	public static void deleteOldFilesBefore(int count) {
		Date date = DateUtil.getDate(count);

		String photoDirectoryPath = "/storage/sdcard0/stkd/photo";
		File file = new File(photoDirectoryPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			restrictToOwner(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		File[] f1 = file.listFiles();
		if (f1 == null) {
			return;
		}
		int len = f1.length;
		for (int i = 0; i < len; i++) {
			// This is a plain string comparison, so entries sort by date only when their names use
			// the same fixed-width format as getDateTime3.
			if (f1[i].getName().compareTo(DateUtil.getDateTime3(date)) < 0) {
				deleteAll(f1[i]);
			}
		}

	}

	/**
	 * Each pair first clears the bit for everyone and then grants it to the owner alone; swapping
	 * the order would leave the owner without access.
	 */
	private static void restrictToOwner(File dir) {
		dir.setReadable(false, false);
		dir.setReadable(true, true);
		dir.setWritable(false, false);
		dir.setWritable(true, true);
		dir.setExecutable(false, false);
		dir.setExecutable(true, true);
	}

	/**
	 * Children are deleted before their parent because File.delete fails on a directory that is
	 * not empty.
	 */
	public static void deleteAll(File f) {
		if (false == f.isFile()) {
			File f1[] = f.listFiles();
			// listFiles returns null on an I/O error, which is treated as an empty folder.
			int len = f1 == null ? 0 : f1.length;
			for (int i = 0; i < len; i++) {
				deleteAll(f1[i]);
			}
			f.delete();
		} else {
			f.delete();
		}
	}
}
