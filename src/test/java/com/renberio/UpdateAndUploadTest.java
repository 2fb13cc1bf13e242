/*
 * Runs the update and log-upload library under Robolectric against local UpdateServer and
 * LogServer instances on free ports. The update tests chain checkUpdate, downloadAPK and
 * installAPK through callbacks, or start the same chain with LogHelp.myOnKeyUpdate and the server
 * URL kept in settings, and finish when an install Intent is started. The upload tests send files
 * in blocks and record callback order, progress and errors. Results are posted to the main looper,
 * so await idles it and polls a condition.
 */
package com.renberio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.renberio.model.CheckUpdateResult;
import com.renberio.model.Progress;
import com.renberio.server.LogServer;
import com.renberio.server.UpdateServer;
import com.renberio.update_app.UpdateAppHelper;
import com.renberio.update_app.module.CheckUpdateModule;
import com.renberio.update_app.module.DownloadAPKModule;
import com.renberio.upload_log.UploadLogHelper;
import com.renberio.upload_log.UploadLogModule;
import com.selderix.pos.utils.ConfigUtil;
import com.selderix.pos.utils.log.LogHelp;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The library as LogHelp calls it, against the stand-in update and log servers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndUploadTest {
	/**
	 * The package the servers offer an update for; checkUpdate sends it with the current version.
	 */
	private static final String PKG = "com.selderix.dahuapos";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	/** As LogHelp.oneKeyUpdate joins them: checkUpdate, downloadAPK of the Apply it offers, installAPK. */
	@Test
	public void newerVersionIsFoundDownloadedWithProgressAndInstalled() throws Exception {
		// 160 KB with pauses between server blocks, so a progress report comes before the end,
		// which the first-progress check needs.
		byte[] apkBytes = bytes(160 * 1024);
		// Port 0 lets the server take a free port; it offers version 5 against the current version
		// 4 passed below.
		UpdateServer server = new UpdateServer(0, PKG, 5, write("pos-5.apk", apkBytes));
		server.blockPauseMillis = 30;
		// The pos subfolder is not created here, so the download must create it.
		final File saved = new File(tmp.getRoot(), "pos/path.apk");
		final List<Progress> progress = new ArrayList<Progress>();
		final CheckUpdateResult[] checked = new CheckUpdateResult[1];
		try {
			UpdateAppHelper.checkUpdate(url(server.getPort(), "/US/ws/ExpressWS"), PKG, 4, "i9000S", "SN01",
					new CheckUpdateModule.Callback() {
						public void onStartCheckUpdate(CheckUpdateModule module) {
						}

						public void onFinishCheckUpdate(CheckUpdateModule module, CheckUpdateResult result) {
							checked[0] = result;
							// The download URL is the Apply's update URL joined with its path.
							UpdateAppHelper.downloadAPK(result.getApply().getUpdURL() + result.getApply().getPath(),
									saved.getPath(), new DownloadAPKModule.Callback() {
								public void onStartDownloading(DownloadAPKModule module) {
								}

								public void onProgressChanged(DownloadAPKModule module, Progress p) {
									progress.add(p);
								}

								public void onHandleException(DownloadAPKModule module, Exception exception) {
									throw new AssertionError(exception);
								}

								public void onFinishDownloading(DownloadAPKModule module) {
									UpdateAppHelper.installAPK(app, saved.getPath());
								}
							});
						}
					});
			// Ends once installAPK has started an activity; peek leaves the Intent for the checks
			// below.
			await(new Callable<Boolean>() {
				public Boolean call() {
					return null != shadowOf(app).peekNextStartedActivity();
				}
			});
		} finally {
			// Stopped in finally so a failed wait still frees the port.
			server.stop();
		}
		assertEquals(CheckUpdateResult.STATUS_SUCCESS, checked[0].getStatus());
		assertFalse(progress.isEmpty());
		Progress first = progress.get(0);
		assertEquals(apkBytes.length, first.getTotal());
		// The first report must be partial, showing that progress comes during the transfer and
		// not only at the end.
		assertTrue(first.getCurrent() > 0 && first.getCurrent() < apkBytes.length);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apkBytes, Files.readAllBytes(saved.toPath()));
	}

	/** The README's example: LogHelp.myOnKeyUpdate, with the update server's URL set in the terminal's settings. */
	@Test
	public void oneKeyUpdateInstallsANewerVersionOrSaysThereIsNone() throws Exception {
		UpdateServer newer = new UpdateServer(0, PKG, 2, write("pos-2.apk", bytes(10)));
		// myOnKeyUpdate reads its server from the checkUpdateUrl setting, so each server's URL is
		// written there before the call.
		ConfigUtil.WriteString(app, "checkUpdateUrl", url(newer.getPort(), "/US/ws/ExpressWS"));
		LogHelp.myOnKeyUpdate(app);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return null != shadowOf(app).peekNextStartedActivity();
			}
		});
		newer.stop();
		// The one-key update saves the APK as path.apk under the log file folder, and the install
		// Intent points there.
		assertEquals(Uri.fromFile(new File(com.selderix.pos.utils.common.Files.logfile + "/path.apk")),
				shadowOf(app).getNextStartedActivity().getData());

		// A server offering version 1 is not newer here, so instead of an install the NO_NEWER
		// toast appears.
		UpdateServer same = new UpdateServer(0, PKG, 1, write("pos-1.apk", bytes(10)));
		ConfigUtil.WriteString(app, "checkUpdateUrl", url(same.getPort(), "/US/ws/ExpressWS"));
		LogHelp.myOnKeyUpdate(app);
		awaitToast(UpdateServer.NO_NEWER);
		same.stop();
	}

	@Test
	public void uploadLogSendsTheFilesWithProgress() throws Exception {
		File received = tmp.newFolder("received");
		LogServer server = new LogServer(0, received);
		try {
			// The first file is not a multiple of the 10 KB block size, so a partial block is
			// sent.
			byte[] first = bytes(25 * 1024 + 7);
			byte[] second = "2024-05-06 10:00:00 sign-in ok\n".getBytes("UTF-8");
			File[] files = { write("pos.log", first), write("err.log", second) };
			final Recorder recorder = upload(server.getPort(), files);
			assertEquals("start", recorder.events.get(0));
			assertEquals("finish", recorder.events.get(recorder.events.size() - 1));
			// The last progress report covers both files and is complete.
			assertEquals(first.length + second.length, recorder.last.getTotal());
			assertEquals(recorder.last.getTotal(), recorder.last.getCurrent());
			// The server stores files under folders named from the serial number and date passed
			// to uploadLog.
			File folder = new File(received, "SN01/2024-05-06");
			assertArrayEquals(first, Files.readAllBytes(new File(folder, "pos.log").toPath()));
			assertArrayEquals(second, Files.readAllBytes(new File(folder, "err.log").toPath()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void uploadLogTriesEachBlockThreeTimesThenReports() throws Exception {
		// a server that drops every connection it takes
		final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final AtomicInteger tries = new AtomicInteger();
		Thread dropper = new Thread() {
			public void run() {
				try {
					while (true) {
						// Each connection is counted and closed at once, so every request fails;
						// the loop ends when closing the socket makes accept throw.
						Socket dropped = socket.accept();
						tries.incrementAndGet();
						dropped.close();
					}
				} catch (Exception closed) {
				}
			}
		};
		dropper.start();
		try {
			Recorder recorder = upload(socket.getLocalPort(), new File[] { write("pos.log", bytes(100)) });
			assertEquals("start", recorder.events.get(0));
			// Only start and an exception are recorded, no progress; the one 100-byte block was
			// tried three times, the retry count passed by upload.
			assertEquals(2, recorder.events.size());
			assertNotNull(recorder.exception);
			assertEquals(3, tries.get());
		} finally {
			socket.close();
		}
	}

	private Recorder upload(int port, File[] files) throws Exception {
		final Recorder recorder = new Recorder();
		// Blocks of 10 KB and 3 tries per block; the callbacks run on the main looper, which await
		// drives.
		UploadLogHelper.uploadLog(app, url(port, "/US/uploadLog"), files, 10 * 1024, 3, "", "SN01", "2024-05-06", recorder);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return recorder.done;
			}
		});
		return recorder;
	}

	/**
	 * done is set by both ending callbacks, so await stops on success or error.
	 */
	private static class Recorder implements UploadLogModule.Callback {
		final List<String> events = new ArrayList<String>();
		Progress last;
		Exception exception;
		boolean done;

		public void onStartUploading(UploadLogModule module) {
			events.add("start");
		}

		public void onProgressChanged(UploadLogModule module, Progress progress) {
			events.add("progress");
			last = progress;
		}

		public void onHandleException(UploadLogModule module, Exception e) {
			events.add("exception");
			exception = e;
			done = true;
		}

		public void onFinishUploading(UploadLogModule module) {
			events.add("finish");
			done = true;
		}
	}

	private void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Runs the main looper (where AsyncTask results are posted) until done, for 20 s at most. */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400; i++) {
			// idle runs every task posted so far before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	private static String url(int port, String path) {
		return "http://127.0.0.1:" + port + path;
	}

	private static byte[] bytes(int n) {
		byte[] b = new byte[n];
		// Seeded with n, so a given size gives the same bytes on every run.
		new Random(n).nextBytes(b);
		return b;
	}

	private File write(String name, byte[] data) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), data);
		return f;
	}
}
