/*
 * Drives a card terminal through a device hub for a swipe-and-chip payment interface. Public entry
 * points either start a new thread or submit a pool task, and those tasks call back into package
 * methods here. Results reach the application as Runnables posted on uiHandler. A payment runs
 * startTransaction, waits on the card reader, then takes one of three branches: magnetic swipe,
 * contact EMV or contactless. Each branch posts a card-type result and, for chip and contactless
 * cards, goes on to run the transaction. Mutable fields such as orderId, resultParams,
 * securityData, swipeResult and emvProcess carry state between steps. Reversal state lives in
 * device parameters, stored and read as GBK strings.
 */
package com.b.ums.driver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.b.device.BridgeDriver;
import com.b.device.CardException;
import com.b.device.CommandType;
import com.b.device.DeviceHub;
import com.b.device.DriverException;
import com.b.device.log.Logger;
import com.b.device.log.LoggerFactory;
import com.b.device.module.common.cardreader.CardReadResult;
import com.b.device.module.common.cardreader.CardReaderDevice;
import com.b.device.module.common.devicemanager.DeviceManager2;
import com.b.device.module.common.emv.EmvCardSet;
import com.b.device.module.common.emv.EmvDataType;
import com.b.device.module.common.emv.EmvListener;
import com.b.device.module.common.emv.EmvResult;
import com.b.device.module.common.emv.EmvTransaction;
import com.b.device.module.common.emv.QpbocService;
import com.b.device.module.common.lcd.LcdDisplay;
import com.b.device.module.common.pin.PinAccountType;
import com.b.device.module.common.pin.PinInputDevice;
import com.b.device.module.common.pin.PinInputFormat;
import com.b.device.module.common.pin.PinInputLength;
import com.b.device.module.common.printer.PrinterStatus;
import com.b.device.module.common.security.AuthData;
import com.b.device.module.common.security.SecurityInfo;
import com.b.device.module.common.security.SecurityInfo2;
import com.b.device.module.common.swiper.SwipeDevice;
import com.b.device.module.common.swiper.SwipeMode;
import com.b.device.module.common.swiper.SwipeResult;
import com.b.device.module.common.swiper.SwipeStatus;
import com.b.device.module.common.swiper.SwipeTrack;
import com.b.device.tlv.TlvBuffer;
import com.b.device.util.ByteUtils;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.printer.task.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Adapts the chip-card interface onto hub modules, looked up on every call with getModule and a
 * CommandType. The hub is the public deviceHub field, which the shown code reads but never
 * assigns, so it has to be set before any card, PIN, parameter or EMV call.
 */
public class Me30Driver implements UMSSwipeICC
{
    private String deviceAddress;
    private Logger logger;
    Context context;
    BridgeDriver bridgeDriver;
    private static final String deviceTag = "NewlandMe30Pos";
    /**
     * Starts as STATE_DISCONNECTED. isDeviceConnected accepts every other state, while b()
     * requires exactly STATE_CONNECTED.
     */
    public ConnectionState connectionState;
    /**
     * Cleared when a payment is requested and set to true only once a chip or contactless
     * transaction is actually started inside startTransaction.
     */
    public Boolean transactionStarted;
    private static final String driverVersion = "NewlandME30_Android_Driver_3.0.0.2";
    public DeviceHub deviceHub;
    private static final String starMarker = "*";
    private static final String emphasisMarker = "!";
    private static final String newlineMarker = "\n";
    private static final int printDelayMillis = 500;
    private static final String hzFontType = "hz";
    private static final String ascFontType = "asc";
    private static final String grayFontType = "gray";
    private static final String feedLineType = "feedline";
    private static final String hySpaceType = "hyspace";
    private static final String barcodeType = "barcode";
    private static final String qrcodeType = "qrcode";
    private static final String textType = "text";
    private static final String lineType = "line";
    private static final String imageType = "image";
    private static final String pauseType = "pause";
    private static final String printCharset = "GBK";
    static final String LOW_BATTERY_MESSAGE = "电量很低，无法保证正常交易，请充电";
    boolean cardBusy;
    /**
     * Set to true just before an EMV transaction starts on the contact-chip path.
     */
    boolean icTransactionActive;
    /**
     * Amount in yuan with two decimals as text, for example "12.34", kept from the most recent
     * startTransaction.
     */
    private String lastAmount;
    /**
     * Fixed pool of ten threads used for firmware upgrade and data-write tasks. The other task
     * entry points start a fresh Thread on each call instead.
     */
    private ExecutorService executor;
    /**
     * Every notify and post method goes through this handler. Callbacks therefore run on the
     * handler's thread, not on the worker thread that produced the result, and in the order they
     * were posted.
     */
    Handler uiHandler;
    public UMSSwipeICCDelegate iccDelegate;
    /**
     * Refreshed by loadSecurityInfo right before each branch reads the device id, so it reflects
     * the latest read from the security module.
     */
    public SecurityInfo securityData;
    EmvListener emvListener;
    /**
     * Replaced with a new Hashtable by reportOfflineAccepted and by the contactless PIN path
     * rather than being cleared. On the PIN path it is filled before PIN entry starts.
     */
    public Hashtable resultParams;
    SwipeResult swipeResult;
    /**
     * Full order id from the latest startTransaction. Only its last 12 characters feed the card
     * random data, while the full value goes to the EMV and contactless calls and into result
     * tables.
     */
    String orderId;
    public EmvTransaction emvProcess;
    UMSSwipeBasic.TransactionType transactionType;
    /**
     * processContactlessPay switches on this field, so the contactless branch follows whatever
     * option is stored here when the card is read.
     */
    public UMSSwipeBasic.PbocOption pbocOption;
    /**
     * Battery percentage as text. checkBattery treats null as "99" and writes that value back.
     */
    public String batteryLevel;
    UMSSwipeBasic.BatteryStatus batteryStatus;
    String transactionRemark;
    /**
     * Shared timeout in seconds for PIN entry, opening the card reader and the contactless
     * transaction.
     */
    public static final Integer pinTimeoutSeconds = 60;
    private UMSSwipeBasic.PrintInfoResult printResult;
    
    /**
     * Each notify method only posts a Runnable. The caller returns at once and the callback runs
     * later on uiHandler's thread.
     */
    private void notifyEmvStart() {
    	this.uiHandler.post(new EmvStartNotifier(this));
    }
    
    private void notifyEmvEnd() {
    	this.uiHandler.post(new EmvEndNotifier(this));
    }
    
    void notifyDeviceDisconnected() {
    	this.uiHandler.post(new DeviceDisconnectedNotifier(this));
    }
    
    void notifyConnected() {
    	this.uiHandler.post(new DeviceConnectedNotifier(this));
    }
    
    public void notifyDisconnected() {
    	this.uiHandler.post(new NoDeviceNotifier(this));
    }
    
    /**
     * Scales by separate x and y factors so the output is width by height. For example, 200x100
     * scaled to 384x50 uses factors 1.92 and 0.5. The true flag asks createBitmap to filter while
     * scaling.
     */
    public Bitmap scaleBitmap(final Bitmap bitmap, final int width, final int height) {
        final Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    
    /**
     * Maps printer status to a callback result: NORMAL gives OK, OUTOF_PAPER gives NO_PAPER, and
     * any other status gives FAIL.
     */
    private UMSSwipeBasic.PrintInfoResult toPrintResult(final PrinterStatus printerStatus) {
    	UMSSwipeBasic.PrintInfoResult print_Result = UMSSwipeBasic.PrintInfoResult.OK;
    	if (printerStatus != PrinterStatus.NORMAL) {
    		if (printerStatus == PrinterStatus.OUTOF_PAPER) {
    			print_Result = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
    		}
    		else {
    			print_Result = UMSSwipeBasic.PrintInfoResult.FAIL;
    		}
    	}
    	return print_Result;
    }
    
    private String describeTransactionType(final UMSSwipeBasic.TransactionType transactionType) {
    	switch (transactionType) {
    		default: {
    			return "";
    		}
	    }
    }
    
    public void postDataList(final int index, final ArrayList data) {
    	this.uiHandler.post(new OfflineTransactionsCallback(this, index, data));
    }
      
    
    /**
     * Turns an accepted contactless result into the OFFLINE_ACCEPTED table. The table holds a
     * pipe-separated summary under "mark", card fields under CardDataKey names, time fields and
     * the current orderId. Field building has its own try, so a missing value stops filling but
     * the result is still posted with whatever resultParams then holds.
     */
    void reportOfflineAccepted(final EmvResult pbocResult, final String identifier) {
    	try {
    		ChannelHelper.obtain(this.deviceHub);    		
    		try {    			
    			final String seqNum = pbocResult.getCardSequenceNumber();
    			String channelSeq = "";
    			// Left-pads the card sequence number to three digits, so "1" becomes "001". Values
    			// of three or more characters pass unchanged.
    			if (seqNum != null && seqNum != "") {
    				String s = "";
    				int n = seqNum.length();
    				while (n < 3) {
    					s += "0";
    					++n;
    				}
    				channelSeq = s + seqNum;
    			}
    			this.resultParams = new Hashtable();
    			// Builds text such as "AID:...|TC:...|...|CSN:001". Each byte field is hex and is
    			// empty when null, through bytesToString.
    			final StringBuffer sb = new StringBuffer();
    			sb.append("AID:" + this.bytesToString(pbocResult.getAid()) + "|");
    			sb.append("TC:" + this.bytesToString(pbocResult.getTc()) + "|");
    			sb.append("TVR:" + this.bytesToString(pbocResult.getTvr()) + "|");
    			sb.append("TSI:" + this.bytesToString(pbocResult.getTsi()) + "|");
    			sb.append("UNPR:" + this.bytesToString(pbocResult.getUnpredictableNumber()) + "|");
    			sb.append("ATC:" + this.bytesToString(pbocResult.getAtc()) + "|");
    			sb.append("AIP:" + this.bytesToString(pbocResult.getAip()) + "|");
    			sb.append("CVR:" + this.bytesToString(pbocResult.getCvr()) + "|");
    			sb.append("Term Capa:" + this.bytesToString(pbocResult.getTerminalCapabilities()) + "|");
    			sb.append("IAD:" + this.bytesToString(pbocResult.getIad()) + "|");
    			sb.append("CSN:" + channelSeq);
    			this.resultParams.put("mark", sb.toString());
    			if (this.isNotNull(pbocResult.getCardSequenceNumber())) {
    				this.resultParams.put(CardDataKey.cardSeqNum.toString(), pbocResult.getCardSequenceNumber());
    			}
    			this.resultParams.put(CardDataKey.PAN.toString(), pbocResult.getPan());
    			this.resultParams.put(CardDataKey.icData.toString(), this.bytesToString(pbocResult.getIcData()));
    			this.resultParams.put("identifier", identifier);
    			if (pbocResult.getKsnData() != null) {
    				// Keeps the first 16 hex characters of the KSN, which is 8 bytes. A shorter
    				// KSN throws here and ends the field filling.
    				this.resultParams.put(CardDataKey.pbocKsn.toString(), this.bytesToString(pbocResult.getKsnData()).substring(0, 16));
    			}
    			if (this.isNotNull(pbocResult.getAmount())) {
    				this.resultParams.put("transactionAmount", pbocResult.getAmount());
    			}
    			// The century comes from the phone's current year, followed by the card date and
    			// time, each parsed as an integer and zero-padded to six digits. Time "93005", for
    			// example, becomes "093005", giving a 14-digit value stored as both
    			// transactionTime and transactionId. A null date throws here even though only the
    			// time is tested.
    			final String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    			if (this.isNotNull(pbocResult.getTransactionTime())) {
    				// century digits + 6-digit date + 6-digit time
    				this.resultParams.put("transactionTime",
    						year.substring(0, 2) + 
    						new StringBuilder(String.valueOf(String.format("%06d", Integer.valueOf(Integer.parseInt(pbocResult.getTransactionDate()))))).
    						append(String.format("%06d", Integer.valueOf(Integer.parseInt(pbocResult.getTransactionTime())))).toString());
    				this.resultParams.put("transactionId", 
    						year.substring(0, 2) + 
    						new StringBuilder(String.valueOf(String.format("%06d", Integer.valueOf(Integer.parseInt(pbocResult.getTransactionDate()))))).
    						append(String.format("%06d", Integer.valueOf(Integer.parseInt(pbocResult.getTransactionTime())))).toString());
    			}
    			if (this.isNotNull(pbocResult.getBalance())) {
    				this.resultParams.put("cardBalance", pbocResult.getBalance());
    			}
    			this.resultParams.put(CardDataKey.orderId.toString(), this.orderId);
    			// Keeps the first four characters of the expiry date. A null expiry throws here
    			// and is caught below, after all earlier fields are stored.
    			this.resultParams.put("cardExpiredDate", pbocResult.getExpiryDate().substring(0, 4));
    		}
    		catch (Exception ex2) {			
    			ex2.printStackTrace();
    		}
    				
    		// Posted even when field building failed, so receivers have to tolerate missing keys.
    		this.postTransactionResult(UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED, this.resultParams);
    	}
    	catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Starts device PIN entry with minimum length 1, fixed format, a fixed ten-byte block and the
     * shared 60-second timeout, with PinEntryListener receiving the outcome. When disconnected it
     * posts the no-device event instead. Any exception becomes a COMM_ERROR.
     */
    void startPinInput(final PinAccountType pinType, final String type) {
    	System.out.println("startPininput893");
    	
    	try {
			if (!this.isDeviceConnected()) {
				this.notifyDisconnected();
			}
			else {
				((PinInputDevice)this.deviceHub.getModule(CommandType.COMMON_PININPUT)).startPinInput(
						new PinInputLength(1), PinInputFormat.FIXED, pinType, type, 
						new byte[] { 70, 70, 70, 70, 70, 70, 70, 70, 70, 70 }, true,
						"请输入密码：      \n无密码请按确认键", Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS, new PinEntryListener(this));
		}
    	} 
    	catch (Exception ex) {
			this.postError(UMSSwipeBasic.ErrorCode.COMM_ERROR, 
			"输入密码失败");
		}
    }
    
    void postBatteryStatus(final UMSSwipeBasic.BatteryStatus batteryStatus) {
    	this.uiHandler.post(new BatteryLowCallback(this, batteryStatus));
    }
    
    private void postCheckCardResult(final UMSSwipeBasic.CheckCardResult cardType, final Hashtable transParams) {
    	System.out.println("onReturnCheckCardResult");
    	this.uiHandler.post(new CheckCardResultCallback(this, cardType, transParams));
    }
    
    public void postError(final UMSSwipeBasic.ErrorCode errorCode, final String errString) {
    	this.uiHandler.post(new ErrorCallback(this, errorCode, errString));
    }
    
    public void postPinResult(final UMSSwipeBasic.PINResult pinResult, final String keyIndex, final String pinData) {
    	this.uiHandler.post(new PinResultCallback(this, pinResult, keyIndex, pinData));
    }
    
    /**
     * Runs a contactless transaction and maps its numeric result code to callbacks. The switch
     * reads the pbocOption field: balance inquiry uses type 37 and log inquiry type 10, both
     * offline. ONLINE_PAY keeps type 1 with online set to true. Every other option runs type 1
     * offline.
     */
    private void processContactlessPay(final UMSSwipeBasic.PbocOption option, final BigDecimal amount, final byte[] random, final String orderIdTail, final String identifier) {
    	try {
    		final QpbocService qpbocService = (QpbocService)this.deviceHub.getModule(CommandType.COMMON_QPBOC);
    		int transactionType = 1;
    		boolean online = false;
    		switch (this.pbocOption) {
			case OFFLINE_INQUIRY_BALANCE:
				transactionType = 37; 
				online = false;
				break;
			case OFFLINE_INQUIRY_TRANSACTIONS:
				transactionType = 10; 
				online = false;
				break;
			case ONLINE_PAY:
				online = true; 
				break;
			default:
				break;
			
    		}
    		
    		final Hashtable hashtable = new Hashtable();
    		final EmvResult qpbocResult = qpbocService.startQpboc(
    				transactionType, amount, random, Me30Driver.pinTimeoutSeconds, 
    				TimeUnit.SECONDS, this.orderId, identifier, online);
    		final int resultCode = qpbocResult.getResultCode();
    		// Codes 0, 1, 13 and 17 count as success. What is then reported depends on the option:
    		// a balance table, a transaction-log table, or the full offline-accepted result.
    		if (resultCode == 1 || resultCode == 0 || resultCode == 13 || resultCode == 17) {
    			if (this.pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {
    				final String v = qpbocResult.getBalance();
    				final Hashtable hashtable4 = new Hashtable();
    				if (v != null) {
    					hashtable4.put(BalanceKey.Balance.toString(), v);
    				}    				
    				// Load and single limits are hex of the returned bytes, empty when absent. The
    				// PAN is masked by maskPan.
    				hashtable4.put("CLoadLimit", this.bytesToString(qpbocResult.getLoadLimit()));
    				hashtable4.put("SingleLimit", this.bytesToString(qpbocResult.getSingleLimit()));
    				hashtable4.put(BalanceKey.PAN.toString(), this.maskPan(qpbocResult.getPan()));
    				this.postQueryResult(hashtable4);
    			}
    			else if (this.pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {
    				final Hashtable hashtable5 = new Hashtable();
    				// A null parse result posts an empty table, so receivers see no Transactions
    				// key rather than an empty list.
    				if (TransactionRecordParser.parse(qpbocResult.getTransactionLog()) != null) {
    					final ArrayList records = TransactionRecordParser.parse(qpbocResult.getTransactionLog());
    					final List list = new ArrayList();
    					// Each record becomes a map with Merchant, Amount as text, Type and Time
    					// keys, kept in parser order.
    					for (final TransactionRecord transactionRecord : (ArrayList<TransactionRecord>) records) {
    						final HashMap hashMap = new HashMap();
    						hashMap.put("Merchant", transactionRecord.getMerchant());
    						hashMap.put("Amount", String.valueOf(transactionRecord.getAmount()));
    						hashMap.put("Type", transactionRecord.getType());
    						hashMap.put("Time", transactionRecord.getTime());
    						list.add(hashMap);
    					}
    					hashtable5.put(BalanceKey.Transactions.toString(), list);
    				}
    				this.postQueryResult(hashtable5);
    			}
    			else {
    				this.reportOfflineAccepted(qpbocResult, identifier);
    			}
    		}
    		else if (resultCode == 2) {
    			hashtable.put("errCode", new StringBuilder().append(resultCode).toString());
    			hashtable.put("errInfo", "交易拒绝");
    			this.postTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
    		}
    		else if (resultCode == 252) {
    			this.postTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable());
    		}
    		else if (resultCode == 255) {
    			hashtable.put("errCode", new StringBuilder().append(resultCode).toString());
    			hashtable.put("errInfo", "卡片交互异常等");
    			this.postTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
    		}
    		else if (resultCode == 254) {
    			hashtable.put("errCode", new StringBuilder().append(resultCode).toString());
    			hashtable.put("errInfo", "终端AID参数丢失");
    			this.postTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
    		}
    		else if (resultCode == 250) {
    			hashtable.put("errCode", new StringBuilder().append(resultCode).toString());
    			hashtable.put("errInfo", "不支持电子现金");
    			this.postTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
    		}
    		else if (resultCode == 251) {
    			hashtable.put("errCode", new StringBuilder().append(resultCode).toString());
    			hashtable.put("errInfo", "交易金额大于终端限额");
    			this.postTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
    		}
    		else if (resultCode == 252) {
    			hashtable.put("errCode", new StringBuilder().append(resultCode).toString());
    			hashtable.put("errInfo", "取消");
    			this.postTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
    		}
    		else if (resultCode == 248) {
    			hashtable.put("errCode", "248");
    			hashtable.put("errInfo", "交易只支持电子现金，现金余额不足");
    			this.postTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
    		}
    		else if (resultCode == 249) {
    			hashtable.put("errCode", new StringBuilder().append(resultCode).toString());
    			hashtable.put("errInfo", "纯电子现金卡片，余额不足");
    			this.postTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
    		}
    		else if (resultCode == 253) {
    			hashtable.put("errCode", "253");
    			hashtable.put("errInfo", "脱机数据认证失败");
    			this.postTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
    		}
    		else if (resultCode == 15) {
    			if (this.pbocOption.equals(UMSSwipeBasic.PbocOption.OFFLINE_PAY)) {
    				hashtable.put("errCode", "248");
    				hashtable.put("errInfo", "交易只支持电子现金，现金余额不足");
    				this.postTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
    			}
    			else {
    				this.resultParams = new Hashtable();
    				try {
						this.resultParams.put(CardDataKey.cardSeqNum.toString(), qpbocResult.getCardSequenceNumber());
						this.resultParams.put(CardDataKey.PAN.toString(), this.maskPan(qpbocResult.getPan()));	
						this.resultParams.put(CardDataKey.icData.toString(), bytesToString(qpbocResult.getIcData()));
						// From the KSN hex, characters 0 to 15 become pbocKsn and characters 20 to
						// 35 become trackKsn. A failure here is only logged, and PIN entry still
						// starts with whatever was stored.
						this.resultParams.put(CardDataKey.pbocKsn.toString(), bytesToString(qpbocResult.getKsnData()).substring(0, 16));
						this.resultParams.put(CardDataKey.encTrack2Ex.toString(),this.bytesToString(qpbocResult.getEncryptedTrack2()));
						this.resultParams.put(CardDataKey.trackKsn.toString(), bytesToString(qpbocResult.getKsnData()).substring(20, 36));
					} 
    				catch (Exception ex3) {
						ex3.printStackTrace();						
					}					
    				
    				((PinInputDevice)this.deviceHub.getModule(CommandType.COMMON_PININPUT)).startPinInput(new PinInputLength(1),
    						PinInputFormat.FIXED, PinAccountType.USE_ACCOUNT, qpbocResult.getPan(),
    						new byte[]{ 70, 70, 70, 70, 70, 70, 70, 70, 70, 70 }, true, 
    						"请输入密码：   请移卡\n无密码请按确认键", 
    						Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS, new PinEntryListener(this));
    			}
    		}
    		else {
    			hashtable.put("errCode", new StringBuilder().append(resultCode).toString());
    			hashtable.put("errInfo", "未知异常");
    			this.postTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, hashtable);
    		}    		
    	}
    	catch (Exception ex4) {
    		ex4.printStackTrace();
    		this.postError(UMSSwipeBasic.ErrorCode.UNKNOWN, "非接交易发生错误");
    	}
    	
    }
    
    public void postPrintResult(final UMSSwipeBasic.PrintInfoResult printInfoResult) {
    	this.uiHandler.post(new PrintInfoCallback(this, printInfoResult));
    }    
       
    public void postTransactionResult(final UMSSwipeBasic.TransactionResult transactionResult, final Hashtable hashtable) {
        this.uiHandler.post(new TransactionResultCallback(this, transactionResult, hashtable));
    }
    
    public void postUpgradeInfo(final UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo, final String infoBuf) {
        this.uiHandler.post(new UpgradeProgressCallback(this, upgradeFirmwareInfo, infoBuf));
    }
    
    void postApduResult(final boolean success, final String apdu, final int apduLength) {
        this.uiHandler.post(new ApduCallback(this, success, apdu, apduLength));
    }
    
    void postPowerOnIccResult(final boolean success, final String ksn, final String atr, final int atrLength) {
        this.uiHandler.post(new PowerOnIccCallback(this, success, ksn, atr, atrLength));
    }
    
    /**
     * Tests bit (8 - n) of the mask, counting bit 0 as least significant, because subtraction
     * binds tighter than the shift. For example, n = 1 with mask 0x80 shifts by 7 and returns
     * true, and n = 8 tests bit 0. A null mask throws UnsupportedOperationException.
     */
    public boolean isFeatureSupported(final int n, final Integer n2) {
        if (n2 != null) {
            return (n2 >> 8 - n & 0x1) == 0x1;
        }
        throw new UnsupportedOperationException("hardware not support this method yet!");
    }
    
    /**
     * Copies length bytes from startIndex. It returns null instead of throwing when the source is
     * null or too short, for example when asking for 3 bytes from index 2 of a 4-byte array.
     */
    private byte[] subBytes(final byte[] source, final int startIndex, final int length) {
        byte[] destination;
        if (source == null || source.length < startIndex + length) {
            destination = null;
        }
        else {
            destination = new byte[length];
            System.arraycopy(source, startIndex, destination, 0, length);
        }
        return destination;
    }
    
    /**
     * Packs a bitmap into one bit per pixel, rows top to bottom, each row padded to whole bytes,
     * so width 10 gives 2 bytes per row. Pixel x = 9 lands in byte 1 at shift 7 - 9 % 8 = 6, which
     * is 0x40. Only the RGB part is compared with white, so alpha is ignored.
     */
    public byte[][] bitmapToBitArray(final Bitmap bitmap) {
        final int width = bitmap.getWidth();
        int n;
        if (width % 8 == 0) {
            n = width / 8;
        }
        else {
            n = width / 8 + 1;
        }
        final byte[][] array = new byte[bitmap.getHeight()][n];
        for (int i = 0; i < bitmap.getHeight(); ++i) {
            for (int j = 0; j < width; ++j) {
                // any non-white pixel sets its bit, most significant bit first
                if ((bitmap.getPixel(j, i) & 0xFFFFFF) != 0xFFFFFF) {
                    final int n2 = j / 8;
                    array[i][n2] = (byte)((1 << this.bitShiftForPixel(j) | array[i][n2]) & 0xFF);
                }
            }
        }
        return array;
    }
    
    /**
     * Gives a column's bit position within its byte, leftmost pixel highest: columns 0 to 7 give
     * shifts 7 down to 0.
     */
    public int bitShiftForPixel(final int n) {
        return 7 - n % 8;
    }
    
    /**
     * Null input gives an empty array rather than null.
     */
    private byte[] hexToBytes(final String string) {
        byte[] c;
        if (string == null) {
            c = new byte[0];
        }
        else {
            c = ByteUtils.hexToBytes(string);
        }
        return c;
    }
    
    /**
     * Null gives an empty string, so callers can concatenate it. Calling substring(0, 16) on that
     * empty string still throws.
     */
    String bytesToString(final byte[] array) {
        String s;
        if (array == null) {
            s = "";
        }
        else {
            s = ByteUtils.bytesToHex(array);
        }
        return s;
    }
    
    /**
     * Masks only PANs longer than 10 characters, keeping the first six and last four and starring
     * the rest. A 16-character 1234567890123456 becomes 123456******3456. PANs of 10 or fewer
     * characters come back unchanged, and null or empty input gives an empty string.
     */
    final String maskPan(String pan) {
        int i = 0;

        if (pan != null && !"".equals(pan)) {
        	int length = pan.length();
            if (length > 10) {
                String str1 = pan.substring(0, 6);
                String str2 = pan.substring(length - 4, length);
                String str3 = "";
                while (i < length - 10) {
                    str3 += "*";
                    i++;
                }

            	pan = str1 + str3 + str2;
            }
        } else {
        	pan = "";
        }

        return pan;
    }
    
    /**
     * Writes one device parameter as a TLV entry of GBK bytes. A negative tag or a null value is
     * ignored without any callback, and an encoding failure is only logged.
     */
    void saveDeviceParam(final int tag, final String value) {
        final TlvBuffer params = ByteUtils.newTlvBuffer();
        if (tag < 0 || value == null) {
            return;
        }
        try {
            params.put(tag, value.getBytes("GBK"));
            this.deviceHub.saveParams(params);
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Makes the same PIN request as startPinInput, but first posts a text message and uses a
     * prompt asking the cardholder to keep the card inserted. Exceptions are logged and reported
     * as COMM_ERROR.
     */
    void startIcPinInput(final PinAccountType pinType, final String account) {
    	System.out.println("997");
    	this.postMessage("输入密码：");
    	try {
    		if (!this.isDeviceConnected()) {
    			this.notifyDisconnected();
    		}
    		else {
    			((PinInputDevice)this.deviceHub.getModule(CommandType.COMMON_PININPUT)).startPinInput(
    					new PinInputLength(1), PinInputFormat.FIXED, pinType, account,
    					new byte[] { 70, 70, 70, 70, 70, 70, 70, 70, 70, 70 }, true,
    					"请输入密码：   勿拔卡\n无密码请按确认键", Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS, new PinEntryListener(this));
    		}
    	}
    	catch (Exception ex) {
    		ex.printStackTrace();
    		this.postError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "输入密码失败");
    	}
    }
    
    /**
     * Splits length-prefixed data where each item is one length byte followed by that many bytes,
     * so 02 AA BB 01 CC gives [AA BB] and [CC]. When a length runs past the end, subBytes adds a
     * null and the loop stops because the index passes the end. A null array gives an empty list.
     */
    private List parseTlvList(final byte[] array) {
        final ArrayList list = new ArrayList();
        int i = 0;
        if (array != null) {
            try {
                while (i < array.length) {
                    final int c = ByteUtils.bytesToInt(new byte[] { array[i] }, 0, 1, true);
                    ++i;
                    final byte[] subBytes = this.subBytes(array, i, c);
                    i += c;
                    list.add(subBytes);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }
    
    public void postHashtableEvent(final Hashtable hashtable) {
    	this.uiHandler.post(new OfflineTransactionInfoCallback(this, hashtable));
    }
    
    public void postFlag(final boolean flag) {
    	this.uiHandler.post(new AidUpdateCallback(this, flag));
    }
    
    private String nullToEmpty(final String s) {
        String s2;
        if (s == null) {
            s2 = "";
        }
        else {
            s2 = s;
        }
        return s2;
    }
    
    /**
     * Reads a single device parameter and decodes it as GBK. A missing parameter or a decoding
     * failure gives an empty string.
     */
    private String readDeviceString(final int n) {
    	final byte[] f = this.deviceHub.readParams(new int[] { n }).get(n);
    	String s;
    	try {
    		if (f == null) {
    			s = "";
    	    }
    	    else {
    	    	s = new String(f, "GBK");
    	    }
    	}
    	catch (UnsupportedEncodingException ex) {
    		ex.printStackTrace();
    		s = "";
    	}
    	return s;
    }
    
    void postUpdateRidResult(final boolean flag) {
    	this.uiHandler.post(new UpdateRidCallback(this, flag));
    }
    
    private boolean isNotNull(final String s) {
        return s != null;
    }
    
    public void postTable(final Hashtable table) {
    	this.uiHandler.post(new DeviceInfoCallback(this, table));
    }
    
    /**
     * Parses the text as seconds, falling back to 3 when it is not an integer. It shows a printing
     * notice on the terminal screen for that long, then sleeps the calling thread for the same
     * time, so the caller stays blocked throughout.
     */
    public void showPrintingMessage(final String s) {
        int seconds;
        try {
            seconds = Integer.valueOf(s);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            seconds = 3;
        }
        final LcdDisplay lcd = (LcdDisplay)this.deviceHub.getModule(CommandType.COMMON_LCD);
        try {
            lcd.clearScreen();
            lcd.showMessage("\n     正在打印...", seconds);
            Thread.sleep(seconds * 1000);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void postKsn(final Hashtable table) {
    	this.uiHandler.post(new KsnCallback(this, table));
    }
    
    /**
     * Expects yyyyMMddHHmmss. An unparsable string is logged and the device clock is left
     * unchanged. SimpleDateFormat is lenient by default, so out-of-range fields roll over instead
     * of failing.
     */
    private void setDeviceTime(final String s) {
        final DeviceManager2 deviceManager2 = (DeviceManager2)this.deviceHub.getModule(CommandType.COMMON_DEVICEMANAGER);        
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            deviceManager2.setDeviceTime(simpleDateFormat.parse(s));
        }
        catch (ParseException ex) {
            ex.printStackTrace();
        }
    }
    
    private void postOnlineState(final boolean flag) {
        this.uiHandler.post(new CheckDeviceCallback(this, flag));
    }
    
    public void postTableResult(final Hashtable hashtable) {
    	this.uiHandler.post(new TableResultCallback(this, hashtable));
    }
    
    
    private void postAuthenticateDeviceResult(final String s, final String s2) {
    	this.uiHandler.post(new AuthenticateDeviceCallback(this, s, s2));
    }
    
    void postQueryResult(final Hashtable hashtable) {
        this.uiHandler.post(new OfflineInquiryCallback(this, hashtable));
    }
    
    private void postPowerOffIccResult(final boolean b) {
        this.uiHandler.post(new PowerOffIccCallback(this, b));
    }
    
    /**
     * Rounds the width in pixels up to whole bytes and divides 800 by that to get the rows
     * allowed. Width 384 is 48 bytes per row, so 16 rows.
     */
    private int calcPrintRowLimit(final int n) {
        final int n2 = 800;
        int n3;
        if (n % 8 == 0) {
            n3 = n / 8;
        }
        else {
            n3 = n / 8 + 1;
        }
        return n2 / n3;
    }
    
    private void postPan(final String s) {
    	this.uiHandler.post(new PanCallback(this, s));
    }
    
    /**
     * A duration of 1 is Toast.LENGTH_LONG.
     */
    private void showToast(final String text) {
        Toast.makeText(this.context, text, 1).show();
    }
    
    final void postMessage(final String s) {
    	this.uiHandler.post(new MessageCallback(this, s));
    }
    
    /**
     * Blocks the calling thread while waiting for a card. It sets the device clock, checks the
     * order id and amount, opens the reader for the modules the option allows and waits for the
     * read. It then dispatches on the first opened module. The swipe branch ends after posting its
     * card result, while the chip and contactless branches go on to run the transaction.
     */
    final void startTransaction(final String orderId, final String trackRandom, final String anthRandom, final UMSSwipeBasic.PbocOption pbocOption,
    		final UMSSwipeBasic.TransactionType transactionType, final int amount, final String deviceTime, final String identifier) {
        // The clock is set before any validation, so it changes even when the call is then
        // rejected.
        this.setDeviceTime(deviceTime);
        this.transactionStarted = false;
        this.orderId = orderId;
        // Order ids shorter than 12 characters are rejected because their last 12 characters are
        // packed into the card random data below.
        if (orderId.length() < 12) {
            this.postError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, 
            		"订单号长度小于12");
            return;
        }
        final String orderIdTail = orderId.substring(orderId.length() - 12);
        UMSSwipeBasic.CheckCardResult checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;
        if (amount < 0) {
            this.postError(UMSSwipeBasic.ErrorCode.INPUT_OUT_OF_RANGE, "金额输入有误");
            return;
        }
        // Converts fen to yuan with two decimals: 1234 becomes 12.34 and 5 becomes 0.05. Dividing
        // an integer by 100 is always exact, so the rounding mode has no effect.
        final BigDecimal amountYuan = new BigDecimal(amount).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN);
        final CardReaderDevice cardReaderDevice = (CardReaderDevice)this.deviceHub.getModule(CommandType.COMMON_CARDREADER);        
        if (cardReaderDevice == null) {
            this.notifyDisconnected();
            return;
        }
        this.notifyEmvStart();
        final CardReadCallback cardReadCallback = new CardReadCallback(this);
        CommandType[] array = null;
        // The option decides which readers open. MSC_PAY opens swipe only. The combined and
        // offline options add contactless. ONLINE_CREDIT_FOR_LOAD opens chip only. All others open
        // swipe and chip.
        if (UMSSwipeBasic.PbocOption.MSC_PAY.equals(pbocOption)) {
            array = new CommandType[] { CommandType.COMMON_SWIPER };
        }
        else if (UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOption) || UMSSwipeBasic.PbocOption.OFFLINE_PAY.equals(pbocOption) || UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE.equals(pbocOption) || UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS.equals(pbocOption)) {
            array = new CommandType[] { CommandType.COMMON_SWIPER, CommandType.COMMON_ICCARD, CommandType.COMMON_NCCARD };
        }
        else if (UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOption)) {
            array = new CommandType[] { CommandType.COMMON_ICCARD };
        }
        else {
            array = new CommandType[] { CommandType.COMMON_SWIPER, CommandType.COMMON_ICCARD };
        }
        this.lastAmount = amountYuan.toString();
        final Hashtable<String, String> ht = new Hashtable<String, String>();
        try {
            String amountInfo = "";
            // A zero amount leaves the amount line out of the reader prompt.
            if (amount > 0) {
                amountInfo = "金额：" + amountYuan.toString() + "元";
            }
            final String readerPrompt = amountInfo + "\n\n     请使用银行卡";
            this.postMessage("正在打开刷卡器：" + transactionType.toString());
            cardReaderDevice.openCardReader(array, Me30Driver.pinTimeoutSeconds, TimeUnit.SECONDS, readerPrompt, cardReadCallback);
            cardReadCallback.awaitResult();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            cardReaderDevice.closeCardReader();
            // A CardException while opening or waiting means the card did not respond. Any other
            // failure becomes a bad swipe with a null table, whereas the other bad-swipe posts
            // pass an empty table.
            if (ex instanceof CardException) {
                this.postCheckCardResult(UMSSwipeBasic.CheckCardResult.NO_RESPONSE, ht);
            }
            else {
                this.postCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, null);
            }
            return;
        }
        final CardReadResult cardReadResult = (CardReadResult)cardReadCallback.result;
        if (cardReadResult == null) {
            this.postCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, ht);
            return;
        }
        if (cardReadResult.getException() != null && cardReadResult.getException() instanceof CardException) {
            this.postCheckCardResult(UMSSwipeBasic.CheckCardResult.NO_RESPONSE, ht);
            return;
        }
        final CommandType[] openedModules = cardReadResult.getOpenedModules();
        // A cancelled read, or one that opened no module, falls through to the NONE result at the
        // end.
        if (!cardReadResult.isCanceled() && openedModules != null && openedModules.length > 0) {
            if (!cardReadResult.isSuccess()) {
                this.postCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, ht);
                return;
            }
            // The random data is the BCD of the 12-character order tail, which is 6 bytes,
            // followed by the BCD of trackRandom. It is passed to the track read, the EMV start
            // and the contactless call.
            final byte[] random = ByteUtils.combine(ByteUtils.strToBcd(orderIdTail, true), ByteUtils.strToBcd(trackRandom, true));
            System.out.println("orderid:" + orderIdTail + " trackRandom: " + trackRandom + " anthrandom:" + anthRandom);
            // Only the first opened module picks the branch. Any module other than the three
            // listed posts an UNKNOWN error and no card result.
            switch (openedModules[0]) {
                default:
                    this.postError(UMSSwipeBasic.ErrorCode.UNKNOWN, "不支持的刷卡类型");
                    return;
                case COMMON_SWIPER: {
                    final SwipeDevice swipeDevice = (SwipeDevice)this.deviceHub.getModule(CommandType.COMMON_SWIPER);                  
                    try {
                        this.swipeResult = swipeDevice.readEncryptedTracks(new SwipeTrack[] {
                                SwipeTrack.READ_FIRST_TRACK, SwipeTrack.READ_SECOND_TRACK,
                                SwipeTrack.READ_THIRD_TRACK },
                            SwipeMode.NONE, 
                            1, 
                            ByteUtils.hexToBytes(anthRandom), 
                            random, 
                            "BY_YIHEBAO_MODEL", 
                            anthRandom.getBytes());
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        if (ex instanceof CardException) {
                            this.postCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, ht);
                            return;
                        }
                        this.postCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, ht);
                        return;
                    }                   
                    if (this.swipeResult.getStatus() == SwipeStatus.SUCCESS) {
                        checkCardResult = UMSSwipeBasic.CheckCardResult.MCR;
                        final Hashtable ht2 = new Hashtable();
                        try {
                            this.loadSecurityInfo();
                            final byte[] expiryAndServiceCode = this.swipeResult.getExpiryAndServiceCode();
                            // Splits the 7-byte field into bytes 0 to 3 as expiry and bytes 4 to 6
                            // as service code. Any other length leaves both keys out.
                            if (expiryAndServiceCode != null && expiryAndServiceCode.length == 7) {
                                final byte[] array2 = new byte[4];
                                System.arraycopy(expiryAndServiceCode, 0, array2, 0, array2.length);
                                final byte[] array3 = new byte[3];
                                System.arraycopy(expiryAndServiceCode, 4, array3, 0, array3.length);
                                final String s = new String(array3);
                                final String substring2 = s.substring(0, 1);
                                ht2.put(ReceiptKey.serviceCode.getKey(), s);
                                ht2.put(ReceiptKey.expiryDate.getKey(), new String(array2));
                            }
                            ht2.put(ReceiptKey.deviceId.getKey(), this.securityData.getDeviceId());
                            ht2.put(ReceiptKey.trackKsn.getKey(), this.swipeResult.getKsn());
                            ht2.put(ReceiptKey.maskedPAN.getKey(), this.swipeResult.getAccount().getMaskedAccount());
                            ht2.put(ReceiptKey.encTrack2Ex.getKey(), this.bytesToString(this.swipeResult.getEncryptedTrack2()));
                            // cardholder data: 2-byte length, name bytes, then 16 more bytes
                            final byte[] cardholderData = this.swipeResult.getCardholderData();
                            final byte[] array4 = new byte[2];
                            System.arraycopy(cardholderData, 0, array4, 0, array4.length);
                            // The name starts at index 2 and is followed by a 16-byte block. If
                            // the length read here is 10, the name is indexes 2 to 11 and the
                            // block is 12 to 27. A short array makes arraycopy throw, which is
                            // logged, leaving the name out but keeping the earlier keys.
                            final int nameLength = ByteUtils.bytesToInt(array4, 0, 2, true);
                            final byte[] array5 = new byte[nameLength];
                            System.arraycopy(cardholderData, 2, array5, 0, array5.length);
                            final byte[] array6 = new byte[16];
                            System.arraycopy(cardholderData, nameLength + 2, array6, 0, array6.length);
                            ht2.put(ReceiptKey.cardholderName.getKey(), new String(array5));
                        }
                        catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                        
                        // Auth data is fetched outside the try, so a failure here is not caught
                        // inside this method.
                        final SecurityInfo2 securityInfo2 = (SecurityInfo2)this.deviceHub.getModule(CommandType.COMMON_SECURITY);                        
                        final AuthData authData = securityInfo2.getAuthData(ByteUtils.strToBcd(anthRandom, true));
                        ht2.put(ReceiptKey.authData.getKey(), this.bytesToString(authData.getData()));
                        
                        this.postCheckCardResult(checkCardResult, ht2);
                    }
                    else {
                        this.postCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, null);
                    }
                    return; 
                }
                case COMMON_ICCARD: {
                    checkCardResult = UMSSwipeBasic.CheckCardResult.ICC;
                    // Creates the EMV transaction bound to the shared emvListener before anything
                    // is posted for this card.
                    this.emvProcess = ((EmvCardSet)this.deviceHub.getModule(CommandType.COMMON_EMV)).createTransaction(this.emvListener);
                    final Hashtable<String, String> hashtable2 = new Hashtable<String, String>();
                    
                    this.loadSecurityInfo();
                    hashtable2.put(ReceiptKey.deviceId.getKey(), this.securityData.getDeviceId());                   
                    final SecurityInfo2 securityInfo2 = (SecurityInfo2)this.deviceHub.getModule(CommandType.COMMON_SECURITY);                    
                    final AuthData authData = securityInfo2.getAuthData(ByteUtils.strToBcd(anthRandom, true));                   
                    hashtable2.put(ReceiptKey.authData.getKey(), bytesToString(authData.getData()));
                    
                    // The ICC card result and the EMV-end notification are both posted before the
                    // EMV transaction starts.
                    this.postCheckCardResult(checkCardResult, hashtable2);
                    this.notifyEmvEnd();
                    int emvTransactionType = 0;
                    int processType = 1;
                    boolean online = false;
                    // Maps the option to an EMV transaction type, process type and online flag.
                    // ONLINE_INQUIRY and ONLINE_CANCEL use 49 and 13 online, and OFFLINE_PAY uses
                    // 0 and 11 offline. GET_TRACK2 keeps the defaults 0 and 1 but runs online.
                    // Unlisted options run 0 and 1 offline.
                    switch (pbocOption) {
                        case ONLINE_PAY: {
                            emvTransactionType = 0;
                            processType = 1;
                            online = true;
                            break;
                        }
                        case ONLINE_INQUIRY: {
                            emvTransactionType = 49;
                            processType = 13;
                            online = true;
                            break;
                        }
                        case GET_TRACK2: {
                            online = true;
                            break;
                        }
                        case ONLINE_OFFLINE_PAY: {
                            emvTransactionType = 0;
                            processType = 1;
                            online = false;
                            break;
                        }
                        case ONLINE_CREDIT_FOR_LOAD: {
                            emvTransactionType = 96;
                            processType = 33;
                            online = true;
                            break;
                        }
                        case ONLINE_CANCEL: {
                            emvTransactionType = 49;
                            processType = 13;
                            online = true;
                            break;
                        }
                        case OFFLINE_PAY: {
                            emvTransactionType = 0;
                            processType = 11;
                            online = false;
                            break;
                        }
                        case OFFLINE_INQUIRY_TRANSACTIONS: {
                            emvTransactionType = 10;
                            processType = 10;
                            online = false;
                            break;
                        }
                        case OFFLINE_INQUIRY_BALANCE: {
                            emvTransactionType = 49;
                            processType = 37;
                            online = false;
                            break;
                        }
                        default:
                            break;
                    }
                    try {
                        // Both flags are set before start. If start throws, an error is posted and
                        // the EMV transaction is cancelled, and the flags stay as set.
                        this.icTransactionActive = true;
                        this.transactionStarted = true;
                        this.emvProcess.start(emvTransactionType, processType, amountYuan, this.orderId, identifier, online, random);
                    }
                    catch (Exception ex3) {
                        ex3.printStackTrace();
                        this.postError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡交易发生错误");
                        this.emvProcess.cancel();
                    }
                    break; 
                }
                case COMMON_NCCARD: {
                    checkCardResult = UMSSwipeBasic.CheckCardResult.QPASS;
                    final Hashtable<String, String> hashtable3 = new Hashtable<String, String>();
                    try {
                        this.loadSecurityInfo();
                        hashtable3.put(ReceiptKey.deviceId.getKey(), securityData.getDeviceId());
                        final SecurityInfo2 securityInfo2 = (SecurityInfo2)this.deviceHub.getModule(CommandType.COMMON_SECURITY);                       
                        final AuthData authData = securityInfo2.getAuthData(ByteUtils.strToBcd(anthRandom, true));                        
                        hashtable3.put(ReceiptKey.authData.getKey(), this.bytesToString(authData.getData()));
                    }
                    catch (Exception ex4) {
                        ex4.printStackTrace();
                    }
                    
                    // The QPASS result is posted even if reading the security data failed,
                    // carrying whatever keys were filled.
                    this.postCheckCardResult(checkCardResult, hashtable3);
                    this.transactionStarted = true;
                    this.processContactlessPay(pbocOption, amountYuan, random, orderIdTail, identifier);
                    break; 
                }
            }
            return;
        }
        // Reached when the read was cancelled or opened no module.
        this.postCheckCardResult(UMSSwipeBasic.CheckCardResult.NONE, ht);
    }
    
    /**
     * A nonzero charge state reports "99" whatever the measured level. Otherwise it returns the
     * hub's level string.
     */
    public final String readBatteryLevel() {
        System.out.println("device.getBatteryEntity().getChargeState():" + this.deviceHub.getBatteryEntity().getChargeState());
        return this.deviceHub.getBatteryEntity().getChargeState() != 0 ? "99" : this.deviceHub.getBatteryLevel();
    }
    
    final void loadSecurityInfo() {
        this.securityData = ((SecurityInfo2)this.deviceHub.getModule(CommandType.COMMON_SECURITY)).getSecurityInfo();
    }
    
    public final void stopCardReader() {
    	((CardReaderDevice)this.deviceHub.getModule(CommandType.COMMON_CARDREADER)).cancelCardReader();
    }
    
    public final void cancelPinInput() {
        ((PinInputDevice)this.deviceHub.getModule(CommandType.COMMON_PININPUT)).cancelPinInput();
    }
    
    // Parameter 40706 holds the reversal flag, 40708 the remaining reversal count, 40707 the order id.
    public final void markReversal() {
        // Arms a reversal with three attempts. Each later report call that finds the flag set uses
        // up one attempt until the count reaches zero.
        try {
            this.saveDeviceParam(40706, "1");
            this.saveDeviceParam(40708, "3");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Disarms the reversal by zeroing both the flag and the count.
     */
    final void clearReversal() {
        this.saveDeviceParam(40706, "0");
        this.saveDeviceParam(40708, "0");
    }
    
    /**
     * When the flag is "1" and the stored count is positive, it uses up one attempt and reports,
     * so a count of 3 allows three reports. It posts PENDING_PROCESS with the device id, then
     * TERMINATED with the stored order id. The TERMINATED table also carries the hex of TLV tag
     * 57208 from the last reversal info and the first 16 hex characters of tag 57209. An empty
     * count reads as 0, and a non-numeric count throws.
     */
    final boolean reportPendingReversal() {
        final String reversalFlag = this.readDeviceString(40706);
        final String reversalCountText = this.readDeviceString(40708);
        this.postMessage("冲正标志：" + reversalFlag + " 冲正次数" + reversalCountText);
        String countText;
        if ("".equals(reversalCountText)) {
            countText = "0";
        }
        else {
            countText = reversalCountText;
        }
        boolean reported = false;
        final int reversalCount = Integer.valueOf(countText);
        System.out.println("2254 reverselFlag:" + reversalFlag + "reverselCountString:" + countText + "count" + reversalCount);
        if ("1".equals(reversalFlag) && reversalCount > 0) {
            // The count is decremented before the reversal data is read, so a failure further down
            // still uses up an attempt.
            this.saveDeviceParam(40708, String.valueOf(reversalCount - 1));
            final Hashtable resultParams = new Hashtable();
            this.loadSecurityInfo();
            resultParams.put(ReceiptKey.deviceId.toString(), this.securityData.getDeviceId());
            this.postCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, resultParams);
            final Hashtable<String, String> ht2 = new Hashtable<String, String>();
            ht2.put(CardDataKey.orderId.toString(), this.readDeviceString(40707));
            final byte[] reversalInfo = this.getEmvData(EmvDataType.LastReverselInfo);
            final TlvBuffer reversalTlv = ByteUtils.newTlvBuffer();
            reversalTlv.unpack(reversalInfo);
            final byte[] reversalData = reversalTlv.get(57208);
            final byte[] ksnData = reversalTlv.get(57209);
            ht2.put(CardDataKey.reversalData.toString(), this.bytesToString(reversalData));
            // A missing 57209 entry gives an empty string, and substring then throws.
            ht2.put(CardDataKey.pbocKsn.toString(), this.bytesToString(ksnData).substring(0, 16));
            this.postTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, ht2);
            reported = true;
        }
        return reported;
    }
    
    /**
     * Does the same check, decrement and TERMINATED report as reportPendingReversal, but posts no
     * PENDING_PROCESS card result first.
     */
    final boolean reportReversal() {
        final String reversalFlag = this.readDeviceString(40706);
        final String reversalCountText = this.readDeviceString(40708);
        this.postMessage("冲正标志：" + reversalFlag + " 冲正次数" + reversalCountText);
        String countText;
        if ("".equals(reversalCountText)) {
            countText = "0";
        }
        else {
            countText = reversalCountText;
        }
        boolean reported = false;
        final int reversalCount = Integer.valueOf(countText);
        System.out.println("2308 reverselFlag:" + reversalFlag + "    reverselCountString:" + countText + "       count:" + reversalCount);
        if ("1".equals(reversalFlag) && reversalCount > 0) {
            this.saveDeviceParam(40708, String.valueOf(reversalCount - 1));
            final Hashtable table = new Hashtable();
            table.put(CardDataKey.orderId.toString(), this.readDeviceString(40707));
            System.out.println("orderId:" + this.readDeviceString(40707));
            final byte[] reversalInfo = this.getEmvData(EmvDataType.LastReverselInfo);
            final TlvBuffer reversalTlv = ByteUtils.newTlvBuffer();
            reversalTlv.unpack(reversalInfo);
            final byte[] reversalData = reversalTlv.get(57208);
            final byte[] ksnData = reversalTlv.get(57209);
            table.put(CardDataKey.reversalData.toString(), this.bytesToString(reversalData));
            System.out.println("reversalData:" + reversalTlv.get(57208));
            table.put(CardDataKey.pbocKsn.toString(), this.bytesToString(ksnData).substring(0, 16));
            System.out.println("pbocKsn:" + this.bytesToString(ksnData).substring(0, 16));
            this.postTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, table);
            reported = true;
        }
        return reported;
    }
    
    public final boolean isDeviceConnected() {
        return !this.connectionState.equals(ConnectionState.STATE_DISCONNECTED);
    }
    
    /**
     * Returns whether a transaction may go ahead on battery. Below 13 it sets CRITICALLY_LOW and
     * returns false. At 13 and 14 it sets LOW and returns true. At 15 or more it clears the status
     * and returns true. A non-numeric level is logged, leaves the status unchanged and returns
     * false.
     */
    final boolean checkBattery() {
        boolean b = false;
        try {
            if (this.batteryLevel == null) {
                this.batteryLevel = "99";
            }
            final int int1 = Integer.valueOf(this.batteryLevel);
            if (int1 < 13) {
                this.batteryStatus = UMSSwipeBasic.BatteryStatus.CRITICALLY_LOW;
            }
            else if (int1 < 15) {
                this.batteryStatus = UMSSwipeBasic.BatteryStatus.LOW;
                b = true;
            }
            else {
                this.batteryStatus = null;
                b = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return b;
    }
    
    /**
     * Starts disconnected with no transaction active, then creates the thread pool, the handler
     * and the EMV listener. bridgeDriver is created reflectively from a class name. If that fails,
     * the error is logged and the field stays null.
     */
    public Me30Driver(final Context context) {
    	this.logger = LoggerFactory.getLogger(Me30Driver.class);
    	this.connectionState = ConnectionState.STATE_DISCONNECTED;
    	this.transactionStarted = false;
    	this.cardBusy = false;
    	this.icTransactionActive = false;
    	this.executor = Executors.newFixedThreadPool(10);
    	this.uiHandler = new DriverHandler(this);
    	this.printResult = UMSSwipeBasic.PrintInfoResult.OK;
    	this.emvListener = new EmvProcessListener(this);
        this.context = context;
        try {
            this.bridgeDriver = (BridgeDriver)Class.forName("com.b.a.b").newInstance();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Casts the delegate to the chip-card delegate type, so a delegate of only the basic type
     * throws ClassCastException here.
     */
    public void a(final UMSSwipeBasicDelegate delegate) {
        this.iccDelegate = (UMSSwipeICCDelegate)delegate;
    }
    
    /**
     * Passes the two strings to BluetoothConnectTask in swapped order, s2 before s, and runs it on
     * a new thread.
     */
    public void a(final String s, final String s2) {
    	Log.d("NewlandMe30Pos", "<<<startBluetooth");
        new Thread(new BluetoothConnectTask(this, s2, s)).start();
    }
    
    /**
     * Like the other task entry points below, it returns at once and runs its task on a new
     * thread.
     */
    public void a() {
    	new Thread(new OpenDeviceTask(this)).start();
    }
    
    public void f() {
    	new Thread(new DisconnectTask(this)).start();
    }
    
    public void j() {
    	new Thread(new FirmwareVersionTask(this)).start();
    }
    
    public void d() {
    }
    
    /**
     * Does the same as clearReversal, but checks the connection first and posts the no-device
     * event instead when disconnected.
     */
    public void n() {
    	try {
			if (!this.isDeviceConnected()) {
				this.notifyDisconnected();
			}
			else {
				this.saveDeviceParam(40706, "0");
				this.saveDeviceParam(40708, "0");
			}
		} 
    	catch (Exception ex2) {
			ex2.printStackTrace();
		}
    }
    
    public void a(final boolean b) {
    	new Thread(new ListTask(this, b)).start();
    }
    
    /**
     * Posts true only for STATE_CONNECTED and false for any other connected state. A disconnected
     * state posts the no-device event instead.
     */
    public void g() {
    	if (this.isDeviceConnected()) {
    		if (this.b()) {
    			this.postOnlineState(true);
    		}
    		else {
    			this.postOnlineState(false);
    		}
    	}
    	else {
    		this.notifyDisconnected();
    	}
    }
    
    public String c() {
        return "NewlandME30_Android_Driver_3.0.0.2";
    }
    
    public boolean b() {
        return ConnectionState.STATE_CONNECTED == this.connectionState;
    }
    
    public void k() {
    	new Thread(new FirmwareUpdateTask(this)).start();
    }
    
    /**
     * Passes the string to the hub's channel helper. Any failure is only logged.
     */
    public void b(final String s) {
        try {
        	ChannelHelper.obtain(this.deviceHub).process(s);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void a(final int n) {
    }
    
    public void o() {
    try {
			ChannelHelper.obtain(this.deviceHub).close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    public void h() {
		new Thread(new DeviceInfoTask(this)).start();
    }
    
    public void l() {
    	new Thread(new DeviceResetTask(this)).start();
	}

	/**
	 * Both print entry points ignore their int argument and start a PrintTask with the text.
	 */
	public void a(final String s, final int n) {
		new Thread(new PrintTask(this, s)).start();
    }
    
    public void a(final int n, final String s) {
		Log.d("NewlandMe30Pos", "<<<printInfo");
		new Thread(new PrintTask(this, s)).start();
    }
    
    public void e() {
    }
    
    public void m() {
    }
    
    public void i() {
		new Thread(new BatteryStatusTask(this)).start();
    }
    
    /**
     * Stores the remark and clears transactionStarted before the payment thread starts.
     * PaymentTask takes the order id, option and type before s2, s3, the amount and s4.
     */
    public void a(final String s, final String s2, final String s3, final UMSSwipeBasic.PbocOption pbocOption,
    		final UMSSwipeBasic.TransactionType transactionType, final int n, final String s4, final String transactionRemark) {
        this.transactionStarted = false;
        this.transactionRemark = transactionRemark;
        new Thread(new PaymentTask(this, s, pbocOption, transactionType, s2, s3, n, s4)).start();
    }
    
    public void a(final UMSSwipeBasic.Operation operation, final String s) {
        new Thread(new AidUpdateTask(this, operation, s)).start();
    }
    
    public void b(final UMSSwipeBasic.Operation operation, final String s) {
        new Thread(new ExecuteOperationTask(this, operation, s)).start();
    }
    
    public void a(final Hashtable hashtable) {
    	Log.d("NewlandMe30Pos", "<<<sendOnlineProcessResult");
        new Thread(new OnlineResultTask(this, hashtable)).start();
    }
    
    /**
     * Upgrade and data-write tasks share the ten-thread pool, so at most ten run at once and the
     * rest queue.
     */
    public void a(final byte[] array) {
    	this.executor.execute(new FirmwareUpgradeTask(this, array));
    }
    
    public void a(final String s) {
		new Thread(new QueryTask(this, s)).start();
    }
    
    /**
     * Reads EMV data of the given type from the hub's EMV module. The reversal reports use it to
     * fetch the last reversal info.
     */
    public byte[] getEmvData(final EmvDataType emvDataType) {
        return ((EmvCardSet)this.deviceHub.getModule(CommandType.COMMON_EMV)).getData(emvDataType);
    }
    
    public void c(final String s) {
        this.executor.execute(new WriteDataTask(this, s));
    }
    
    /**
     * Concatenates the byte form of each Integer tag in the set's iteration order.
     * ByteArrayOutputStream does not fail on write, but the checked IOException is still rethrown
     * as a DriverException with code -100.
     */
    byte[] buildTagBytes(final Set set) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (final Integer n : (Set<Integer>) set) {
            final byte[] a = ByteUtils.intToBytes(n.intValue(), true);
            try {
                byteArrayOutputStream.write(a);
            }
            catch (IOException ex) {
                throw new DriverException(-100, "init trans context required tag failed!");
            }
        }
        return byteArrayOutputStream.toByteArray();
    }
}
