/*
 * Runs card reading for a payment terminal through the UROPElibJni native library. init opens the
 * readers and starts a worker whose polling thread watches for a swipe, an inserted chip or a
 * tapped card. That thread reports each event as a Message to the caller's Handler, often with a
 * JSONObject in obj. The shared field step drives it: init sets _CHKCARD for detection,
 * startKernelTrade sets _READPAN so the thread runs the kernel read, and each branch returns it to
 * _HOLLOW when done. continueKernelTrade and endKernelTrade then run on the caller's thread, using
 * cvmStartRet and the kernel state left by that read, and fini closes everything.
 */
package com.selderix.pos.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jniexport.UROPElibJni;
import com.selderix.pos.utils.funs.Funs;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the magnetic stripe, contact IC and contactless card readers.
 */
public class BankCardManager {
	private static final String TAG = "BankCardManager";
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile BankCardManager singleton;

	private static final int MESSAGE_CARD_START = 1;
	private static final int MESSAGE_CARD_STOP = 2;
	private static final int MESSAGE_CARD_READ_TIMEOUT = 3;

	/**
	 * Values of step; in _HOLLOW (0) the chip and contactless branches of the polling thread sleep
	 * 200 ms per pass.
	 */
	private static final int _CHKCARD = 1;
	private static final int _READPAN = 2;
	private static final int _CARDHODERPROC = 3;

	/**
	 * Result codes of CVMStart and QPbocFDDA that select the PIN handling in the polling thread
	 * and in continueKernelTrade.
	 */
	static final int _NEED_INPUT_ONLINE_PIN = 0x32;
	static final int _NEED_INPUT_OFFPLAIN_PIN = 0x33;

	protected Handler mHandler = null;
	protected Context mContext = null;

	/**
	 * Bit mask of enabled readers: 0x100 gates the MagCard calls, 0x200 the ICC calls and 0x400
	 * the PIcc calls in the polling thread.
	 */
	private int cardType = 0;
	/**
	 * Set to 1 when the caller reports a PIN was entered; passed to SetPinCVR for an online PIN.
	 */
	private int pinMod = 1;
	private int transType;
	private Long amount;
	private String pwd;
	/**
	 * Left by the chip read for continueKernelTrade; the -1 start value matches no case there, so
	 * no PIN step runs if no read has set it.
	 */
	private int cvmStartRet = -1;
	/**
	 * Result of QPbocFDDA, checked again by the _CARDHODERPROC branch.
	 */
	private int qCmvStartRet = -1;
	private int step = _HOLLOW;

	WorkHandlerThread mWorkHandlerThread;
	WorkHandler mWorkHandler;

	private final static int _HOLLOW = 0;

	private BankCardManager() {
	}

	/**
	 * Opens the card readers and starts the card detection thread.
	 *
	 * @param handler
	 *            receiver of the card events
	 * @param context
	 *            caller context
	 * @param mTransInfo
	 *            card types to detect and timeout in seconds
	 * @return always true
	 */
	public boolean init(Handler handler, Context context, TransInfo mTransInfo) {

		Log.d(TAG, "readCard:init()" + " " + android.os.Process.myPid());
		boolean ret = true;
		Message msg = new Message();

		mHandler = handler;
		mContext = context;
		// Setting _CHKCARD before the worker starts means the first poll looks for a card.
		step = _CHKCARD;

		this.cardType = mTransInfo.cardType;

		// The readers are opened before the worker exists, since its polling thread calls the
		// check functions as soon as MESSAGE_CARD_START arrives.
		UROPElibJni.GMax3250Open();
		UROPElibJni.LogOutEnable(1);
		UROPElibJni.SleepEnableSuspend(0);
		UROPElibJni.ICCOpen();
		UROPElibJni.MagCardOpen();
		UROPElibJni.PIccOpen();
		UROPElibJni.PEDatasInit();

		// A worker left by an earlier init is told to quit: readCardQuit makes its polling thread
		// return and MESSAGE_CARD_STOP quits its looper, so two threads do not poll the same
		// readers.
		if (mWorkHandlerThread != null) {
			if (mWorkHandler != null) {
				mWorkHandler.readCardQuit = true;
				Message m = new Message();
				m.what = MESSAGE_CARD_STOP;
				mWorkHandler.sendMessage(m);
			}
			mWorkHandlerThread.interrupt();
			mWorkHandlerThread = null;
		}

		// The thread's constructor starts it and takes its looper, and startThread builds
		// mWorkHandler on it, which also starts the polling thread; mWorkHandler is null until
		// then, so this order is needed before the next send.
		mWorkHandlerThread = new WorkHandlerThread("CARD");
		mWorkHandlerThread.startThread();

		Message m = Message.obtain(mWorkHandler, MESSAGE_CARD_START);
		mWorkHandler.sendMessage(m);

		// Message 65518 is posted to the caller after the timeout, e.g. timeOut 60 gives 60000 ms;
		// a detected card or fini removes it first.
		if (mTransInfo.timeOut > 0) {
			msg.what = 65518;
			mHandler.sendMessageDelayed(msg, mTransInfo.timeOut * 1000);

		}
		return ret;
	}

	/**
	 * Starts the kernel transaction on the inserted card.
	 *
	 * @param mTransInfo
	 *            card type, transaction type and amount
	 * @return false if the IC card is no longer present
	 */
	public boolean startKernelTrade(TransInfo mTransInfo) {
		boolean ret = true;

		this.cardType = mTransInfo.cardType;
		transType = mTransInfo.transType;
		// On a non-numeric amount, message 8431 is sent but the method goes on and amount keeps
		// its earlier value, which the polling thread later passes to icPbocInit.
		try {
			amount = Long.parseLong(mTransInfo.amount);
		} catch (Exception e) {
			Message msg = mHandler.obtainMessage(8431);
			mHandler.sendMessage(msg);
			Log.i(TAG, "\u8f93\u5165\u91d1\u989d\u683c\u5f0f\u9519\u8bef");
		}

		Log.d(TAG, "readCard:startKernelTrade()" + " cardType: " + cardType + " transType: " + transType);
		int chk = 0;
		// Only chip mode checks presence; after 749 step stays as it was. For mag or contactless,
		// chk stays 0 and step moves on.
		if (0 != (cardType & 0x200)) {
			byte[] checkBuf = new byte[4];
			chk = UROPElibJni.ICCCheck(checkBuf);
			if (chk != 0) {
				Message msg = mHandler.obtainMessage(749);
				mHandler.sendMessage(msg);
				ret = false;
			}
		}

		if (chk == 0) {
			// The polling thread sees _READPAN on its next pass and runs the kernel read for the
			// enabled reader.
			step = _READPAN;
		}

		return ret;
	}

	/**
	 * Finishes the chip transaction after the caller has collected the PIN, so startKernelTrade's
	 * read must already have set cvmStartRet and the kernel data. A removed chip card gives
	 * success false; otherwise the result of ProcRiskActAnalyse decides the fields. JSON errors
	 * propagate to the caller.
	 */
	public JSONObject continueKernelTrade(TransInfo mTransInfo) throws Exception {
		JSONObject jsonObject = new JSONObject();
		this.pinMod = mTransInfo.hasPwd ? 1 : 0;
		this.pwd = mTransInfo.pwd;
		Log.d(TAG, "continueKernelTrade()" + " cardType: " + cardType + " transType: " + transType);
		int chk = 0;
		if (0 != (cardType & 0x200)) {
			byte[] checkBuf = new byte[4];
			chk = UROPElibJni.ICCCheck(checkBuf);
			if (chk != 0) {
				jsonObject.put("success", false);
				jsonObject.put("msg", "\u4e2d\u9014\u62d4\u5361");
			}
		}

		if (chk == 0) {
			// An online PIN only records the CVR via SetPinCVR(pinMod); an offline PIN is handed
			// to the kernel as the bytes of pwd with its char length, and skipped when pwd is null
			// or empty. Any other cvmStartRet goes straight to risk analysis.
			switch (cvmStartRet) {
			case _NEED_INPUT_ONLINE_PIN:
				UROPElibJni.SetPinCVR(pinMod);
				break;
			case _NEED_INPUT_OFFPLAIN_PIN:
				if (pwd != null && pwd.length() > 0) {
					UROPElibJni.ProcOfflinePlantPin(pwd.getBytes(), pwd.length());
				}
				break;
			}
			int proRiskRet = UROPElibJni.ProcRiskActAnalyse();
			Log.i(TAG, "ProcRiskActAnalyse" + proRiskRet);
			int Bret[] = new int[2];

			// 223 gives field55 and the card sequence number; 203 and 204 add the balance from tag
			// 0x9F79, amount, track 2 and validTime; any other code is put into msg.
			switch (proRiskRet) {
			case 223:
				jsonObject.put("success", true);

				String filed55 = getF55ForOnlineTx();
				if (Bret[0] == 0 && Bret[1] == 0) {
					jsonObject.put("field55", filed55);
				} else {
					jsonObject.put("field55", "");
				}

				// Tag 0x5F34 comes back as hex, e.g. "01", which FormatWithZero turns into "001".
				String cardSeqNo = GetTlv(0x5F34);
				cardSeqNo = FormatWithZero(cardSeqNo, "000");
				jsonObject.put("cardSeqNo", cardSeqNo);

				jsonObject.put("pinBlock", "");
				break;
			case 203:
			case 204:

				jsonObject.put("success", true);
				String file55 = getF55ForOnlineTx();
				String track2 = getTrack2();
				String strblace = GetTlv(0x9F79);
				jsonObject.put("balance", strblace);
				jsonObject.put("amount", amount);
				jsonObject.put("field55", file55);
				jsonObject.put("track2", track2);
				// validTime is the four characters after '=', e.g. "1234=2512101" gives "2512".
				if (track2 != null) {
					int index = track2.indexOf("=");
					if (index != -1) {
						String validTime = track2.substring(index + 1, index + 5);
						jsonObject.put("validTime", validTime);
					}
				} else {
					jsonObject.put("validTime", "");
				}
				String cardSeqNo2 = GetTlv(0x5F34);
				cardSeqNo2 = FormatWithZero(cardSeqNo2, "000");
				jsonObject.put("cardSeqNo", cardSeqNo2);
				break;
			default:
				jsonObject.put("success", false);
				jsonObject.put("msg", "\u672c\u5730\u6821\u9a8c\u9519\u8bef" + proRiskRet);
				break;
			}

		}

		return jsonObject;

	}

	/**
	 * Applies the host response field 55 and returns "success" as the string "1" or "0", not a
	 * boolean as in continueKernelTrade, plus retField55 with any script result data as hex.
	 */
	public JSONObject endKernelTrade(TransInfo mTransInfo) {
		JSONObject jsonObject = new JSONObject();
		try {

			this.cardType = mTransInfo.cardType;
			transType = mTransInfo.transType;
			if (mTransInfo.respField55 != null) {
				int outResult = UROPElibJni.SetProcF55(mTransInfo.respField55, mTransInfo.respField55.length);
				if (outResult != 0) {
					jsonObject.put("success", "0");
					jsonObject.put("retField55", "");
				} else {
					// For transType 0x84 GetScriptOK must return 0, otherwise the method returns
					// early with errMsg set.
					if (transType == 0x84) {
						int iret = UROPElibJni.GetScriptOK();
						if (iret != 0) {
							jsonObject.put("success", "0");
							jsonObject.put("retField55", "");
							jsonObject.put("errMsg", "\u5708\u5b58\u811a\u672c\u6267\u884c\u5931\u8d25");
							return jsonObject;
						}
					}

					jsonObject.put("success", "1");

					// GetF55ForScript fills a 255-byte buffer and puts its length in len[0]; only
					// that many bytes are turned into hex.
					byte[] outDate = new byte[255];
					int len[] = new int[2];
					int iret = UROPElibJni.GetF55ForScript(outDate, len);
					if (iret != 0) {
						jsonObject.put("retField55", "");
					} else {
						String scriptF55 = bytes2HexString(outDate, len[0]);
						jsonObject.put("retField55", scriptF55);
					}
				}

			} else {
				jsonObject.put("success", "0");
				jsonObject.put("retField55", "");
			}
		} catch (JSONException e) {
			try {
				jsonObject.put("success", "0");
				jsonObject.put("retField55", "");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Closes the card readers and stops the card detection thread.
	 */
	public void fini() {
		Log.d(TAG, "readCard:fini()" + " " + android.os.Process.myPid());
		// The pending 65518 timeout is removed before mHandler is dropped, so the caller gets no
		// late timeout.
		if (mHandler != null) {
			mHandler.removeMessages(65518);
		}
		mHandler = null;
		mContext = null;
		step = _HOLLOW;
		UROPElibJni.ICCClose();
		UROPElibJni.MagCardClose();
		UROPElibJni.PIccClose();
		UROPElibJni.GMax3250Close();

		// Same shutdown as in init: readCardQuit ends the polling thread at its next wait check
		// and the STOP message quits the looper.
		if (mWorkHandlerThread != null) {
			if (mWorkHandler != null) {
				mWorkHandler.readCardQuit = true;
				Message m = new Message();
				m.what = MESSAGE_CARD_STOP;
				mWorkHandler.sendMessage(m);
			}
			mWorkHandlerThread.interrupt();
			mWorkHandlerThread = null;
		}
	}

	/**
	 * Double-checked locking: the lock is taken only while no instance exists.
	 */
	public static BankCardManager getInstance() {
		if (singleton == null) {
			synchronized (BankCardManager.class) {

				if (singleton == null) {
					singleton = new BankCardManager();
				}
			}
		}
		return singleton;
	}

	/**
	 * Decodes as GBK; null input gives null, and if GBK is unsupported the platform default
	 * charset is used.
	 */
	private static String toString(byte[] bytes) {
		String track2 = null;
		try {
			track2 = bytes == null ? null : new String(bytes, "GBK");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			track2 = new String(bytes);
		}
		return track2;
	}

	/**
	 * HandlerThread whose constructor starts it at once so getLooper can return the running
	 * looper; startThread must be called afterwards to create mWorkHandler.
	 */
	private class WorkHandlerThread extends HandlerThread {
		private Looper myLooper;

		public WorkHandlerThread(String name) {
			super(name);
			start();

			myLooper = getLooper();
		}

		public void startThread() {
			mWorkHandler = new WorkHandler(myLooper);
		}
	}

	/**
	 * waitTrade blocks on syncObj until notifyThread wakes one waiter; a notify sent before the
	 * wait is not remembered.
	 */
	private class WaitThread {
		Object syncObj = new Object();

		void waitTrade() throws InterruptedException {
			synchronized (syncObj) {
				syncObj.wait();
			}
		}

		void notifyThread() {
			synchronized (syncObj) {
				syncObj.notify();
			}
		}
	}

	/**
	 * Parses Source as an int and pads it with Fmt, e.g. "7" with "000" gives "007"; an empty or
	 * non-numeric Source returns "".
	 */
	private String FormatWithZero(String Source, String Fmt) {
		String s = "";
		Integer itr;
		try {
			itr = Integer.parseInt(Source);

			DecimalFormat df = new DecimalFormat(Fmt);

			s = df.format(itr);
		} catch (Exception e) {
		}

		return s;
	}

	/**
	 * Handler on the worker looper that switches the polling thread on and off; readCardEvent
	 * guards readCardNotified, and readCardQuit is volatile since the caller's thread sets it.
	 */
	private class WorkHandler extends Handler {
		private final Object readCardEvent = new Object();
		private boolean readCardNotified = false;
		private volatile boolean readCardQuit = false;
		/**
		 * Created and started with the handler, so each WorkHandler owns one polling thread.
		 */
		private MSRCardThread readNotify = new MSRCardThread();


		public WorkHandler(Looper loop) {
			super(loop);

			readNotify.start();
		}

		/**
		 * Polling thread: waits until readCardNotified is set, then keeps looping over the enabled
		 * readers; many failure and finish paths return from run, which ends the thread until the
		 * next init.
		 */
		private class MSRCardThread extends Thread {
			byte[] strip = new byte[2];
			byte[] tracks = new byte[256];
			/**
			 * One JSONObject is reused for every message this thread sends, so keys from an
			 * earlier event stay present in later ones.
			 */
			JSONObject jsonObject = new JSONObject();

			@Override
			public void run() {
				super.run();

				Log.d(TAG, "readCard:" + " " + android.os.Process.myPid());

				while (true) {

					// The lock is held for a whole pass, including the 200 ms sleeps, so
					// MESSAGE_CARD_START in handleMessage waits for the pass to end before it can
					// take it.
					synchronized (readCardEvent) {
						// An interrupt from MESSAGE_CARD_STOP or MESSAGE_CARD_READ_TIMEOUT lands
						// here as an exception, and the loop then checks readCardQuit again.
						while (!readCardNotified) {
							if (readCardQuit) {
								return;
							}
							try {
								readCardEvent.wait();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							int ret = 0;
							// Magnetic stripe card: poll for a swipe while waiting for a card
							if (step == _CHKCARD) {
								if (0 != (cardType & 0x100)) {
									ret = UROPElibJni.MagCardCheck(strip);
									// A result of 0 with strip[0] nonzero means track data is
									// waiting; it is then read into the 256-byte tracks buffer.
									if (ret == 0 && strip[0] != 0) {
										if (strip[0] != 0) {
											ret = UROPElibJni.MagCardGetTracks(tracks);
											if (ret == 0) {

												String[] cardInfo = getMagCardInfo(tracks);
												// Only a swipe with a non-empty track 2 is reported;
												// other swipes are ignored and polling goes on.
												if (cardInfo[1] != null && !cardInfo[1].equals("")) {
													Message msg = mHandler.obtainMessage(256);
													if (cardInfo[0] == null) {
														jsonObject.put("track1", "");
													} else {
														jsonObject.put("track1", cardInfo[0]);
													}
													jsonObject.put("track2", cardInfo[1]);
													if (cardInfo[2] == null) {
														jsonObject.put("track3", "");
													} else {
														jsonObject.put("track3", cardInfo[2]);
													}

													if (cardInfo[3] == null) {
														jsonObject.put("cardNo", "");
													} else {
														jsonObject.put("cardNo", cardInfo[3]);
													}
													if (cardInfo[4] == null) {
														jsonObject.put("validTime", "");
													} else {
														jsonObject.put("validTime", cardInfo[4]);
													}
													if (cardInfo[5] == null) {
														jsonObject.put("seviceCode", "");
													} else {
														jsonObject.put("seviceCode", cardInfo[5]);
													}
													jsonObject.put("field55", "");

													// Stopping this worker's polling first keeps the
													// same swipe from being reported again, and the
													// caller's timeout is cancelled before message 256
													// goes out.
													if (mHandler != null) {
														mWorkHandler.sendEmptyMessage(MESSAGE_CARD_STOP);
														mHandler.removeMessages(65518);
														msg.obj = jsonObject;
														mHandler.sendMessage(msg);
													}

												}

											}
										}

									}
								}
							}

							boolean isTrue;
							// Contact IC card
							if (0 != (cardType & 0x200)) {
								// While idle, chip mode sleeps 200 ms and restarts the pass, so
								// the contactless branch is not reached in that pass.
								if (step == _HOLLOW) {
									try {
										Thread.sleep(200);

									} catch (Exception e) {
										e.printStackTrace();
									}
									continue;
								} else if (step == _CHKCARD) {
									byte[] checkBuf = new byte[4];
									ret = UROPElibJni.ICCCheck(checkBuf);
									// A result of 0 with checkBuf[0] of 0x01 counts as a card in
									// the slot; step then goes to _HOLLOW until startKernelTrade
									// asks for the read.
									if (ret == 0 && checkBuf[0] == 0x01) {
										Message msg = mHandler.obtainMessage(512);
										step = _HOLLOW;
										if (mHandler != null) {
											mHandler.removeMessages(65518);
											mHandler.sendMessage(msg);
										}
									}
								} else if (step == _READPAN) {
									// transType 0x31 only reads the balance and then ends the
									// thread; 0x30 and every other type go on to the full read
									// with the amount.
									if (transType == 0x31) {
										// Electronic cash balance query
										isTrue = icPbocInit((byte) 0, (byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, Long.valueOf(0));
										if (!isTrue) {
											return;
										}

										byte[] buff = new byte[128];
										ret = UROPElibJni.GetDataCmd(0x9F79, buff);
										if (ret > 0) {
											// substring(6) drops the first three bytes (six hex
											// characters) of the reply, e.g. a 9-byte reply gives
											// 18 characters and 12 remain.
											jsonObject.put("balance", bytes2HexString(buff, ret).substring(6));
											if (mHandler != null) {
												Message msg = mHandler.obtainMessage(1028);
												msg.obj = jsonObject;
												mHandler.sendMessage(msg);
											}

										} else {
											Log.d(TAG, "picc EC_CASH_BALANCE " + " error");
											if (mHandler != null) {
												Message msg = mHandler.obtainMessage(1263);
												mHandler.sendMessage(msg);
											}
										}
										return;
									} else if (transType == 0x30) {
										isTrue = icPbocInit((byte) 0, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, amount.longValue());
										if (!isTrue) {
											return;
										}
									} else {
										Log.d(TAG, "step startlernelTrade");
										isTrue = icPbocInit((byte) 0, (byte) 0x01, (byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x01, amount.longValue());
										if (!isTrue) {
											return;
										}

									}

									// Both ReadApp and CardAuth run before either result is
									// checked; a failure of either sends 740.
									int readPPRet = UROPElibJni.ReadApp();
									int cardAuthRet = UROPElibJni.CardAuth();
									if (readPPRet != 0 || cardAuthRet != 0) {
										Log.d(TAG, "icc error code " + 740);
										Message msg = mHandler.obtainMessage(740);
										mHandler.sendMessage(msg);
										return;
									}

									UROPElibJni.ProcRestric();
									try {
										// An empty track 2 is settled by a fresh ICCCheck: a
										// nonzero result sends 749 and 0 sends 739.
										String track2 = getTrack2();
										if (track2.equals("")) {

											byte[] checkBuf = new byte[4];

											int res = UROPElibJni.ICCCheck(checkBuf);
											if (res != 0) {
												// card was removed
												Log.d(TAG, "icc error code " + 749);
												Message msg = mHandler.obtainMessage(749);

												mHandler.sendMessage(msg);
												return;
											} else {

												Log.d(TAG, "icc error code " + 739);
												Message msg = mHandler.obtainMessage(739);

												mHandler.sendMessage(msg);
												return;
											}

										}
										jsonObject.put("track3", "");
										jsonObject.put("field55", "");
										// For "1234=2512101" the card number is "1234" and
										// validTime "2512".
										int index = track2.indexOf("=");
										if (index != -1) {
											String pan = track2.substring(0, index);
											jsonObject.put("cardNo", pan);
											jsonObject.put("track2", track2);
											String dateEx = track2.substring(index + 1, index + 5);
											jsonObject.put("validTime", dateEx);

										}
									} catch (Exception e) {
										jsonObject.put("cardNo", "");
									}

									// cvmStartRet is kept for continueKernelTrade; results 0, 0x32
									// and 0x33 send 514 with the PIN try count, 0x31 sends 514
									// with the trimmed certificate fields, and anything else sends
									// 742.
									cvmStartRet = UROPElibJni.CVMStart();
									switch (cvmStartRet) {
									case 0:
									case _NEED_INPUT_ONLINE_PIN:
									case _NEED_INPUT_OFFPLAIN_PIN:
										int pwdCount = UROPElibJni.CheckPinCnt();
										jsonObject.put("pwdCount", pwdCount + "");
										jsonObject.put("drivePinpad", cvmStartRet + "");

										Message msg2 = mHandler.obtainMessage(514);
										msg2.obj = jsonObject;
										mHandler.sendMessage(msg2);
										break;
									case 0x31:
										// cardholder certificate verification
										byte[] certType = new byte[0xff];
										byte[] certNo = new byte[0xff];
										UROPElibJni.GetCert(certType, certNo);

										jsonObject.put("certificateType", new String(certType).trim());
										jsonObject.put("certificateNo", new String(certNo).trim());
										jsonObject.put("drivePinpad", cvmStartRet + "");
										Message msg = mHandler.obtainMessage(514);
										msg.obj = jsonObject;
										mHandler.sendMessage(msg);
										break;
									default:
										Log.d(TAG, "icc error code " + 742);
										Message msg3 = mHandler.obtainMessage(742);
										mHandler.sendMessage(msg3);
										break;
									}

									// Back to idle, so the polling thread sleeps until a new step
									// is set.
									step = _HOLLOW;
									Log.d(TAG, "step startlernelTrade end");
								}
							}
							Log.i("bankCard", "" + step);

							Log.i("bankCard", "" + cardType);

							// Contactless card
							if (0 != (cardType & 0x400)) {
								if (step == _HOLLOW) {
									try {
										Thread.sleep(200);

									} catch (Exception e) {
										e.printStackTrace();
									}
									continue;
								} else if (step == _CHKCARD) {
									// A 0 result means a card is in the field; message 1024 is
									// sent and polling idles.
									ret = UROPElibJni.PIccCheck();
									if (ret == 0) {
										if (mHandler != null) {
											mWorkHandler.removeMessages(MESSAGE_CARD_READ_TIMEOUT);
											Message msg = mHandler.obtainMessage(1024);
											step = _HOLLOW;
											mHandler.removeMessages(65518);
											mHandler.sendMessage(msg);
										}
									}

									continue;
								} else if (step == _READPAN) {
									Log.d(TAG, "picc step == _READPAN");
									// transType 0x82 reads the balance the same way as chip type
									// 0x31, then ends the thread.
									if (transType == 0x82) {
										Log.d(TAG, "picc EC_CASH_BALANCE");
										isTrue = icPbocInit((byte) 0x01, (byte) 0x03, (byte) 0x01, (byte) 0x01, (byte) 0x31, (byte) 0x00, Long.valueOf(0));
										if (!isTrue) {
											return;
										}
										byte[] buff = new byte[128];
										ret = UROPElibJni.GetDataCmd(0x9F79, buff);
										if (ret > 0) {
											jsonObject.put("balance", bytes2HexString(buff, ret).substring(6));
											if (mHandler != null) {
												Message msg = mHandler.obtainMessage(1028);
												msg.obj = jsonObject;
												mHandler.sendMessage(msg);
											}

										} else {
											Log.d(TAG, "picc EC_CASH_BALANCE " + " error");
											if (mHandler != null) {
												Message msg = mHandler.obtainMessage(1263);
												mHandler.sendMessage(msg);
											}
										}
										return;
									}
									// The defaults of ecFlag 1 and forceOnline 0 hold for 0x81 and
									// any type not listed; the listed types get ecFlag 0 and
									// forceOnline 1.
									byte ecFlag = 0x01;
									byte forceOnline = 0x00;
									if (transType == 0x81) {
										forceOnline = 0x00;
									} else if ((transType == 0x80) || (transType == 0x86) || (transType == 0x87) || (transType == 0x88) || (transType == 0x89) || (transType == 0x90)) {
										forceOnline = 0x01;
										ecFlag = 0x00;
									}

									isTrue = icPbocInit((byte) 0x01, (byte) 0x03, ecFlag, (byte) 0x01, (byte) 0x31, forceOnline, amount.longValue());
									if (!isTrue) {
										return;
									}
									int readPPRet = UROPElibJni.ReadApp();
									if (readPPRet != 0) {
										Log.d(TAG, "icc error code " + 740);
										Message msg = mHandler.obtainMessage(740);
										mHandler.sendMessage(msg);
										return;
									}
									qCmvStartRet = -1;
									qCmvStartRet = UROPElibJni.QPbocFDDA();
									// 0x32 and 223 send 1026 with tracks, card number and field 55
									// after setting the PIN CVR to 0; 203 and 204 send 1029 with
									// amount, track 2, validTime, sequence number and balance;
									// other results send 1263.
									switch (qCmvStartRet) {
									case _NEED_INPUT_ONLINE_PIN:
									case 223:
										jsonObject.put("track1", "");
										jsonObject.put("track2", getTrack2());
										jsonObject.put("track3", "");
										jsonObject.put("cardNo", getCarNo());
										UROPElibJni.SetPinCVR(0);
										jsonObject.put("field55", getF55ForOnlineTx());
										jsonObject.put("drivePinpad", qCmvStartRet);
										Message msg1 = mHandler.obtainMessage(1026);
										msg1.obj = jsonObject;
										mHandler.sendMessage(msg1);
										break;
									case 203:
									case 204:

										String file55 = getF55ForOnlineTx();
										String track2 = getTrack2();
										jsonObject.put("amount", amount);
										jsonObject.put("field55", file55);
										jsonObject.put("track2", track2);
										if (track2 != null) {
											int index = track2.indexOf("=");
											if (index != -1) {
												String validTime = track2.substring(index + 1, index + 5);
												jsonObject.put("validTime", validTime);
											}
										} else {
											jsonObject.put("validTime", "");

										}
										String cardSeqNo = GetTlv(0x5F34);
										cardSeqNo = FormatWithZero(cardSeqNo, "000");
										jsonObject.put("cardSeqNo", cardSeqNo);
										String balance = GetTlv(0x9F6B);
										jsonObject.put("balance", balance);
										// no balance in the card data: read it with a separate query
										if (TextUtils.isEmpty(balance)) {
											// The balance query reruns icPbocInit; if that fails
											// it has already sent 737, and the break skips message
											// 1029.
											isTrue = icPbocInit((byte) 0x01, (byte) 0x03, (byte) 0x01, (byte) 0x01, (byte) 0x31, (byte) 0x00, Long.valueOf(0));

											if (!isTrue) {
												break;
											}
											byte[] buff = new byte[128];
											ret = UROPElibJni.GetDataCmd(0x9F79, buff);
											if (ret > 0) {
												jsonObject.put("balance", bytes2HexString(buff, ret).substring(6));
											} else {
												jsonObject.put("balance", "");
											}
										}
										Message msg = mHandler.obtainMessage(1029);
										msg.obj = jsonObject;
										mHandler.sendMessage(msg);
										break;

									default:
										Message msg2 = mHandler.obtainMessage(1263);
										mHandler.sendMessage(msg2);
										break;
									}
									Log.d(TAG, "picc step startKernelTrade end");
									step = _HOLLOW;
								} else if (step == _CARDHODERPROC) {
									// Sends field 55 again as 1027 only when the earlier QPbocFDDA
									// result was 0x32 or 223; the return then ends the thread.
									if (qCmvStartRet == _NEED_INPUT_ONLINE_PIN || qCmvStartRet == 223) {
										UROPElibJni.SetPinCVR(0);

										String file55 = getF55ForOnlineTx();
										jsonObject.put("field55", file55);
										Message msg1 = mHandler.obtainMessage(1027);
										msg1.obj = jsonObject;
										mHandler.sendMessage(msg1);
										step = _HOLLOW;
										return;

									}

								}
							}

						} catch (Exception e) {
							// Any exception in a pass sends 65519 with the current JSON and ends
							// the thread.
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage(65519);
								msg.obj = jsonObject;
								mHandler.sendMessage(msg);
							}
							e.printStackTrace();
							return;

						}

					}

				}
			}

		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MESSAGE_CARD_START:
				synchronized (readCardEvent) {
					readCardNotified = true;
					readCardEvent.notify();
				}
				break;
			case MESSAGE_CARD_STOP:
				mWorkHandler.removeMessages(MESSAGE_CARD_READ_TIMEOUT);
				readCardNotified = false;
				readNotify.interrupt();
				if (readCardQuit) {
					getLooper().quit();
				}
				break;
			case MESSAGE_CARD_READ_TIMEOUT:
				readCardNotified = false;
				readNotify.interrupt();
				break;
			default:
				break;

			}
		}

	}

	/**
	 * Hex-encodes bytes up to blen, e.g. {0x0A, 0xFF} with blen 2 gives "0AFF"; the count is
	 * checked after each append, so a non-empty array yields at least one byte.
	 */
	public static String bytes2HexString(byte[] bytes, int blen) {
		String ret = "";
		int i = 0;
		for (byte b : bytes) {
			String hex = Integer.toHexString(b & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
			i++;
			if (i >= blen) {
				break;
			}
		}
		return ret;
	}

	@SuppressLint("DefaultLocale")
	private String[] getMagCardInfo(byte[] Tracks) {
		int len = Tracks.length;
		String cardInfo[] = new String[6];
		for (int i = 0; i < len; i++) {
			int Tlen;
			if (Tracks[i] == (byte) 0xD1 && i + 1 < len) {
				i++;
				Tlen = Tracks[i] & 0xFF;
				i++;
				Tlen = Math.min(Tlen, len - i);
				byte Btrack1[] = new byte[Tlen];
				System.arraycopy(Tracks, i, Btrack1, 0, Tlen);
				cardInfo[0] = new String(Btrack1);
				i += Tlen;
			}

			if (i + 1 < len && Tracks[i] == (byte) 0xD2) {
				i++;
				Tlen = Tracks[i] & 0xFF;
				i++;
				Tlen = Math.min(Tlen, len - i);
				byte[] Btrack2 = new byte[Tlen];
				System.arraycopy(Tracks, i, Btrack2, 0, Tlen);
				String trackTwo = new String(Btrack2);

				cardInfo[1] = trackTwo;
				// Track 2 "1234=25121010" gives card number "1234", validTime "2512" and service
				// code "101"; each part is set only if the string is long enough.
				int index = trackTwo.indexOf("=");
				if (index != -1) {
					String pan = trackTwo.substring(0, index);
					cardInfo[3] = pan;
					if (trackTwo.length() >= index + 5) {
						String validTime = trackTwo.substring(index + 1, index + 5);
						cardInfo[4] = validTime;
					}
					if (trackTwo.length() >= index + 8) {
						String seviceCode = trackTwo.substring(index + 5, index + 8);
						cardInfo[5] = seviceCode;
					}
				}
				i += Tlen;
			}
			if (i + 1 < len && Tracks[i] == (byte) 0xD3) {
				i++;
				Tlen = Tracks[i] & 0xFF;
				i++;
				Tlen = Math.min(Tlen, len - i);
				byte Btrack3[] = new byte[Tlen];
				System.arraycopy(Tracks, i, Btrack3, 0, Tlen);
				cardInfo[2] = new String(Btrack3);
				i += Tlen;
			}

		}
		return cardInfo;
	}

	/**
	 * Tag 0x57 hex uses 'D' as the separator and 'F' as padding, so e.g. "1234D2512F" becomes
	 * "1234=2512"; any failure gives "".
	 */
	private String getTrack2() {
		String track2;
		try {
			track2 = GetTlv(0x57).replace("D", "=").replace("F", "");
		} catch (Exception e) {
			e.printStackTrace();
			track2 = "";
		}
		return track2;

	}

	/**
	 * The part before '=', e.g. "1234" from "1234=2512"; an empty track 2 gives "".
	 */
	private String getCarNo() {
		String cardNo;
		try {
			cardNo = getTrack2().split("=")[0];
		} catch (Exception e) {
			e.printStackTrace();
			cardNo = "";
		}
		return cardNo;
	}

	/**
	 * Reads a tag from the kernel into a 255-byte buffer and returns it as hex; a length of 0 or
	 * less gives "".
	 */
	public static String GetTlv(int Tag) {
		byte[] outDate = new byte[255];
		int len = UROPElibJni.GetTlv(Tag, outDate);
		String valueTlv = "";
		if (len > 0) {
			valueTlv = bytes2HexString(outDate, len);
		} else {
			valueTlv = "";
		}
		return valueTlv;

	}

	private String bytes2HexString(byte[] bytes) {
		String ret = "";
		for (byte b : bytes) {
			String hex = Integer.toHexString(b & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	 * Reads online field 55 data, clamps the reported length to the 256-byte buffer and converts
	 * it with Funs.BcdToAsc into twice as many characters, e.g. 40 bytes give an 80-character
	 * string; a length of 0 gives "".
	 */
	public static String getF55ForOnlineTx() {
		int[] IccDatasLen = new int[2];
		byte[] ICCDatas = new byte[256];
		UROPElibJni.GetF55ForOnlineTx(ICCDatas, IccDatasLen);
		if (IccDatasLen[0] > ICCDatas.length) IccDatasLen[0] = ICCDatas.length;
		String s = "";
		if (IccDatasLen[0] > 0) {
			int Bcdlen = IccDatasLen[0];
			int Aclen = Bcdlen * 2;
			byte ICCDatasAsc[] = new byte[Aclen];
			Funs.BcdToAsc(ICCDatasAsc, ICCDatas, Aclen);
			s = new String(ICCDatasAsc);
		}
		return s;

	}
	/**
	 * Sets up the kernel for one transaction and picks an application. initTrans and
	 * CreateAppLists must both return 0, GetManyApps must return a positive count, and AppSel(0)
	 * must succeed. Each failure sends 737 to the caller and returns false.
	 */
	private boolean icPbocInit(byte tranSetType, byte tranFlowSel, byte ecFlag, byte tranTermCapabilityCVM, byte cardisSM, byte bForceOnline, Long AuthAmt) {
		int initTransRet = UROPElibJni.initTrans(tranSetType, tranFlowSel, ecFlag, tranTermCapabilityCVM, (byte) 0, bForceOnline, AuthAmt);
		int createAppRet = UROPElibJni.CreateAppLists();
		if (initTransRet != 0 || createAppRet != 0) {
			Log.d(TAG, "initTrans:" + initTransRet + ",CreateAppLists:" + createAppRet);
			Log.d(TAG, "icc error code " + 737);
			Message msg = mHandler.obtainMessage(737);
			mHandler.sendMessage(msg);
			return false;
		} else {
			byte[] retByte = new byte[256];
			int appIndex = 0;
			int getManyAppsRet = UROPElibJni.GetManyApps(retByte);
			if (getManyAppsRet <= 0) {
				Log.d(TAG, "GetManyApps:" + getManyAppsRet);
				Message msg = mHandler.obtainMessage(737);
				mHandler.sendMessage(msg);
				return false;
			}
			// always selects the first application in the list
			int appSelRet = UROPElibJni.AppSel(appIndex);
			if (appSelRet != 0) {
				Log.d(TAG, "AppSel:" + appSelRet);
				Log.d(TAG, "icc error code " + 737);
				Message msg = mHandler.obtainMessage(737);
				mHandler.sendMessage(msg);
				return false;
			}
		}
		return true;
	}
}
