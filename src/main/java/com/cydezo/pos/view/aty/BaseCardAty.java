/*
 * Base activity for card-reading screens that loads EMV parameters, starts a card reader, and
 * turns the reader's numbered messages into card data for subclasses. initTrans loads the terminal
 * configuration and the AID and CAPK tables, using stored rows when present and built-in lists
 * otherwise. onCardResume fills the shared transInfo and registers mBankHandler with the
 * BankCardManager singleton. The handler starts the IC or contactless kernel when a card is
 * detected and passes the finished magstripe, IC or contactless data through parseJsonData to
 * showCardValues. Most error codes restart the reader with the same handler and transInfo, and a
 * timeout closes the screen.
 */
package com.cydezo.pos.view.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cydezo.pos.view.utils.ConfigUtil;
import com.meldavo.smartpos.porting.EmvProvider;
import com.selderix.pos.db.bill.TmsAppParasbill;
import com.selderix.pos.db.bill.TmsCapkBill;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.MySound;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.view.BankCardManager;
import com.selderix.pos.view.TransInfo;
import com.selderix.pos.view.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement showCardValues; mBankCardManager is first assigned in onCreate, which
 * onPause, onCardResume and the handler then rely on.
 */
public abstract class BaseCardAty extends BaseActivity {
    public BankCardManager mBankCardManager = null;
    /**
     * Holds the swipe mode, which the handler sets to 2 once IC data is read and onPause checks
     * before closing the reader.
     */
    protected PosInputDatas posInputDatas = new PosInputDatas();
    /**
     * Amount string copied into every TransInfo built here; onCreate resets it to "0" until init
     * supplies a real value.
     */
    String amt = "0.00";
    private int transType = 0;
    /**
     * One shared instance, filled in onCardResume and passed again on every reader restart after
     * an error.
     */
    public TransInfo transInfo = new TransInfo();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBankCardManager = BankCardManager.getInstance();
        amt = "0";
    }

    /**
     * Initialize the transaction
     */
    public void initTrans() {

        // First-run check: while the stored flag is empty, the stored AID and CAPK tables are
        // deleted, then the flag is written as "1" so tables saved later survive further calls.
        if (TextUtils.isEmpty(ConfigUtil.ReadString("is4GFirstOpen"))) {
            TmsAppParasbill.delete(getApplicationContext());
            TmsCapkBill.delete(getApplicationContext());
            ConfigUtil.WriteString("is4GFirstOpen", "1");
        }
        EmvProvider emvProvider = new EmvProvider();

        //如果本地有参数就取本地配置，本地没有配置就取默认配置
        emvProvider.initTremConfig();

        //AID参数初始化
        String[] aid = TmsAppParasbill.select(getApplicationContext());
        // Stored AIDs take priority; a null or empty result, as right after the first-run wipe,
        // falls back to EmvProvider.AIDList.
        if (aid != null && aid.length > 0) {
            emvProvider.initAID(aid);
        } else {
            emvProvider.initAID(EmvProvider.AIDList);
        }

        //CAPK参数初始化
        String[] capk = TmsCapkBill.select(getApplicationContext());
        // Same fallback rule as for AIDs, using EmvProvider.CapkList when no CAPK rows are stored.
        if (capk != null && capk.length > 0) {
            emvProvider.initCAPK(capk);
        } else {
            emvProvider.initCAPK(EmvProvider.CapkList);
        }

    }

    /**
     * Call before onCardResume, or the amount sent to the reader stays at "0".
     */
    public void init(String amt) {
        this.amt = amt;
        mBankCardManager = BankCardManager.getInstance();

    }

    /**
     * The PIN is always passed as an empty string. If any of the four keys is missing, getString
     * throws, the exception is only printed, and showCardValues is never called. The handler
     * passes cardMode 1 for magstripe, 2 for IC and 16 for contactless.
     */
    public void parseJsonData(JSONObject json, int cardMode)  {
        try {
            showCardValues("", json.getString("track2"), json.getString("track3"), json.getString("cardNo"), cardMode, json.getString("field55"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only field55 into posInputDatas; a missing key is printed and any earlier value is
     * kept.
     */
    public void parse55FieldData(JSONObject json) {
        try {
            posInputDatas.setFile55(json.getString("field55"));// 55域

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected abstract void showCardValues(String pin, String track2, String track3, String cardNo, int cardMode, String field55);

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // When swipe mode is 2 (IC data already read in case 514), the reader is left open across
        // the pause; in any other mode it is closed.
        if (posInputDatas.getSwipedMode() != 2) {
            mBankCardManager.fini();
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Each error restart reuses the values set here, so the card type, timeout and amount stay the
     * same after a restart.
     */
    public void onCardResume() {
        transInfo.setCardType(1792);
        transInfo.setTimeOut(3000000);
        transInfo.setAmount(amt);
        mBankCardManager.init(mBankHandler, this, transInfo);
    }


    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. Reader
     * events arrive here as msg.what codes.
     */
    public Handler mBankHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.d("BankCardManager", "handleMessage: " + msg.what);
            switch (msg.what) {
                //刷磁条卡
                case 256:

                    JSONObject json = (JSONObject) msg.obj;
                    try {
                        parseJsonData(json, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The magstripe session is closed after delivery, even when parsing failed.
                    mBankCardManager.fini();
                    break;

                //插入IC卡，启动内核读卡
                case 512:
                    // This progress dialog is dismissed by case 514 or by one of the step errors
                    // 737 to 744.
                    ViewUtil.showProgress(BaseCardAty.this,"","正在读卡，请稍后");
                    // A new TransInfo is used here so the shared transInfo keeps its own card type
                    // and timeout for later restarts.
                    TransInfo mmTransInfo = new TransInfo();
                    mmTransInfo.setCardType(512);
                    mmTransInfo.setTimeOut(1200000);
                    mmTransInfo.setAmount(amt);
                    mmTransInfo.setTransType(16);
                    mBankCardManager.startKernelTrade(mmTransInfo);
                    break;

                //IC卡数据读取完成
                case 514:
                    ViewUtil.dismissProgress();
                    JSONObject json2 = (JSONObject) msg.obj;
                    // Set before parsing, so the mark stays even if the JSON is incomplete, and
                    // onPause will then keep the reader open.
                    posInputDatas.setSwipedMode((byte) 2);
                    try {
                        parseJsonData(json2, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //检测到非接卡，启动内核读卡
                case 1024:
                    try {
                        // Blocks the handler thread for 40 ms before the contactless kernel
                        // starts.
                        Thread.sleep(40);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    TransInfo mmTransInfo2 = new TransInfo();
                    mmTransInfo2.setCardType(1024);
                    mmTransInfo2.setTimeOut(1200000);
                    mmTransInfo2.setAmount(amt);
                    mmTransInfo2.setTransType(128);
                    mBankCardManager.startKernelTrade(mmTransInfo2);
                    break;

                //非接卡数据读取完成
                case 1026:

                    // The sound plays before parsing, so it is heard even if the data then fails
                    // to parse.
                    MySound.getMySound(BaseCardAty.this).scanSound();
                    JSONObject json4 = (JSONObject) msg.obj;


                    try {
                        // Unlike the magstripe case, the reader is not closed here after the data
                        // is delivered.
                        parseJsonData(json4, 16);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Recovery pattern shared by the removal and step-error cases: show the message,
                // close the reader, then reopen it with the same handler and transInfo so it waits
                // for a new card.
                case 749:
                    BaseCardAty.this.showErroMessage("IC卡已拔出");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;


                case 738:
                    ViewUtil.dismissProgress();
                    BaseCardAty.this.showErroMessage("应用初始化步骤出错，请重新插卡");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);

                    break;
                case 737:
                    ViewUtil.dismissProgress();
                    BaseCardAty.this.showErroMessage("应用选择步骤出错，请重新插卡");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;
                case 739:
                    ViewUtil.dismissProgress();

                    BaseCardAty.this.showErroMessage("读取应用数据步骤出错，请重新插卡");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;
                case 740:
                    ViewUtil.dismissProgress();
                    BaseCardAty.this.showErroMessage("脱机数据认证步骤出错");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;
                case 741:
                    ViewUtil.dismissProgress();
                    BaseCardAty.this.showErroMessage("处理限制步骤出错");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;
                case 742:
                    ViewUtil.dismissProgress();
                    BaseCardAty.this.showErroMessage("持卡人认证步骤出错");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;
                case 743:
                    ViewUtil.dismissProgress();
                    BaseCardAty.this.showErroMessage("终端风险管理步骤出错");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;
                case 744:
                    ViewUtil.dismissProgress();
                    BaseCardAty.this.showErroMessage("终端行为分析步骤出错");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;
                case 1027:

                    BaseCardAty.this.showErroMessage("获取到非接交易数据");
                    JSONObject jsonObj = (JSONObject) msg.obj;
                    // Closes the reader without reopening it, so no further card events arrive
                    // until onCardResume runs again.
                    mBankCardManager.fini();
                    break;
                case 1028:
                    JSONObject jsonObj1 = (JSONObject) msg.obj;
                    try {
                        // Shows the raw JSON text of the message object as the error text.
                        BaseCardAty.this.showErroMessage(jsonObj1.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mBankCardManager.fini();
                    break;
                case 1249:
                    BaseCardAty.this.showErroMessage("交易预处理时错误");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;
                case 1250:
                    BaseCardAty.this.showErroMessage("交易处理时错误");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;
                case 1261:
                    BaseCardAty.this.showErroMessage("中途离卡错误");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;
                case 1263:
                    BaseCardAty.this.showErroMessage("RFID已拔出");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;
                //读卡超时
                case 0xFFEE:
                    // finish only schedules closing the activity, so fini below still runs in this
                    // call, and onPause may call fini again later.
                    BaseCardAty.this.showErroMessage("读卡超时");
                    BaseCardAty.this.finish();
                    mBankCardManager.fini();
                    break;

                //离线电子现金消费成功
                case 1029:
                    // Even after this success, the reader is reset and reopened just as in the
                    // error cases.
                    BaseCardAty.this.showErroMessage("离线电子现金消费成功");
                    mBankCardManager.fini();
                    mBankCardManager.init(mBankHandler, BaseCardAty.this, transInfo);
                    break;
                // Any code not listed above is ignored.
                default:
                    break;
            }
        }

        ;
    };

}
