/*
 * Defines the POS app's SQLite schema at version 3 and hands out one shared open-helper for it.
 * The first getInstance call builds the helper. The Android framework then calls onCreate when the
 * database file is missing, which runs every CREATE TABLE statement, or onUpgrade when the stored
 * version is older, which only adds the CARBIN table. Table definitions are SQL strings in
 * instance fields. They are read only from those callbacks, which run after construction has
 * finished, so the fields are already set.
 */
package com.selderix.pos.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBTool extends SQLiteOpenHelper {
    /**
     * Shared helper, null until the first getInstance call creates it.
     */
    private static DBTool dbTool = null;
    /**
     * File name inside the app's databases directory; the same name is used by every instance, so
     * all access goes to one file.
     */
    private static final String DBName = "POSDB.db";
    /**
     * Stored in the database file after onCreate or onUpgrade succeeds; raising it makes the
     * framework call onUpgrade with newVersion equal to this value.
     */
    private static final int dbVersion = 3;

    /**
     * Creates the helper once and returns that same object afterwards, so only the first caller's
     * context is kept and later arguments are ignored.
     */
    public static DBTool getInstance(Context context) {
        if (dbTool == null) {
            dbTool = new DBTool(context);
        }
        return dbTool;

    }

    /**
     * Private so instances come only from getInstance; the null factory gives default cursors, and
     * the file is not opened until a readable or writable database is first requested.
     */
    private DBTool(Context context) {
        super(context, DBName, null, dbVersion);
    }

    /**
     * Called by the framework only when the file has no schema yet, inside a transaction that is
     * rolled back if any statement throws.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        doCreateTable(sqLiteDatabase);
    }

    /**
     * Example: a file stored at version 2 opened with dbVersion 3 gives newVersion 3, so CARBIN is
     * created; a file at version 1 also gets newVersion 3 and likewise only gains CARBIN, with all
     * other tables left as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if(newVersion==3){
            sqLiteDatabase.execSQL(CAR_BIN);
        }
    }

    /**
     * Runs the statements one by one in the listed order; the first execSQL that throws stops the
     * rest and aborts onCreate. It always returns true, and onCreate does not use the result.
     */
    private boolean doCreateTable(SQLiteDatabase sqLiteDatabase) {
        // In SQLite, id INTEGER PRIMARY KEY aliases the rowid, so an insert that omits id gets the
        // next free number; square brackets only quote the column names. Text columns default to
        // '' and isNeedRevoke to 0.
        String payInfo = "CREATE TABLE tmsPayInfo([id]      INTEGER       PRIMARY KEY,[merchantId]        NVARCHAR(30)     NULL    DEFAULT '', [respTime]      NVARCHAR(30)    NULL        DEFAULT '', [payType]      NVARCHAR(30)    NULL        DEFAULT '', [amt]      NVARCHAR(30)    NULL        DEFAULT '' , [traceNo]      NVARCHAR(30)    NULL        DEFAULT '',  [reference]      NVARCHAR(30)    NULL        DEFAULT '' , [dimensionCode]      NVARCHAR(30)    NULL        DEFAULT '', [terminalId]      NVARCHAR(30)    NULL        DEFAULT '' , [isNeedRevoke]      int    NULL        DEFAULT 0 , [cur]      NVARCHAR(30)    NULL        DEFAULT ''  )";
        // timeout, interval and times are text defaulting to '0', so readers must parse them as
        // numbers themselves.
        String payType = "CREATE TABLE tmsPayTypeInfo([id]      INTEGER       PRIMARY KEY,[payType]        NVARCHAR(30)     NULL    DEFAULT '', [timeout]      NVARCHAR(30)    NULL        DEFAULT '0', [interval]      NVARCHAR(30)    NULL        DEFAULT '0', [times]      NVARCHAR(30)    NULL        DEFAULT '0' )";
        // status is the only column here with a numeric default, 0.
        String dealInfo = "CREATE TABLE tmsDealManage([id]      INTEGER       PRIMARY KEY,[dealCode]       INTEGER     NULL    DEFAULT '', [dealDesc]      NVARCHAR(30)    NULL        DEFAULT '0', [value]      NVARCHAR(30)    NULL        DEFAULT '0', [memo]      NVARCHAR(30)    NULL        DEFAULT '0', [status]     INTEGER    NULL        DEFAULT 0 )";

        sqLiteDatabase.execSQL(payInfo);
        sqLiteDatabase.execSQL(payType);
        sqLiteDatabase.execSQL(dealInfo);
        sqLiteDatabase.execSQL(CREATE_OLDSETTLEBILL);//老账单
        sqLiteDatabase.execSQL(CREATE_AMTTOTAL);//当前账单
        sqLiteDatabase.execSQL(CREATE_TRANSLOG);//非圈存交易记录
        sqLiteDatabase.execSQL(CREATE_OLD_TRANSLOG);
        sqLiteDatabase.execSQL(CREATE_REVER);//冲正
        sqLiteDatabase.execSQL(CREATE_SCRIPT);//脚本
        sqLiteDatabase.execSQL(CREATE_BLACKBILL);//黑名单
        sqLiteDatabase.execSQL(CREATE_CAPK);//公钥
        sqLiteDatabase.execSQL(CREATE_UROVOTRANS);//Emv流程交易表
        sqLiteDatabase.execSQL(CREATE_SETTING);
        sqLiteDatabase.execSQL(CREATE_POSPARAS);
        sqLiteDatabase.execSQL(CREATE_APPPARAS);//载入应用参数
        sqLiteDatabase.execSQL(CREATE_User);//用户表
        // CARBIN is created here as well as in onUpgrade, so a new file and an upgraded version-2
        // file end up with the same table.
        sqLiteDatabase.execSQL(CAR_BIN);
        return true;
    }


    /**
     * Same nine columns as AMTTOTAL. SQLite does not enforce varchar lengths, so a value longer
     * than 12 or 5 characters is still stored whole.
     */
    public final String CREATE_OLDSETTLEBILL = "CREATE TABLE oldsettlebill ("
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "SDebitAMT varchar(12)," + "SCreditAMT varchar(12),"
            + "SDebitS varchar(5)," + "SCreditS varchar(5)," + "SFrnDebitAMT varchar(12)," + "SFrnCreditAMT varchar(12)," + "SFrnDebitS varchar(5)," + "SFrnCreditS varchar(5)" + ")";

    public final String CREATE_AMTTOTAL = "CREATE TABLE AMTTOTAL ("
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "SDebitAMT varchar(12)," + "SCreditAMT varchar(12),"
            + "SDebitS varchar(5)," + "SCreditS varchar(5)," + "SFrnDebitAMT varchar(12)," + "SFrnCreditAMT varchar(12)," + "SFrnDebitS varchar(5)," + "SFrnCreditS varchar(5)" + ")";

    /**
     * Same columns as OldTransLog. amt is declared double, so it takes REAL affinity and defaults
     * to 0; the varchar(2) limits on TraceNo, refNo and sqmNo are not enforced.
     */
    public final String CREATE_TRANSLOG = "create table TransLog(" //非现金交易记录表
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "TransType varchar(4)," + "TransStatus varchar(2),"
            + "UpToUMP varchar(2)," + "TraceNo varchar(2),"
            + "refNo varchar(2)," + "sqmNo varchar(2),"
            + "amt double NULL  DEFAULT 0," + "date varchar(50),"
            + "remark1 varchar(1024)," + "remark2 varchar(1024)," + "remark3 varchar(1024),"
            + "S8583Send varchar(1024)," + "S8583Receive varchar(1024)" + ")";

    /**
     * Same column set as ScriptResult. AUTOINCREMENT makes SQLite keep a counter in
     * sqlite_sequence, so IndexID values of deleted rows are not handed out again.
     */
    public final String CREATE_REVER = "create table Reversal("//冲正表
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "TransType varchar(4)," + "TransStatus varchar(2),"
            + "UpToUMP varchar(2)," + "TraceNo varchar(2),"
            + "S8583Send varchar(1024)," + "S8583Receive varchar(1024)" + ")";

    public final String CREATE_SCRIPT = "create table ScriptResult("//脚本上送表
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "TransType varchar(4)," + "TransStatus varchar(2),"
            + "UpToUMP varchar(2)," + "TraceNo varchar(2),"
            + "S8583Send varchar(1024)," + "S8583Receive varchar(1024)" + ")";

    /**
     * One text column per row besides the key.
     */
    public final String CREATE_BLACKBILL = "CREATE TABLE BlackBill ("
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "ExpBIN varchar(512)" + ")";

    public final String CREATE_CAPK = "CREATE TABLE CAPK ("
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "RID varchar(5)," + "CA_PKIndex varchar(2),"
            + "CA_HashAlgoIndicator varchar(2)," + "CA_PKAlgoIndicator varchar(2),"
            + "LengthOfCAPKModulus varchar(2)," + "CAPKModulus varchar(248),"
            + "LengthOfCAPKExponent varchar(2)," + "CAPKExponent varchar(3),"
            + "ChecksumHash varchar(20)," + "CAPKExpDate varchar(3)" + ")";

    /**
     * Declared lengths are not enforced, so the length of each stored value is decided by whoever
     * writes the row.
     */
    public final String CREATE_UROVOTRANS = "CREATE TABLE SelderixTrans ("
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "EmvTransNo varchar(6),"
            + "RefCurrencyCode varchar(4),"
            + "MerchantTypeCode varchar(4),"
            + "TermTransATT varchar(8),"
            + "PublicKeys varchar(2)" + ")";

    /**
     * Every setting, including counters such as iNowTraceNo and iNowBatchNo, is stored as text, so
     * callers convert when reading and writing.
     */
    public final String CREATE_SETTING = "CREATE TABLE SettingDatas ("
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "iMKGap varchar(2),"
            + "iMKIndex varchar(2),"
            + "iMACKIndex varchar(2),"
            + "iEncryptIndex varchar(2),"
            + "iPinKIndex varchar(2),"
            + "iNowTraceNo varchar(6),"
            + "iNowBatchNo varchar(10),"
            + "iCommWaitTime varchar(3),"
            + "iSettlementNum varchar(3),"
            + "iCurrentTranPacktoDBsNum varchar(3),"
            + "iReReverseTimes varchar(1),"
            + "sIPAddr varchar(20)," + "sIPport varchar(8)," + "sTPDU varchar(10)," + "sTermId varchar(8),"
            + "sUnitNum varchar(15)," + "sUnitChnName varchar(50),"
            + "fNeedDLEmvParas varchar(1)," + "fNeedDLEmvPublicKeys varchar(1),"
            + "iMaxRefundAmt varchar(3)," + "fTipOpen varchar(1)," + "iTipper varchar(2)," + "iOfflineTradeCurrent varchar(3)," + "iTicketNum varchar(1),"
            + "fInputCarEnable varchar(1)," + "fVoidByCard varchar(1)," + "fVoidByPin varchar(1)," + "STestReverse varchar(1)" + ")";

    /**
     * Terminal options are kept as one-character text values, one column per option.
     */
    public final String CREATE_POSPARAS = "CREATE TABLE POSPARAS ("
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "TermCap varchar(4),"
            + "AdditionalTermCap varchar(6),"
            + "IFDSerialNum varchar(10),"
            + "TermCountryCode varchar(3),"
            + "TermID varchar(10),"
            + "TermType varchar(1),"
            + "TransCurrCode varchar(3),"
            + "TransCurrExp varchar(1),"
            + "bPSE varchar(1),"
            + "bCardHolderConfirm varchar(1),"
            + "bPreferedOrder varchar(1),"
            + "bPartialAID varchar(1),"
            + "bMultiLanguage varchar(1),"
            + "bCommonCharset varchar(1),"
            + "bIPKCValidtionCheck varchar(1),"
            + "bContainDefaultDDOL varchar(1),"
            + "bCAPKFailOperAction varchar(1),"
            + "bCAPKChecksum varchar(1),"
            + "bBypassPIN varchar(1),"
            + "bGetDataForPINCounter varchar(1),"
            + "bFailCVM varchar(1),"
            + "bAmountBeforeCVM varchar(1),"
            + "bLimitFloorCheck varchar(1),"
            + "bRandomTransSelect varchar(1),"
            + "bValocityCheck varchar(1),"
            + "bTransLog varchar(1),"
            + "bExceptionFile varchar(1),"
            + "bTRMBaseOnAIP varchar(1),"
            + "bTerminalActionCodes varchar(1),"
            + "bDefActCodesBefore1stGenAC varchar(1),"
            + "bDefActCodesAfter1stGenAC varchar(1),"
            + "bForceOnline varchar(1),"
            + "bForceAccept varchar(1),"
            + "bAdvices varchar(1),"
            + "bIISVoiceReferal varchar(1),"
            + "bCardVoiceReferal varchar(1),"
            + "bBatchDataCapture varchar(1),"
            + "bDefaultTDOL varchar(1),"
            + "cEntryModeUsingMagStripe varchar(1),"
            + "bAccountSelect varchar(1)"
            + ")";

    /**
     * Like the other tables, every parameter is a text column whose varchar length is not
     * enforced.
     */
    public final String CREATE_APPPARAS = "CREATE TABLE AppParas ("
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "AID varchar(16),"
            + "AID_Length varchar(2),"
            + "bAppSelIndicator varchar(2),"
            + "bTerminalPriority varchar(2),"
            + "bMaxTargetDomestic varchar(2),"
            + "bTargetPercentageDomestic varchar(2),"
            + "abTFL_Domestic varchar(4),"
            + "abThresholdValueDomestic varchar(4),"
            + "bMaxTargetPercentageInt varchar(2),"
            + "bTargetPercentageInt varchar(2),"
            + "abTFL_International varchar(4),"
            + "abThresholdValueInt varchar(4),"
            + "abTerminalApplVersion varchar(4),"
            + "abMerchantCategoryCode varchar(2),"
            + "bTransactionCategoryCode varchar(2),"
            + "abTrnCurrencyCode varchar(2),"
            + "abTerminalCountryCode varchar(2),"
            + "TAC_Default varchar(5),"
            + "TAC_Denial varchar(5),"
            + "TAC_Online varchar(5),"
            + "abDDOL varchar(20),"
            + "DDOL_Length varchar(2),"
            + "abTDOL varchar(20),"
            + "TDOL_Length varchar(2),"
            + "abTrnCurrencyExp varchar(2),"
            + "abEC_TFL varchar(6),"
            + "TerminalType varchar(2),"
            + "TerminalCap varchar(3),"
            + "AddTerminalCap varchar(5),"
            + "abRFOfflineLimit varchar(6),"
            + "abRFTransLimit varchar(6),"
            + "abRFCVMLimit varchar(6),"
            + "abTransProp varchar(2),"
            + "bStatusCheck varchar(2),"
            + "abAcquirerID varchar(6)"
            + ")";

    /**
     * The key is the pair (code, type), so the same code can appear once for each type; for
     * example ("01", 0) and ("01", 1) can both exist, but a second ("01", 0) insert fails with a
     * constraint error. code is NOT NULL and type defaults to 0.
     */
    public final String CREATE_User = "CREATE TABLE SelderixUser ("
            + "[code]        NVARCHAR(30)     NOT NULL, "
            + "[name]      NVARCHAR(30)    NULL        DEFAULT '', "
            + "[type]     INTEGER    NULL        DEFAULT 0, "
            + "[password]      NVARCHAR(30)    NULL        DEFAULT '', "
            + "[memo1]      NVARCHAR(30)    NULL        DEFAULT '', "
            + " [memo2]      NVARCHAR(30)    NULL        DEFAULT '' ,"
            + " constraint pk_t2 primary key (code,type)"
            + ")";

    /**
     * Package-private, unlike the public definitions above, but still run by doCreateTable.
     */
    final String CREATE_OLD_TRANSLOG = "create table OldTransLog("
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "TransType varchar(4)," + "TransStatus varchar(2),"
            + "UpToUMP varchar(2)," + "TraceNo varchar(2),"
            + "refNo varchar(2)," + "sqmNo varchar(2),"
            + "amt double NULL  DEFAULT 0," + "date varchar(50),"
            + "remark1 varchar(1024)," + "remark2 varchar(1024)," + "remark3 varchar(1024),"
            + "S8583Send varchar(1024)," + "S8583Receive varchar(1024)" + ")";

    /**
     * Used by both onUpgrade and doCreateTable, so editing it changes what fresh installs and
     * upgraded files get.
     */
    final String CAR_BIN = "create table CARBIN("
            + "IndexID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "LEN varchar(4)," + "FLAG varchar(4),"
            + "CARNUMBER varchar(1024)"
    + ")";
}
