/*
 * Uploading runs as an AsyncTask. The callback hears of the start on the main thread, the
 * background step sends every file block by block and publishes a Progress after each block, and
 * the end is reported either as success or as the exception that stopped it. A block that still
 * fails after its retries ends the whole upload, and the remaining files are skipped.
 */
package com.renberio.upload_log;

import android.os.AsyncTask;

import com.renberio.model.Progress;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads log files to uploadUrl in blocks of blockSize bytes, one POST per block
 * (query: deviceSN, date, remark, fileName, offset), each tried up to retryTimes times.
 */
public class UploadLogModule {
	private String uploadUrl;
	private File[] files;
	private int blockSize;
	private int retryTimes;
	private String remark;
	private String deviceSN;
	private String date;
	private Callback callback;
	private UploadTask uploadTask;

	public UploadLogModule(String uploadUrl, File[] files, int blockSize, int retryTimes,
			String remark, String deviceSN, String date) {
		this.uploadUrl = uploadUrl;
		this.files = files;
		this.blockSize = blockSize;
		this.retryTimes = retryTimes;
		this.remark = remark;
		this.deviceSN = deviceSN;
		this.date = date;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * A task is reused unless none exists or it has FINISHED; executing one that is still running
	 * makes AsyncTask throw IllegalStateException.
	 */
	public synchronized void upload() throws RuntimeException {
		if (null == uploadTask || uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
			uploadTask = new UploadTask();
		}
		uploadTask.execute();
	}

	private void sendBlock(String fileName, long offset, byte[] buf, int count) throws IOException {
		String url = uploadUrl + "?deviceSN=" + encode(deviceSN) + "&date=" + encode(date) + "&remark=" + encode(remark)
				+ "&fileName=" + encode(fileName) + "&offset=" + offset;
		// tries counts attempts, so retryTimes 3 allows at most three POSTs, while 0 or 1 allows
		// just one. A non-200 status is turned into an IOException, so it is retried like a
		// network error.
		for (int tries = 1; ; tries++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				// The body length is declared up front and the body streamed; a count of 0 sends
				// an empty POST for an empty file.
				conn.setFixedLengthStreamingMode(count);
				OutputStream out = conn.getOutputStream();
				out.write(buf, 0, count);
				out.close();
				if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
					throw new IOException("HTTP " + conn.getResponseCode() + " for " + fileName);
				}
				return;
			} catch (IOException ex) {
				if (tries >= retryTimes) {
					throw ex;
				}
			} finally {
				if (null != conn) {
					conn.disconnect();
				}
			}
		}
	}

	private static String encode(String s) throws IOException {
		// A null field becomes an empty parameter instead of reaching URLEncoder as null.
		return URLEncoder.encode(null == s ? "" : s, "UTF-8");
	}

	private class UploadTask extends AsyncTask<Void, Progress, Exception> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null != callback) {
				callback.onStartUploading(UploadLogModule.this);
			}
		}

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				// The total of all file lengths is taken before sending, so every Progress shares
				// the same denominator.
				long total = 0;
				for (File file : files) {
					total += file.length();
				}
				long done = 0;
				// One buffer serves every block of every file, since sendBlock sends only its
				// first count bytes.
				byte[] buf = new byte[blockSize];
				for (File file : files) {
					RandomAccessFile input = new RandomAccessFile(file, "r");
					try {
						long length = input.length();
						long offset = 0;
						do { // an empty file is sent as one empty block
							// For a 2500-byte file with blockSize 1024, the blocks are 1024, 1024
							// and 452 bytes, at offsets 0, 1024 and 2048.
							int count = (int) Math.min(blockSize, length - offset);
							input.readFully(buf, 0, count);
							sendBlock(file.getName(), offset, buf, count);
							offset += count;
							done += count;
							this.publishProgress(new Progress((int) total, (int) done));
						} while (offset < length);
					} finally {
						input.close();
					}
				}
				return null;
			} catch (Exception ex) {
				// The exception is returned, not thrown, so onPostExecute receives it on the main
				// thread.
				return ex;
			}
		}

		@Override
		protected void onProgressUpdate(Progress... values) {
			super.onProgressUpdate(values);
			if (null != callback) {
				callback.onProgressChanged(UploadLogModule.this, values[0]);
			}
		}

		@Override
		protected void onPostExecute(Exception exception) {
			super.onPostExecute(exception);
			if (null == callback) {
				return;
			}
			if (null == exception) {
				callback.onFinishUploading(UploadLogModule.this);
			} else {
				callback.onHandleException(UploadLogModule.this, exception);
			}
		}
	}

	public static interface Callback {
		public void onStartUploading(UploadLogModule module);
		public void onProgressChanged(UploadLogModule module, Progress progress);
		public void onHandleException(UploadLogModule module, Exception e);
		public void onFinishUploading(UploadLogModule module);
	}
}
