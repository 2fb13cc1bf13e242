/*
 * Drives a card reader for payment transactions. It opens the reader library and runs a background
 * polling thread that detects magnetic-stripe, IC and RFID cards. Each result goes to a
 * caller-supplied Handler as a Message, usually with a JSONObject in obj. The caller sets the
 * order: init starts polling in the card-check step, startKernelTrade moves a detected chip card
 * to the read step, continueKernelTrade moves it to cardholder processing, endKernelTrade hands
 * the host response back, and fini closes everything. The step field, along with cardType,
 * transType, amount and pwd, is shared between these calls and the reader thread, which acts on
 * whatever step it finds on each pass.
 */
package com.meldavo.smartpos.porting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.jniexport.UROPElibJni;
import com.selderix.pos.utils.common.Files;
import com.selderix.pos.utils.funs.Funs;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardManager {
	/**
	 * Receives every result and error as a Message, and results posted here carry a JSONObject in
	 * obj. init sets it and fini nulls it; several send sites check it for null first.
	 */
	protected Handler mHandler = null;
	protected Context mContext = null;

	private static final String TAG = "BankCardManager";

	/**
	 * Reader-thread state: _CHKCARD polls for a card, _READPAN reads the chip application and card
	 * number, _CARDHODERPROC finishes PIN handling and risk analysis, and _HOLLOW idles between
	 * caller requests.
	 */
	private static final int _HOLLOW = 0;
	private static final int _CHKCARD = 1;
	private static final int _READPAN = 2;
	private static final int _CARDHODERPROC = 3;

	/**
	 * Values of cvmStartRet and qCmvStartRet that call for an online or offline PIN; the
	 * cardholder step branches on them.
	 */
	static final int _NEED_INPUT_ONLINE_PIN = 50;
	static final int _NEED_INPUT_OFFPLAIN_PIN = 51;

	/**
	 * Bit mask tested against MessageConstant.MSG_READER_MSR, MSG_READER_IC and MSG_READER_RFID;
	 * each set bit enables that reader's branch in the polling loop.
	 */
	private int cardType = 0;

	/**
	 * 1 when TransInfo.hasPwd is set, 0 otherwise; passed to SetPinCVR for an online PIN.
	 */
	private int pinMod = 1;

	/**
	 * Kept from the read step so the later cardholder step can branch on them; -1 means no result
	 * yet.
	 */
	private int cvmStartRet = -1;
	private int qCmvStartRet = -1;

	/**
	 * Written by the public methods on the caller's thread and by the reader thread, which resets
	 * it to _HOLLOW after finishing a step.
	 */
	private int step = _HOLLOW;

	private int transType;

	private Long amount;

	private String pwd;

	/**
	 * What codes for WorkHandler; the reader thread also sends the literal 2, which is
	 * MESSAGE_CARD_STOP.
	 */
	private static final int MESSAGE_CARD_START = 0x01;
	private static final int MESSAGE_CARD_STOP = 0x02;
	private static final int MESSAGE_CARD_READ_TIMEOUT = 0x03;

	WorkHandler mWorkHandler;
	WorkHandlerThread mWorkHandlerThread;

	/**
	 * Opens the library and readers, replaces any running reader thread with a fresh one, starts
	 * polling in _CHKCARD and arms an optional timeout; always returns true. handler and
	 * mTransInfo are used without null checks.
	 */
	public boolean init(Handler handler, Context ctx, TransInfo mTransInfo) {
		Log.d(TAG, "readCard:init() " + Process.myPid());
		boolean ret = true;
		Message msg = new Message();
		mHandler = handler;
		mContext = ctx;

		step = _CHKCARD;
		cardType = mTransInfo.cardType;

		// Opens the library, points its log at the file Files.createFile prepares, then opens the
		// IC, stripe and contactless readers; fini closes the same readers.
		UROPElibJni.GMax3250Open();
		Files.createFile(ctx);
		UROPElibJni.SETPath(Files.logFileData.getBytes(), Files.logFileData.getBytes().length);
		UROPElibJni.LogOutEnable(1);
		UROPElibJni.SleepEnableSuspend(0);

		UROPElibJni.ICCOpen();
		UROPElibJni.MagCardOpen();
		UROPElibJni.PIccOpen();
		UROPElibJni.PEDatasInit();

		// Stops a previous reader: MESSAGE_CARD_STOP is queued before quitSafely, which still
		// delivers messages already due, so the old handler clears its flag and interrupts its
		// polling thread.
		if (mWorkHandlerThread != null) {
			if (mWorkHandler != null) {
				Message m = new Message();
				m.what = MESSAGE_CARD_STOP;
				mWorkHandler.sendMessage(m);
			}

			mWorkHandlerThread.quitSafely();
			mWorkHandlerThread = null;
		}
		// The constructor starts the thread and waits for its Looper; startThread then builds
		// mWorkHandler, which starts the polling thread. This must precede the start message
		// below, which targets mWorkHandler.
		mWorkHandlerThread = new WorkHandlerThread("CARD");
		mWorkHandlerThread.startThread();

		Message m = Message.obtain(mWorkHandler, MESSAGE_CARD_START);
		mWorkHandler.sendMessage(m);

		// A timeOut of 0 or less disables the timeout; otherwise MSG_READER_ERR_TIMEOUT arrives
		// after timeOut seconds (60 gives 60000 ms) unless a card detection or fini removes it
		// first.
		if (mTransInfo.timeOut > 0) {
			msg.what = MessageConstant.MSG_READER_ERR_TIMEOUT;
			mHandler.sendMessageDelayed(msg, mTransInfo.timeOut * 1000);
		}
		return ret;
	}

	/**
	 * Moves a detected card to _READPAN, where the reader thread reads the application data. When
	 * the IC bit is set and ICCCheck returns nonzero, it sends MSG_IC_ERR_PUSHOUT_CARD, leaves the
	 * step unchanged and returns false.
	 */
	public boolean startKernelTrade(TransInfo mTransInfo) {
		boolean ret = true;

		cardType = mTransInfo.cardType;
		transType = mTransInfo.transType;

		// An unparsable amount sends message 8431 and leaves amount at its previous value (null on
		// first use), but the trade still goes on.
		try {
			amount = Long.parseLong(mTransInfo.amount);
		} catch (Exception e) {
			Message msg = mHandler
					.obtainMessage(8431);
			mHandler.sendMessage(msg);
			Log.i(TAG, "输入金额格式错误");
		}

		Log.d(TAG, "readCard:startKernelTrade() cardType: " + cardType
				+ " transType: " + transType);

		// Stays 0 when the IC bit is clear, so a contactless-only trade always advances.
		int status = 0;
		if ((cardType & MessageConstant.MSG_READER_IC) != 0) {
			byte[] iccCheckBuf = new byte[4];

			status = UROPElibJni.ICCCheck(iccCheckBuf);
			if (status != 0) {
				Message msg = mHandler
						.obtainMessage(MessageConstant.MSG_IC_ERR_PUSHOUT_CARD);
				mHandler.sendMessage(msg);
				ret = false;
			}
		}

		if (status == 0) {
			step = _READPAN;
		}
		return ret;
	}

	/**
	 * Stores the PIN inputs and moves the card to _CARDHODERPROC; the reader thread then applies
	 * the PIN according to the stored CVM result and runs risk analysis. The card check and false
	 * return match startKernelTrade.
	 */
	public boolean continueKernelTrade(TransInfo mTransInfo) {
		boolean ret = true;

		cardType = mTransInfo.cardType;
		transType = mTransInfo.transType;
		pinMod = mTransInfo.hasPwd ? 1 : 0;
		pwd = mTransInfo.pwd;

		Log.d(TAG, "continueKernelTrade() cardType: " + cardType
				+ " transType: " + transType);

		int status = 0;
		if ((cardType & MessageConstant.MSG_READER_IC) != 0) {
			byte[] iccCheckBuf = new byte[4];
			status = UROPElibJni.ICCCheck(iccCheckBuf);
			if (status != 0) {
				Message msg = mHandler
						.obtainMessage(MessageConstant.MSG_IC_ERR_PUSHOUT_CARD);
				mHandler.sendMessage(msg);
				ret = false;
			}
		}
		if (status == 0) {
			step = _CARDHODERPROC;
		}

		return ret;
	}

    /**
     * Passes the host's field 55 response to the library and returns the outcome: success is "1"
     * only when SetProcF55 returns 0, and retField55 holds the script result as hex or is empty. A
     * null respField55 or a JSON error gives success "0".
     */
    public JSONObject endKernelTrade(TransInfo mTransInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            cardType = mTransInfo.cardType;
            transType = mTransInfo.transType;
            if (mTransInfo.respField55 != null) {
                int outResult = UROPElibJni.SetProcF55(mTransInfo.respField55,
                        mTransInfo.respField55.length);

                if (outResult != 0) {
                    jsonObject.put("success", "0");
                    jsonObject.put("retField55", "");
                } else {
                    // transType 132 also needs GetScriptOK to return 0; otherwise the result
                    // carries errMsg and returns at once.
                    if (transType == 132) {
                        int iret = UROPElibJni.GetScriptOK();
                            if (iret != 0) {
                            jsonObject.put("success", "0");
                            jsonObject.put("retField55", "");
                            jsonObject.put("errMsg", "圈存脚本执行失败");

                            return jsonObject;
                        }
                    }
                    jsonObject.put("success", "1");
                    // len[0] receives the byte count, so only that many bytes of the buffer are
                    // hex-encoded; a 3-byte result gives 6 characters.
                    byte[] outDate = new byte[255];
                    int[] len = new int[2];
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
            // Falls back to a failure result if building the object threw.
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
	 * Removes the pending timeout, drops the Handler and Context, returns to _HOLLOW, closes the
	 * readers and library, and stops the polling thread the same way init does.
	 */
	public void fini() {
		Log.d(TAG, "readCard:fini() " + Process.myPid());
		if (mHandler != null) {
			mHandler.removeMessages(MessageConstant.MSG_READER_ERR_TIMEOUT);
		}
		mHandler = null;
		mContext = null;

		step = _HOLLOW;

		UROPElibJni.ICCClose();
		UROPElibJni.MagCardClose();
		UROPElibJni.PIccClose();
		UROPElibJni.GMax3250Close();

		if (mWorkHandlerThread != null) {
			if (mWorkHandler != null) {
				Message m = new Message();
				m.what = MESSAGE_CARD_STOP;
				mWorkHandler.sendMessage(m);
			}

			mWorkHandlerThread.quitSafely();
			mWorkHandlerThread = null;
		}

	}

	/**
	 * Created lazily with double-checked locking; volatile lets other threads see the fully built
	 * instance.
	 */
	static private volatile BankCardManager singleton;
	static public BankCardManager getInstance() {
		if (singleton == null) {
			synchronized (BankCardManager.class) {
				if (singleton == null) {
					singleton = new BankCardManager();
				}
			}
		}
		return singleton;
	}

	private BankCardManager() {

	}

	/**
	 * Decodes as GBK; null input gives null, and if that charset is unavailable the platform
	 * default is used.
	 */
	static private String toString(byte[] bytes) {
		String s = null;
		try {
			s = null == bytes ? null : new String(bytes, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			s = new String(bytes);
		}

		return s;
	}

	/**
	 * Zero-pads a decimal string to the pattern's width: with "000", "1" gives "001" and "12"
	 * gives "012". Any value Integer.parseInt rejects, such as "0A", yields an empty string.
	 */
	private String FormatWithZero(String value, String format) {
		String s = "";

		try {
			Integer intValue = Integer.parseInt(value);
			DecimalFormat df = new DecimalFormat(format);
			s = df.format(intValue);
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Uppercase hex, two characters per byte: {0x0A, 0xFF} gives "0AFF".
	 */
	private String bytes2HexString(byte[] data) {
		String ret = "";
		for (byte element : data) {
			String hex = Integer.toHexString(element & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	 * Splits raw stripe output into strings: indexes 0 to 2 hold tracks 1 to 3, and when track 2
	 * contains '=' index 3 holds the card number, 4 the next four characters and 5 the three after
	 * those. Absent entries stay null.
	 */
	@SuppressLint("DefaultLocale")
	private String[] getMagCardInfo(byte[] tracks) {
		String[] cardInfo = new String[6];

		int len = tracks.length;
		int i = 0;
		byte[] Btrack1;
		byte[] Btrack2;
		byte[] Btrack3;

		String trackTwo;

		// 0xD1/0xD2/0xD3 mark track 1/2/3 data, each followed by a length byte
		byte ichar1 = (byte) Integer.parseInt("D1", 16);
		byte ichar2 = (byte) Integer.parseInt("D2", 16);
		byte ichar3 = (byte) Integer.parseInt("D3", 16);

		// Each pass takes at most one block per marker, in the order 1, 2, 3, then skips one byte;
		// bytes matching no marker are stepped over one at a time.
		while (i < len) {
			int trackLen;

			if (i < len && tracks[i] == ichar1) {
				if (++i >= len)
					break;
				// The length byte is read unsigned and clamped to the bytes left, so a truncated
				// block copies only what is present.
				trackLen = tracks[i++] & 0xFF;
				if (trackLen > 512)
					trackLen = 512;
				if (trackLen > len - i)
					trackLen = len - i;
				Btrack1 = new byte[trackLen];
				System.arraycopy(tracks, i, Btrack1, 0, trackLen);

				cardInfo[0] = new String(Btrack1);
				i += trackLen;
			}

			if (i < len && tracks[i] == ichar2) {
				if (++i >= len)
					break;
				trackLen = tracks[i++] & 0xFF;
				if (trackLen > 512)
					trackLen = 512;
				if (trackLen > len - i)
					trackLen = len - i;
				Btrack2 = new byte[trackLen];
				System.arraycopy(tracks, i, Btrack2, 0, trackLen);

				trackTwo = new String(Btrack2);
				cardInfo[1] = trackTwo;
				// For "1234567890123456=25121011234", cardNo is "1234567890123456", validTime
				// "2512" and seviceCode "101". Fewer than seven characters after '=' make
				// substring throw, which the reader loop reports as MSG_READER_ERR_GENERAL.
				int index = trackTwo.indexOf("=");
				if (index != -1) {
					String pan = trackTwo.substring(0, index);
					cardInfo[3] = pan;
					String validTime = trackTwo.substring(index + 1, index + 5);
					cardInfo[4] = validTime;
					String seviceCode = trackTwo.substring(index + 5, index + 8);
					cardInfo[5] = seviceCode;
				}
				i += trackLen;
			}

			if (i < len && tracks[i] == ichar3) {
				if (++i >= len)
					break;
				trackLen = tracks[i++] & 0xFF;
				if (trackLen > 512)
					trackLen = 512;
				if (trackLen > len - i)
					trackLen = len - i;
				Btrack3 = new byte[trackLen];
				System.arraycopy(tracks, i, Btrack3, 0, trackLen);
				cardInfo[2] = new String(Btrack3);
				i += trackLen;
			}

			i++;
		}

		return cardInfo;
	}

	/**
	 * Hex of the tag value with each 'D' turned into '=' and each 'F' removed: "1234D2512F"
	 * becomes "1234=2512". Any exception gives an empty string.
	 */
	private String getTrack2(){
		String s;
		try {
			s = GetTlv(87).replace("D", "=").replace("F", "");
		} catch (Exception e) {

			e.printStackTrace();
			s = "";
		}
		return s;
	}

	/**
	 * The text before the first '='; without '=' it is the whole track string.
	 */
	private String getCarNo(){
		String s ;

		try{
			 s = (getTrack2().split("="))[0];
		}catch(Exception e){
			e.printStackTrace();
			s = "";
		}
		return s;
	}

	/**
	 * A reported length of 0 or less gives an empty string, otherwise that many bytes as uppercase
	 * hex.
	 */
	public static String GetTlv(int tag) {
		byte[] outDate = new byte[255];
		int len = UROPElibJni.GetTlv(tag, outDate);
		return len > 0 ? bytes2HexString(outDate, len) : "";
	}

	/**
	 * Stops after blen bytes, trimming unused buffer space: {0x9F, 0x79, 0x00} with blen 2 gives
	 * "9F79".
	 */
	public static String bytes2HexString(byte[] data, int blen) {
		String ret = "";
		int i = 0;
		for (byte element : data) {
			String hex = Integer.toHexString(element & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
			if (++i >= blen)
				break;
		}
		return ret;
	}

	/**
	 * Returns the online field 55 data as ASCII, two characters per byte, or an empty string when
	 * the reported length is 0 or less.
	 */
	public static String getF55ForOnlineTx() {
		int[] IccDatasLen = new int[2];
		int bcdLen;
		byte[] ICCDatas = new byte[256];

		UROPElibJni.GetF55ForOnlineTx(ICCDatas, IccDatasLen);
		if (IccDatasLen[0] > 512) {
			IccDatasLen[0] = 512;
		}
		if (IccDatasLen[0] > 0) {
			bcdLen = IccDatasLen[0];
			byte[] ICCDatasAsc = new byte[bcdLen * 2];
			Funs.BcdToAsc(ICCDatasAsc, ICCDatas, bcdLen * 2);
			return new String(ICCDatasAsc);
		}
		return "";
	}

	/**
	 * initTrans and CreateAppLists both run before either result is checked, then application
	 * index 0 is selected. Any nonzero result sends MSG_IC_ERR_SELECTAPP and returns false.
	 */
	private boolean icPbocInit(byte cardMode, byte flow, byte ectsi,
			byte cardisSM, byte T9C, byte bForceOnline, Long AuthAmt) {
		boolean result = false;

		int iRet = UROPElibJni.initTrans(cardMode, flow, ectsi, cardisSM,
				(byte) 0, bForceOnline, AuthAmt);
		int iRet2 = UROPElibJni.CreateAppLists();
		if (iRet != 0 || iRet2 != 0) {
			Log.d(TAG, "initTrans:" + iRet + ",CreateAppLists:" + iRet2);
			Log.d(TAG, "icc error code 737");
			Message msg = mHandler
					.obtainMessage(MessageConstant.MSG_IC_ERR_SELECTAPP);
			mHandler.sendMessage(msg);
			return result;
		}

		int idx = 0;
		int b = UROPElibJni.AppSel(idx);
		if (b != 0) {
			Log.d(TAG, "AppSel:" + b);

			Log.d(TAG, "icc error code 737");
			Message msg = mHandler
					.obtainMessage(MessageConstant.MSG_IC_ERR_SELECTAPP);
			mHandler.sendMessage(msg);

			return result;
		}

		result = true;
		return result;
	}

	/**
	 * Runs on the WorkHandlerThread's Looper and turns start and stop messages into the flag and
	 * interrupt that control the polling thread.
	 */
	private class WorkHandler extends Handler {
		/**
		 * Monitor for readCardNotified: the polling thread waits on it until MESSAGE_CARD_START
		 * sets the flag and notifies.
		 */
		private final Object readCardEvent = new Object();
		private boolean readCardNotified = false;

		private MSRCardThread readNotify = new MSRCardThread();

		/**
		 * Polls the enabled readers and acts on the current step on each pass. Returning from run
		 * ends polling for good; a later init builds a new handler and thread.
		 */
		private class MSRCardThread extends Thread {
			byte[] strip = new byte[2];
			byte[] tracks = new byte[256];

			/**
			 * One object gathers fields across steps, so cardNo and track2 from the read step
			 * remain in the cardholder step's result.
			 */
			JSONObject jsonObject = new JSONObject();

			@Override
			public void run() {
				super.run();

				Log.d(TAG, "readCard: " + Process.myPid());
				int[] f55Result = new int[2];
				while (true) {
					// The lock is held for one pass and released at its end or on continue, so
					// handleMessage can take it. An interrupt while waiting returns from run.
					synchronized (readCardEvent) {
						while (!readCardNotified) {
							try {
								readCardEvent.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
						}

						try {

							// Stripe cards are reported only in the card-check step, and only when
							// the stripe check shows data and the tracks read successfully.
							if (step == _CHKCARD
									&& (cardType & MessageConstant.MSG_READER_MSR) != 0
									&& UROPElibJni.MagCardCheck(strip) == 0
									&& strip[0] != 0x00
									&& strip[0] != 0x00
									&& UROPElibJni.MagCardGetTracks(tracks) == 0) {

								String[] cardInfo = getMagCardInfo(tracks);
								// A swipe without track 2 is ignored and polling goes on.
								if (cardInfo[1] != null
										&& !cardInfo[1].equals("")) {
									Message msg = mHandler
											.obtainMessage(MessageConstant.MSG_READER_MSR);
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
										jsonObject
												.put("validTime", cardInfo[4]);
									}

									if (cardInfo[5] == null) {
										jsonObject.put("seviceCode", "");
									} else {
										jsonObject.put("seviceCode",
												cardInfo[5]);
									}

									// Sends MESSAGE_CARD_STOP to this handler, which clears the
									// flag and interrupts this thread after a swipe is reported;
									// the pending timeout is removed before the result goes out.
									if (mHandler != null) {
										mWorkHandler.sendEmptyMessage(2);

										mHandler.removeMessages(MessageConstant.MSG_READER_ERR_TIMEOUT);

										msg.obj = jsonObject;
										mHandler.sendMessage(msg);
									}
								}
							}

							// With the IC bit set, _HOLLOW sleeps 200 ms and continues, which also
							// skips the RFID branch for that pass.
							if ((cardType & MessageConstant.MSG_READER_IC) != 0) {

								if (step == _HOLLOW) {
									try {
										Thread.sleep(200);
									} catch (Exception e) {
										e.printStackTrace();
									}
									continue;
								} else if (step == _CHKCARD) {
									byte[] iccCheckBuf = new byte[4];

									// A card counts as present only when ICCCheck returns 0 and
									// the first status byte is 0x01; the step then idles until
									// startKernelTrade.
									if (UROPElibJni.ICCCheck(iccCheckBuf) == 0
											&& iccCheckBuf[0] == 0x01) {
										Message msg = mHandler
												.obtainMessage(MessageConstant.MSG_READER_IC);

										if (mHandler != null) {
											mHandler.removeMessages(MessageConstant.MSG_READER_ERR_TIMEOUT);
											mHandler.sendMessage(msg);
										}
										step = _HOLLOW;
									}
								}

								else if (step == _READPAN) {
									boolean isTrue;
									// transType 49 reads only the 0x9F79 value with a zero amount
									// and ends the thread; 48 and other types go on to the full
									// read with different initTrans flags.
									if (transType == 49) {
										isTrue = icPbocInit((byte) 0x00,
												(byte) 0x02, (byte) 0x01,
												(byte) 0x01, (byte) 0x00,
												(byte) 0x00, 0L);
										if (!isTrue) {
											return;
										}
										byte[] b = new byte[128];
										int i = UROPElibJni.GetDataCmd(0x9F79,
												b);
										// The balance is the hex reply minus its first six
										// characters: a 9-byte reply gives 18 characters and keeps
										// the last 12. A length of 0 or less sends 1263.
										if (i > 0) {
											jsonObject.put("balance",
													bytes2HexString(b, i)
															.substring(6));
											if (mHandler != null) {
												Message msg = mHandler
														.obtainMessage(1028);

												msg.obj = jsonObject;
												mHandler.sendMessage(msg);
											}
										} else {
											Log.d(TAG,
													"picc EC_CASH_BALANCE  error");
											if (mHandler != null) {
												Message msg = mHandler
														.obtainMessage(1263);
												mHandler.sendMessage(msg);
											}
										}

										return;
									}else if(transType == 48){
										isTrue = icPbocInit((byte) 0x00,
												(byte) 0x01, (byte) 0x01,
												(byte) 0x01, (byte) 0x00,
												(byte) 0x00, amount);
										if (!isTrue) {
											return;
										}
									}else{
										Log.d(TAG, "step startlernelTrade");

										isTrue = icPbocInit((byte) 0x00,
												(byte) 0x01, (byte) 0x00,
												(byte) 0x01, (byte) 0x00,
												(byte) 0x01, amount);
										if (!isTrue) {
											return;
										}
									}

									// Both calls run before either result is checked; a failure of
									// either sends MSG_IC_ERR_OFFDATAAUTH and ends the thread.
									int readPPRet = UROPElibJni.ReadApp();
									int cardAuthRet = UROPElibJni.CardAuth();

									if (readPPRet != 0 || cardAuthRet != 0) {
										Log.d(TAG, "icc error code 740");
										Message msg = mHandler.obtainMessage(MessageConstant.MSG_IC_ERR_OFFDATAAUTH);
										mHandler.sendMessage(msg);

										return;
									}
									UROPElibJni.ProcRestric();

									try {
										String track2 = getTrack2();

										// With no track 2 data, a nonzero ICCCheck sends
										// MSG_IC_ERR_PUSHOUT_CARD; otherwise
										// MSG_IC_ERR_READAPPDATA is sent.
										if (track2.equals("")) {
											byte[] iccCheckBuf = new byte[4];

											if (UROPElibJni
													.ICCCheck(iccCheckBuf) != 0) {
												Log.d(TAG,"icc error code 749");
												Message msg = mHandler.obtainMessage(MessageConstant.MSG_IC_ERR_PUSHOUT_CARD);
												mHandler.sendMessage(msg);

												return;
											} else {
												Log.d(TAG,"icc error code 739");
												Message msg = mHandler
														.obtainMessage(MessageConstant.MSG_IC_ERR_READAPPDATA);
												mHandler.sendMessage(msg);

												return;
											}
										} else {

											// For track 2 "1234567890123456=2512101", cardNo is
											// the part before '=' and validTime the next four
											// characters, "2512".
											int index = track2.indexOf("=");

											if (index != -1) {
												String pan = track2.substring(
														0, index);
												jsonObject.put("cardNo", pan);

												jsonObject.put("track2", track2);

												String dateEx = track2
														.substring(
																index + 1,
																index + 5);
												jsonObject.put("validTime",
														dateEx);
											}
										}
									} catch (Exception e) {

										jsonObject.put("cardNo", "");
									}
									

									cvmStartRet = -1;
									cvmStartRet = UROPElibJni.CVMStart();
									// Results 0, 50 and 51 add the PIN try count, and 0x31 adds
									// certificate type and number; both send MSG_IC_GET_CARDNO_OK
									// with drivePinpad set to the result. Anything else sends
									// MSG_IC_ERR_CARDHOLDERAUTH.
									switch (cvmStartRet) {
									case 0:
									case _NEED_INPUT_ONLINE_PIN:
									case _NEED_INPUT_OFFPLAIN_PIN:

										int b = UROPElibJni.CheckPinCnt();
										jsonObject.put("pwdCount",
												"" + b);
										jsonObject.put("drivePinpad",
												"" + cvmStartRet);

										Message msg2 = mHandler
												.obtainMessage(MessageConstant.MSG_IC_GET_CARDNO_OK);

										msg2.obj = jsonObject;
										mHandler.sendMessage(msg2);

										break;

									case 0x31:

										byte[] certificateTypeBuf = new byte[255];
										byte[] certificateNoBuf = new byte[255];

										UROPElibJni.GetCert(
												certificateTypeBuf,
												certificateNoBuf);

										jsonObject.put("certificateType", new String(
												certificateTypeBuf).trim());

										jsonObject.put("certificateNo", new String(
												certificateNoBuf).trim());

										jsonObject.put("drivePinpad", ""
												+ cvmStartRet);

										Message msg = mHandler
												.obtainMessage(MessageConstant.MSG_IC_GET_CARDNO_OK);

										msg.obj = jsonObject;
										mHandler.sendMessage(msg);

										break;

									default:
										Log.d(TAG, "icc error code 742");
										Message msg3 = mHandler.obtainMessage(MessageConstant.MSG_IC_ERR_CARDHOLDERAUTH);
										mHandler.sendMessage(msg3);

										break;
									}

									// Idles until continueKernelTrade sets _CARDHODERPROC.
									step = _HOLLOW;
									Log.d(TAG, "step startlernelTrade end");
								}

								else if (step == _CARDHODERPROC) {
									// Applies the PIN chosen by the stored CVMStart result: an
									// online PIN records pinMod, and an offline PIN passes pwd
									// when it is non-empty. pwd must be non-null in that case.
									switch (cvmStartRet) {
									case _NEED_INPUT_ONLINE_PIN:
										UROPElibJni.SetPinCVR(pinMod);
										break;
									case _NEED_INPUT_OFFPLAIN_PIN:
										
										if (pwd.length() > 0) {
											UROPElibJni.ProcOfflinePlantPin(
													pwd.getBytes(),
													pwd.length());
										}
										break;
									default:
										
										break;
									}

									int proRiskRet = UROPElibJni.ProcRiskActAnalyse();
									Log.i(TAG, "ProcRiskActAnalyse" + proRiskRet);
									// 0xcb and 0xcc send message 1029 with field 55, track 2,
									// balance, amount, expiry and sequence number; 0xdf sends 515
									// with an empty pinBlock; any other result sends
									// MSG_IC_ERR_CARDHOLDERAUTH.
									switch (proRiskRet) {
									case 0xcb:
									case 0xcc: {

										String file55 = getF55ForOnlineTx();
										String track2 = getTrack2();

										String strblace = GetTlv(0x9f79);
										jsonObject.put("balance", strblace);
										jsonObject.put("amount", amount);
										jsonObject.put("field55", file55);
										jsonObject.put("track2", track2);

										if (track2 != null) {
											int index = track2.indexOf("=");
											if (index != -1) {
												String validTime = track2
														.substring(index + 1,
																index + 5);
												jsonObject.put("validTime",
														validTime);
											}
										} else {
											jsonObject.put("validTime", "");
										}

										String string = GetTlv(0x5F34);
										// The tag's hex value padded to three digits: "01" gives
										// "001", while a value with hex letters gives "".
										string = FormatWithZero(string, "000");

										jsonObject.put("cardSeqNo", string);

										Message msg = mHandler
												.obtainMessage(1029);

										msg.obj = jsonObject;
										mHandler.sendMessage(msg);

										break;
									}

									case 0xdf:

										try {

											String filed55 = getF55ForOnlineTx();

											if (f55Result[0] == 0
													&& f55Result[1] == 0) {
												jsonObject.put("field55",
														filed55);
											} else {
												jsonObject.put("field55", "");
											}

											String string = GetTlv(0x5F34);
											string = FormatWithZero(string,
													"000");
											jsonObject.put("cardSeqNo", string);

											jsonObject.put("pinBlock", "");

										} catch (JSONException e) {
											e.printStackTrace();
										}

										if (mHandler != null) {
											Message ms = mHandler
													.obtainMessage(515);

											ms.obj = jsonObject;
											mHandler.sendMessage(ms);
										}
										break;
									default:
										Message msg3 = mHandler
												.obtainMessage(MessageConstant.MSG_IC_ERR_CARDHOLDERAUTH);
										mHandler.sendMessage(msg3);
										break;

									}
									step = _HOLLOW;
									Log.d(TAG, "step continueKernelTrade end"); 
								}
							}
							Log.i("bankCard", step + "");
							Log.i("bankCard", cardType + "");

							// Contactless branch: _HOLLOW sleeps 200 ms, and a zero from PIccCheck
							// in _CHKCARD reports MSG_READER_RFID and idles the step.
							if ((cardType & MessageConstant.MSG_READER_RFID) != 0) {

								if (step == _HOLLOW) {
									try {
										Thread.sleep(200);
									} catch (Exception e) {
										e.printStackTrace();
									}
									continue;
								} else if (step == _CHKCARD) {
									if (UROPElibJni.PIccCheck() == 0) {
										if (mHandler != null) {
											mWorkHandler.removeMessages(MESSAGE_CARD_READ_TIMEOUT);
											Message msg = mHandler
													.obtainMessage(MessageConstant.MSG_READER_RFID);

											mHandler.removeMessages(MessageConstant.MSG_READER_ERR_TIMEOUT);
											mHandler.sendMessage(msg);
										}
										step = _HOLLOW;
									}
								} else if (step == _READPAN) {

									Log.d(TAG, "picc step == _READPAN");
									boolean isTrue;

									// transType 130 reads only the 0x9F79 value, sends
									// MSG_RFID_GET_BALANCE_OK or 1263, and ends the thread.
									if (transType == 130) {
										Log.d(TAG, "picc EC_CASH_BALANCE");
										isTrue = icPbocInit((byte) 0x01,
												(byte) 0x03, (byte) 0x01,
												(byte) 0x01, (byte) 0x31,
												(byte) 0x00, 0L);
										if (!isTrue) {
											return;
										}
										byte[] b = new byte[128];
										Integer i = UROPElibJni.GetDataCmd(
												0x9F79, b);
										if (i > 0) {
											jsonObject.put("balance",
													bytes2HexString(b, i)
															.substring(6));
											if (mHandler != null) {
												Message msg = mHandler
														.obtainMessage(MessageConstant.MSG_RFID_GET_BALANCE_OK);

												msg.obj = jsonObject;
												mHandler.sendMessage(msg);
											}
										} else {
											Log.d(TAG,
													"picc EC_CASH_BALANCE  error");
											if (mHandler != null) {
												Message msg = mHandler
														.obtainMessage(1263);
												mHandler.sendMessage(msg);
											}
										}
										return;
									} else {

										// Flags for initTrans: 129 and unlisted types use ectsi 1
										// with onlineFlag 0, while 128, 134 to 137 and 144 use
										// ectsi 0 with onlineFlag 1; transType 134 gives ectsi 0,
										// onlineFlag 1.
										int ectsi = 1;
										int onlineFlag = 0;
										boolean mIsTrue = false;
										if (transType == 129) {
											onlineFlag = 0;

										} else if (transType == 128
												|| transType == 134
												|| transType == 135
												|| transType == 136
												|| transType == 137
												|| transType == 144) {
											onlineFlag = 1;

											ectsi = 0;
										}
										mIsTrue = icPbocInit((byte) 0x01,
												(byte) 0x03, (byte) ectsi,
												(byte) 0x01, (byte) 0x31,
												(byte) onlineFlag, amount);

										if (!mIsTrue) {
											return;
										}

										int readPPRet = UROPElibJni.ReadApp();

										if (readPPRet != 0) {
											Log.d(TAG, "icc error code 740");
											Message msg = mHandler.obtainMessage(MessageConstant.MSG_IC_ERR_OFFDATAAUTH);
											mHandler.sendMessage(msg);

											return;
										}

										qCmvStartRet = -1;
										qCmvStartRet = UROPElibJni.QPbocFDDA();

										// 0xdf and 50 send track 2 and card number with
										// MSG_RFID_GET_CARDNO_OK and leave qCmvStartRet for the
										// cardholder step; 0xcb and 0xcc send online data as 1029;
										// anything else sends 1263.
										switch (qCmvStartRet) {
										case 0xdf:
										case _NEED_INPUT_ONLINE_PIN:
											
											jsonObject.put("track1", "");
											jsonObject.put("track2",getTrack2());

											jsonObject.put("track3", "");

											jsonObject.put("cardNo",getCarNo());
											jsonObject.put("drivePinpad",qCmvStartRet);

											Message msg1 = mHandler
													.obtainMessage(MessageConstant.MSG_RFID_GET_CARDNO_OK);
											msg1.obj = jsonObject;

											mHandler.sendMessage(msg1);
											break;

										case 0xcb:
										case 0xcc:
											String file55 = getF55ForOnlineTx();
											String track2 = getTrack2();

											jsonObject.put("amount", amount);
											jsonObject.put("field55", file55);
											jsonObject.put("track2", track2);
											if (track2 != null) {
												int index = track2
														.indexOf("=");
												if (index != -1) {
													String validTime = track2
															.substring(
																	index + 1,
																	index + 5);
													jsonObject.put("validTime",
															validTime);
												}
											} else {
												jsonObject.put("validTime", "");
											}

											String string = GetTlv(0x5F34);
											string = FormatWithZero(string,
													"000");

											jsonObject.put("cardSeqNo", string);

											String balance = GetTlv(0x9F5D);
											jsonObject.put("balance", balance);

											// When tag 0x9F5D is empty, the transaction is
											// reinitialised with a zero amount to read 0x9F79
											// instead; a failed reinit breaks out before message
											// 1029 is sent.
											if (TextUtils.isEmpty(balance)) {

												isTrue = icPbocInit(
														(byte) 0x01,
														(byte) 0x03,
														(byte) 0x01,
														(byte) 0x01,
														(byte) 0x31,
														(byte) 0x00, 0L);
												if (!isTrue) {
													break;
												}
												byte[] b = new byte[128];
												int i = UROPElibJni
														.GetDataCmd(0x9F79, b);
												if (i > 0) {
													jsonObject.put("balance",
															bytes2HexString(b,
																	i)
																	.substring(6));
												} else {
													jsonObject.put("balance", "");
												}
											}

											Message msg = mHandler
													.obtainMessage(1029);

											msg.obj = jsonObject;
											mHandler.sendMessage(msg);

											break;
										default:
											Message msg2 = mHandler
													.obtainMessage(1263);
											mHandler.sendMessage(msg2);
											break;

										}
										Log.d(TAG, "picc step startKernelTrade end");
										// Reached after every result above; the reader then waits
										// for continueKernelTrade.
										step = _HOLLOW;
									}
								} else if (step == _CARDHODERPROC) {
									// Only results 50 and 223 (0xdf), the ones that sent
									// MSG_RFID_GET_CARDNO_OK, finish here with PIN mode 0 and
									// fresh field 55 data; any other result leaves the step
									// unchanged and the loop keeps polling.
									if (qCmvStartRet == 50 || qCmvStartRet == 223) {
										UROPElibJni.SetPinCVR(0);	
										String file55 = getF55ForOnlineTx();
										
										jsonObject.put("field55",file55);
										Message ms = mHandler.obtainMessage(MessageConstant.MSG_RFID_GET_DATA_OK);

										ms.obj = jsonObject;

										mHandler.sendMessage(ms);
										step = _HOLLOW;
										return;
									}

								}
							}

						} catch (Exception e) {
							// Any exception in a pass, including JSON and substring errors, sends
							// MSG_READER_ERR_GENERAL with the fields gathered so far and ends the
							// thread.
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage(MessageConstant.MSG_READER_ERR_GENERAL);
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

		/**
		 * Starts this handler's single polling thread.
		 */
		public WorkHandler(Looper loop) {
			super(loop);

			readNotify.start();
		}

		/**
		 * Runs on the handler thread. MESSAGE_CARD_START wakes the polling thread under the
		 * monitor; both stop and read-timeout clear the flag and interrupt it.
		 */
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

	private class WorkHandlerThread extends HandlerThread {
		private Looper myLooper;

		/**
		 * getLooper blocks until the started thread has made its Looper, so startThread can build
		 * the WorkHandler at once.
		 */
		public WorkHandlerThread(String name) {
			super(name);
			this.start();
			myLooper = getLooper();
		}

		public void startThread() {
			mWorkHandler = new WorkHandler(myLooper);
		}
	}
	/**
	 * waitTrade blocks until another thread calls notifyThread, which wakes one waiter; a notify
	 * with nobody waiting is not remembered.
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


}
