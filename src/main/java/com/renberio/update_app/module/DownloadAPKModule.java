/*
 * Downloads a file over HTTP to a local path on a background AsyncTask and reports start,
 * progress, success or failure through a Callback. download() starts the task. onPreExecute,
 * onProgressUpdate and onPostExecute forward to the callback on the main thread, while
 * doInBackground streams the response body into the file and turns any exception into a result
 * that carries it. The callback field is read at each event, so it must be set before download()
 * to receive the start event.
 */
package com.renberio.update_app.module;

import android.os.AsyncTask;
import android.util.Log;

import com.renberio.model.DownloadAPKResult;
import com.renberio.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAPKModule {
	private String downloadUrl;
	private File savedFile;
	private Callback callback;
	private DownloadTask downloadTask;

	public DownloadAPKModule(String downloadUrl, File savedFile) {
		this.downloadUrl = downloadUrl;
		this.savedFile = savedFile;
	}
	
	public DownloadAPKModule(String downloadUrl, String savedPath) {
		this(downloadUrl, new File(savedPath));
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * An AsyncTask instance can be executed only once, so a new task replaces the old one once it
	 * has finished. Otherwise the existing task is kept.
	 */
	public synchronized void download() throws RuntimeException {
		if (null == downloadTask || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
			downloadTask = new DownloadTask();
		}
		downloadTask.execute();
	}

	private class DownloadTask extends AsyncTask<Void, Progress, DownloadAPKResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null != callback) {
				callback.onStartDownloading(DownloadAPKModule.this);
			}
		}

		@Override
		protected DownloadAPKResult doInBackground(Void... params) {
			InputStream input = null;
			FileOutputStream output = null;
			try {
				// Missing parent directories are created and any earlier file at the path is
				// removed. A path with no parent gives a null dir here, which ends in the
				// exception result.
				File dir = savedFile.getParentFile();
				if (!dir.exists() || !dir.isDirectory()) {
					dir.mkdirs();
				}
				if (savedFile.exists()) {
					savedFile.delete();
				}
				URL url = new URL(downloadUrl);
				Log.i("urovolib", "下载地址：" + downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				input = conn.getInputStream();
				output = new FileOutputStream(savedFile);
				
				byte[] buf = new byte[1024];
				int count = 0;
				int progress = 0;
				long lastUpdateTime = System.currentTimeMillis();
				// Reads up to 1024 bytes at a time until read returns -1 at end of stream.
				// progress holds the total bytes written, so three full reads and one of 200 bytes
				// give 3272.
				while (true) {
					count = input.read(buf);
					if (count <= 0) {
						break;
					}
					output.write(buf, 0, count);
					progress += count;
					// Progress is published at most about once per 100 ms so the main thread is
					// not flooded, and no final update is forced when the loop ends. The total
					// comes from getContentLength, which is -1 when the server sends no length.
					if ((System.currentTimeMillis() - lastUpdateTime) > 100) {
						this.publishProgress(new Progress(conn.getContentLength(), progress));
						lastUpdateTime = System.currentTimeMillis();
					}
				}
				output.flush();
				return new DownloadAPKResult(DownloadAPKResult.STATUS_SUCCESS);
			} catch (Exception ex) {
				Log.e("urovolib", "下载异常" + ex);
				// The exception travels in the result so onPostExecute can pass it to
				// onHandleException on the main thread.
				return new DownloadAPKResult(DownloadAPKResult.STATUS_EXCEPTION, ex);
			} finally {
				if (null != input) {
					try {
						input.close();
					} catch (Exception ignore) {
					}
				}
				if (null != output) {
					try {
						output.close();
					} catch (Exception ignore) {
					}
				}
			}
		}

		@Override
		protected void onProgressUpdate(Progress... values) {
			super.onProgressUpdate(values);
			if (null != callback) {
				callback.onProgressChanged(DownloadAPKModule.this, values[0]);
			}
		}

		/**
		 * Only the two known statuses reach the callback, and a null result or any other status
		 * produces no event.
		 */
		@Override
		protected void onPostExecute(DownloadAPKResult result) {
			super.onPostExecute(result);
			if (null != result) {
				if (DownloadAPKResult.STATUS_SUCCESS == result.getStatus()) {
					if (null != callback) {
						callback.onFinishDownloading(DownloadAPKModule.this);
					}
				} else if (DownloadAPKResult.STATUS_EXCEPTION == result.getStatus()) {
					if (null != callback) {
						callback.onHandleException(DownloadAPKModule.this, result.getException());
					}
				}
			}
		}
	}

	public static interface Callback {
		public void onStartDownloading(DownloadAPKModule module);
		public void onProgressChanged(DownloadAPKModule module, Progress progress);
		public void onHandleException(DownloadAPKModule module, Exception exception);
		public void onFinishDownloading(DownloadAPKModule module);
	}
}
