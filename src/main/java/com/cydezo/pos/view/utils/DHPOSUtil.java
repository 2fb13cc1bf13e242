/*
 * Runs the terminal side of an ISO 8583 card exchange and keeps its local TransLog and reversal
 * records. A typical flow is createPack (build and prepare the fields, point the shared
 * ConnectManager at a host), then sendPackage (pack, append a MAC, store a reversal, send and
 * wait), then receivePackage (unpack the reply left in recvBuffer), then checkResult and
 * checkIcRev (check the response code, load keys, finish chip processing), and finally insertTrans
 * (write the TransLog row and delete the reversal). The send methods and receivePackage share
 * recvBuffer, publicResult and msg. isConnect is the flag each send method polls until the
 * asynchronous ConnectManager callback fills those fields. The static helpers read and update
 * TransLog rows matched on the waybill number in remark3, escaping caller text before building
 * SQL.
 */
package com.cydezo.pos.view.utils;

import android.content.Context;
import android.text.TextUtils;

import com.chinaums.connectapi.ConnectManager;
import com.chinaums.connectapi.OnDataTransListener;
import com.cydezo.pos.util.Iso8583Util;
import com.google.gson.Gson;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.ReverPPDBopr;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.dao.TmsTranslog;
import com.selderix.pos.db.model.ReverModel;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.impl.Iso8583UtilImpl;
import com.selderix.pos.ios8583.help.BaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.ios8583.utils.DaHua.DaHuaUtil;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.print.PrintUrtil;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.utils.SocketApi;
import com.selderix.pos.utils.exception.ClientException;
import com.selderix.pos.utils.exception.CupException;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.funs.PosTransFuns;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.BankCardManager;
import com.selderix.pos.view.TransInfo;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DHPOSUtil extends DaHuaUtil {

    /**
     * Cleared by the send callback and polled by the send methods; each send waits while it is
     * true and sets it back to true afterwards, so the next send starts from the same state.
     */
    volatile boolean isConnect = true;
    /**
     * Reply body from the latest send with its two leading length bytes removed; it is reset to
     * null before each send and stays null when the callback brings no bytes, which receivePackage
     * turns into an error.
     */
    byte[] recvBuffer = null;
    /**
     * Result code from the latest callback; any value other than 0 makes the send method throw
     * with msg as the text.
     */
    private int publicResult = -1;
    /**
     * Callback text from the latest send, used as the exception message on a failed send and
     * appended to the error when no reply bytes arrived.
     */
    private String msg = "";


    public DHPOSUtil(Context context, Iso8583UtilImpl iso8583Impl) {
        super(context, iso8583Impl);
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside its SQL literal, e.g. O'Neil becomes O''Neil;
        // null is returned as null, and string concatenation in the callers then writes the text
        // null into the query.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 保存交易记录
     *
     * @throws Exception
     */
    @Override
    public void insertTrans(StIOS8583 glrevck, StIOS8583 glSendPack, PosInputDatas posInputDatas) throws Exception {
        // Two shapes of record: with no reply pack, the send pack supplies every field; otherwise
        // the reply pack glrevck supplies reference, trace, auth code, amount and date, and the
        // send pack is kept as the sent message.
        Log.printLog("保存交易记录开始");
        if (glrevck == null) {

            // PrepareFields must run before GetPack8583Data; the pack call writes the prepared
            // message into TempBuff and returns its byte length.
            stIOS8583Util.PrepareFields(ConfigUtil.getsTPDU(context), "603100" + PdaHelper.getVersion(context), glSendPack);

            int[] Slen = new int[2];
            byte[] TempBuff = new byte[1600];

            Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);

            // Sized at two bytes per packed byte for BTAByIndex; the strings stored in the record
            // come from encryptIso8583 instead.
            byte[] SendASCBuff = new byte[Slen[0] * 2];
            Funs.BTAByIndex(TempBuff, 0, SendASCBuff, 0, SendASCBuff.length);

            // The record keeps the encryptIso8583 output (flag false) rather than raw bytes; the
            // same string goes into both the send and receive columns because this branch has no
            // reply pack.
            String SendStr = new String(Iso8583Util.encryptIso8583(TempBuff, Slen[0], context, false));
            TranslogModel translogModel = new TranslogModel();
            translogModel.setReferenceNO("");
            translogModel.setS8583Receive(new String(SendStr));
            translogModel.setS8583Send(new String(SendStr));
            translogModel.setTraceNo(glSendPack.szSTAN);
            translogModel.setTransStatus(MyGlobalDefine._SALE_UPLOAD);

            // This value is replaced further down by the chip-tag summary, so in this branch
            // remark1 ends up holding the TLV text.
            translogModel.setRemark1(posInputDatas.getYhTransNo());
            translogModel.setRemark2("");
            translogModel.setRemark3(posInputDatas.getsWayNumber());//自定义流水号,用运单号绑定


            translogModel.setTransType(posInputDatas.getiTransNo() + "");
            translogModel.setSqmNO(glSendPack.szAuthCode);
            translogModel.setUpToUMP("06");

            DecimalFormat df = new DecimalFormat("0.00");

            // szTranAmt is in minor units: 000000012345 parses to 12345, divided by 100 gives
            // 123.45, and the 0.00 pattern formats it as 123.45; a non-numeric field throws
            // NumberFormatException out of the method.
            double amt = Double.parseDouble(glSendPack.szTranAmt) / 100;
            String szAmt = df.format(amt);

            translogModel.setAmt(szAmt);
            translogModel.setDate(TimeUtil.getDateTime3());

            // Builds a comma-separated summary of chip tags read through PrintUrtil.GetTlv; the
            // card sequence number is padded to three digits with FormatWithZero.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("ARQC:" + PrintUrtil.GetTlv(0x9F26) + ",");
            stringBuffer.append("AID:" + PrintUrtil.GetTlv(0x4F) + ",");
            stringBuffer.append("CSN:" + Funs.FormatWithZero(PrintUrtil.GetTlv(0x5F34), "000") + " CVM:" + PrintUrtil.GetTlv(0x9F34) + ",");
            stringBuffer.append("ATC:" + PrintUrtil.GetTlv(0x9F36) + " UNPR NO:" + PrintUrtil.GetTlv(0x9F37) + ",");
            stringBuffer.append("AIP:" + PrintUrtil.GetTlv(0x82) + " TERM CAPA:" + PrintUrtil.GetTlv(0x9F33) + ",");
            stringBuffer.append("IAD:" + PrintUrtil.GetTlv(0x9F10) + ",");
            stringBuffer.append("APP LAB:" + PrintUrtil.GetTlv(0x50) + ",");
            translogModel.setRemark1(stringBuffer.toString());
            // The reversal is deleted only after the row is saved, so a failed insert leaves the
            // pending reversal in place; neither failure throws, both are only logged.
            if (!TranslogPPDBopr.insertTransLog(context, translogModel)) {
                Log.printLog("保存交易记录失败");
            } else {
                Log.printLog("保存交易记录成功");
                if (ReverPPDBopr.delRever(context)) {
                    Log.printLog("删除冲正成功");
                } else {
                    Log.printLog("删除冲正失败");
                }
            }
        } else {

            // Packs the send pack and then the reply pack on the same stIOS8583Util; each
            // GetPack8583Data directly follows its own PrepareFields, so TempBuff and TempBuff1
            // hold the two different messages.
            stIOS8583Util.PrepareFields(ConfigUtil.getsTPDU(context), "603100" + PdaHelper.getVersion(context), glSendPack);

            int[] Slen = new int[2];
            byte[] TempBuff = new byte[1600];

            Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);

            byte[] SendASCBuff = new byte[Slen[0] * 2];
            Funs.BTAByIndex(TempBuff, 0, SendASCBuff, 0, SendASCBuff.length);
            stIOS8583Util.PrepareFields(ConfigUtil.getsTPDU(context), "603100" + PdaHelper.getVersion(context), glrevck);
            int[] Slen1 = new int[2];
            byte[] TempBuff1 = new byte[1600];

            Slen1[0] = stIOS8583Util.GetPack8583Data(TempBuff1);

            byte[] SendASCBuff1 = new byte[Slen1[0] * 2];
            Funs.BTAByIndex(TempBuff1, 0, SendASCBuff1, 0, SendASCBuff1.length);
            // receiveStr comes from the reply pack and sendStr from the send pack, matching the
            // receive and send columns set below.
            String receiveStr = new String(Iso8583Util.encryptIso8583(TempBuff1, Slen1[0], context, false));
            String sendStr = new String(Iso8583Util.encryptIso8583(TempBuff, Slen[0], context, false));

            TranslogModel translogModel = new TranslogModel();
            translogModel.setReferenceNO(glrevck.szRRN);
            translogModel.setS8583Receive(new String(receiveStr));
            translogModel.setS8583Send(new String(sendStr));
            translogModel.setTraceNo(glrevck.szSTAN);
            translogModel.setTransStatus(MyGlobalDefine._SALE_UPLOAD);
            // remark2 is the same object as glSendPack, not a copy, so clearing expiry, tracks,
            // ICC data and PIN block also changes the caller's send pack before it is serialized
            // to JSON.
            StIOS8583 remark2 = glSendPack;

            remark2.szExpDate = "";
            remark2.szTrack2 = "";
            remark2.szTrack3 = "";
            remark2.sICCData = "";
            remark2.sPINData = "";

            translogModel.setRemark1(posInputDatas.getYhTransNo());

            translogModel.setRemark2(new Gson().toJson(remark2));
            translogModel.setRemark3(posInputDatas.getsWayNumber());//自定义流水号,用运单号绑定


            translogModel.setTransType(posInputDatas.getiTransNo() + "");
            translogModel.setSqmNO(glrevck.szAuthCode);

            DecimalFormat df = new DecimalFormat("0.00");
            // Amount and date come from the reply pack here; the date is the local date and local
            // time fields joined as text.
            double amt = Double.parseDouble(glrevck.szTranAmt) / 100;
            String szAmt = df.format(amt);

            translogModel.setAmt(szAmt);
            translogModel.setDate(glrevck.szLocalDate + glrevck.szLocalTime);

            // When CheckData_Cancel accepts the transaction number, the original row, found by the
            // voucher number from posInputDatas, is first set to the upload status, then the new
            // row is inserted.
            if (PosTransFuns.CheckData_Cancel(posInputDatas.getiTransNo())) {
                TranslogPPDBopr.upTransLog(context, posInputDatas.getPzNumber() + "", MyGlobalDefine._SALE_UPLOAD);
            }
            if (!TranslogPPDBopr.insertTransLog(context, translogModel)) {
                Log.printLog("保存交易记录失败");
            } else {
                Log.printLog("保存交易记录成功");
                if (ReverPPDBopr.delRever(context)) {
                    Log.printLog("删除冲正成功");
                } else {
                    Log.printLog("删除冲正失败");
                }
            }
        }

    }

    /**
     * 根据运单号更新交易状态
     *
     * @param context
     * @param remark3
     * @return
     */
    public static boolean upTransLogByRemark(Context context, String remark3, int type) {
        Log.printLog("根据运单号更新交易状态:" + remark3 + "--" + type);
        // Types 1 to 6 map to the upload, success, error, signed, finish and return-finish
        // statuses; any other type leaves transStatus at its initial value and the update still
        // runs.
        String transStatus = "";
        switch (type) {
            case 1:
                transStatus = MyGlobalDefine._SALE_UPLOAD;
                break;
            case 2:
                transStatus = MyGlobalDefine._SALE_SUCCESS;
                break;
            case 3:
                transStatus = MyGlobalDefine._SALE_ERROR;
                break;
            case 4:
                transStatus = MyGlobalDefine._SALE_SIGNED;
                break;
            case 5:
                transStatus = MyGlobalDefine._SALE_FINISH;
                break;
            case 6:
                transStatus = MyGlobalDefine._SALE_RETURN_FINISH;
                break;
        }
        // Every row whose remark3 equals the waybill number is updated, so duplicate waybill rows
        // all change together; the result is whatever the table helper's update reports.
        String string = "update TransLog set TransStatus = '" + transStatus + "' where remark3='" + escapeSql(remark3) + "'";
        return TmsTranslog.getSingleton(context).update(string);
    }

    public static boolean updateImagePath(Context context, String path, String wayNumber) {
        // Stores the path in the sqmNo column of all rows for the waybill; insertTrans fills the
        // same column with the authorization code, so this replaces it.
        String sql = "update TransLog set sqmNo = '" + escapeSql(path) + "' where remark3='" + escapeSql(wayNumber) + "'";
        return TmsTranslog.getSingleton(context).update(sql);
    }

    public static String getStatusFromOrder(Context context, String orderNo) {
        String whereString = " where remark3='" + escapeSql(orderNo) + "'";
        // Only the first row of the result is used; with no match or a null list the literal text
        // 无数据 is returned in place of a status, so callers must compare against that text.
        List<TranslogModel> list = TmsTranslog.getSingleton(context).select(whereString);
        Log.printLog(list != null && list.size() > 0 ? list.get(0).getRemark3() : "无数据");
        return list != null && list.size() > 0 ? list.get(0).getTransStatus() : "无数据";
    }

    //根据运单号取数据库数据
    public static List<TranslogModel> getByOrderNo(Context context, String orderNo) {
        // Returns the helper's list unchanged, so every row sharing the waybill number is
        // included.
        String whereString = " where remark3='" + escapeSql(orderNo) + "'";
        List<TranslogModel> list = TmsTranslog.getSingleton(context).select(whereString);
        return list;
    }

    public static TranslogModel getTranslogModel(Context context, String orderNo, String transStatus) {
        String whereString;
        // An orderNo that is null or at most one character long is ignored and the filter is by
        // status only, e.g. "7" behaves like null; longer values are trimmed before matching
        // remark3.
        if (orderNo == null || orderNo.length() <= 1) {
            whereString = " where transStatus='" + escapeSql(transStatus) + "'";
        } else {
            whereString = " where remark3='" + escapeSql(orderNo.trim()) + "' and transStatus='" + escapeSql(transStatus) + "'";
        }
        List<TranslogModel> list = TmsTranslog.getSingleton(context).select(whereString);
        // Gives the first matching row, or null when nothing matches.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    public static List<TranslogModel> getTranslogModels(Context context, String orderNo, String transStatus) {
        String whereString;
        // Same filter rule as getTranslogModel, but every matching row is returned.
        if (orderNo == null || orderNo.length() <= 1) {
            whereString = " where transStatus='" + escapeSql(transStatus) + "'";
        } else {
            whereString = " where remark3='" + escapeSql(orderNo.trim()) + "' and transStatus='" + escapeSql(transStatus) + "'";
        }
        List<TranslogModel> list = TmsTranslog.getSingleton(context).select(whereString);
        return list;
    }


    /**
     * 增加流水
     *
     * @throws Exception
     */
    @Override
    public void addTransNo(PosInputDatas posInputDatas) throws Exception {
        Log.printLog("增加流水");
        // The send methods call this after any reversal is stored and before sending; only
        // transaction numbers for which NeedIncTraceNo is true advance the counter.
        if (PosTransFuns.NeedIncTraceNo(posInputDatas.getiTransNo())) {
            // The stored trace number is parsed, incremented and padded to six digits, e.g. 000123
            // becomes 000124; a non-numeric stored value throws NumberFormatException.
            int tracNo = Integer.parseInt(ConfigUtil.getiNowTraceNo(context));
            ConfigUtil.upDataNowTraceNo(context, Funs.FormatWithZero(tracNo + 1 + "", "000000"));
        }
    }

    /**
     * 检测网络
     *
     * @throws Exception
     */
    @Override
    public boolean checkNetWork() throws Exception {
        Log.printLog("开始检测网络");
        String adress = ConfigUtil.getsIPAddr(context);
        String port = ConfigUtil.getsIPport(context);
        // Dials the configured host as a reachability test; any non-zero return throws, so true is
        // returned only on success, and a non-numeric port throws before dialing.
        int iRet = SocketApi.Lan_Dial_Selderix(adress, Integer.parseInt(port));
        Log.printLog("JniApi.Lan_Dial_Selderix iRet:" + iRet);
        if (iRet != 0) {
            Log.printLog("无网络连接");
            throw new ClientException("无网络连接");
        }
        return true;
    }

    public boolean checkNetWork2() throws Exception {
        Log.printLog("开始检测网络");
        // Address and port come from keys built as unit number, terminal id and a suffix, so each
        // unit and terminal pair keeps its own waybill host.
        String adress = ConfigUtil.ReadString(ConfigUtil.getsUnitNum(context) + "" + ConfigUtil.getsTermId(context) + "waybillip");
        String port = ConfigUtil.ReadString(ConfigUtil.getsUnitNum(context) + "" + ConfigUtil.getsTermId(context) + "waybillport");
        Log.printLog("运单PORT:" + port);
        int iRet = SocketApi.Lan_Dial_Selderix(adress, Integer.parseInt(port));
        Log.printLog("JniApi.Lan_Dial_Selderix iRet:" + iRet);
        if (iRet != 0) {
            Log.printLog("无网络连接");
            throw new ClientException("无网络连接");
        }
        return true;
    }

    /**
     * 组包
     *
     * @param posInputDatas
     * @return
     * @throws Exception
     */
    public StIOS8583 createPack2(PosInputDatas posInputDatas, BaseHelp iso8583Impl) throws Exception {
        Log.printLog("开始组包");
        // Variant of createPack that prepares the fields and initializes ConnectManager with the
        // per-terminal waybill TPDU, host and port, and a fixed header string instead of the one
        // built from the app version.
        StIOS8583 glSendPack = iso8583Impl.getSendPackage(posInputDatas, context);
        int iRet = stIOS8583Util.PrepareFields(ConfigUtil.ReadString(ConfigUtil.getsUnitNum(context) + "" + ConfigUtil.getsTermId(context) + "waybilltpdu"), "602200000000", glSendPack);
        Log.printLog("glSendPack.PrepareFields" + iRet + ",报文头:" + ConfigUtil.ReadString(ConfigUtil.getsUnitNum(context) + "" + ConfigUtil.getsTermId(context) + "waybilltpdu") + "602200000000");
        // A non-zero PrepareFields result throws before ConnectManager is touched, so the previous
        // connection settings stay in effect.
        if (iRet != 0) {
            Log.printLog("8583组包错");
            throw new ClientException("8583组包错");
        }
        String adress = ConfigUtil.ReadString(ConfigUtil.getsUnitNum(context) + "" + ConfigUtil.getsTermId(context) + "waybillip");
        String port = ConfigUtil.ReadString(ConfigUtil.getsUnitNum(context) + "" + ConfigUtil.getsTermId(context) + "waybillport");
        Log.printLog("address:" + adress + ",port:" + port + ",CommWaitTime:" + ConfigUtil.getiCommWaitTime(context));
        // ConnectManager is a shared instance; whichever createPack variant ran last decides the
        // host, TPDU, header and wait time used by the next send.
        ConnectManager.getConnectManager().init(adress, Integer.parseInt(port),
                ConfigUtil.ReadString(ConfigUtil.getsUnitNum(context) + "" + ConfigUtil.getsTermId(context) + "waybilltpdu")
                , "602200000000", PdaHelper.getPdaId(), PdaHelper.getDeviceType(), Integer.parseInt(ConfigUtil.getiCommWaitTime(context)), context);

        return glSendPack;
    }

    /**
     * 组包
     *
     * @param posInputDatas
     * @return
     * @throws Exception
     */
    public StIOS8583 createPack3(PosInputDatas posInputDatas, BaseHelp iso8583Impl) throws Exception {
        Log.printLog("开始组包");
        // Same sequence as createPack: standard TPDU, version-based header, and the main host and
        // port from ConfigUtil.
        StIOS8583 glSendPack = iso8583Impl.getSendPackage(posInputDatas, context);
        int iRet = stIOS8583Util.PrepareFields(ConfigUtil.getsTPDU(context), "603100" + PdaHelper.getVersion(context), glSendPack);
        Log.printLog("glSendPack.PrepareFields" + iRet + ",报文头:" + ConfigUtil.getsTPDU(context) + "613100311001");
        if (iRet != 0) {
            Log.printLog("8583组包错");
            throw new ClientException("8583组包错");
        }
        String adress = ConfigUtil.getsIPAddr(context);
        String port = ConfigUtil.getsIPport(context);
        Log.printLog("address:" + adress + ",port:" + port + ",CommWaitTime:" + ConfigUtil.getiCommWaitTime(context));
        ConnectManager.getConnectManager().init(adress, Integer.parseInt(port),
                ConfigUtil.getsTPDU(context)
                , "603100" + PdaHelper.getVersion(context), PdaHelper.getPdaId(), PdaHelper.getDeviceType(), Integer.parseInt(ConfigUtil.getiCommWaitTime(context)), context);

        return glSendPack;
    }

    /**
     * 组包
     *
     * @param posInputDatas
     * @return
     * @throws Exception
     */
    @Override
    public StIOS8583 createPack(PosInputDatas posInputDatas, BaseHelp iso8583Impl) throws Exception {
        Log.printLog("开始组包");
        // The helper builds the send pack from the input data; the returned pack is what callers
        // later hand to insertTrans, while the fields prepared into stIOS8583Util are what the
        // send methods pack.
        StIOS8583 glSendPack = iso8583Impl.getSendPackage(posInputDatas, context);
        int iRet = stIOS8583Util.PrepareFields(ConfigUtil.getsTPDU(context), "603100" + PdaHelper.getVersion(context), glSendPack);
        Log.printLog("glSendPack.PrepareFields" + iRet + ",报文头:" + ConfigUtil.getsTPDU(context) + "603100" + PdaHelper.getVersion(context));
        if (iRet != 0) {
            Log.printLog("8583组包错");
            throw new ClientException("8583组包错");
        }
        String adress = ConfigUtil.getsIPAddr(context);
        String port = ConfigUtil.getsIPport(context);
        Log.printLog("address:" + adress + ",port:" + port + ",CommWaitTime:" + ConfigUtil.getiCommWaitTime(context));
        // Port and wait time are parsed from config as integers; a non-numeric value throws before
        // init is reached.
        ConnectManager.getConnectManager().init(adress, Integer.parseInt(port),
                ConfigUtil.getsTPDU(context)
                , "603100" + PdaHelper.getVersion(context), PdaHelper.getPdaId(), PdaHelper.getDeviceType(), Integer.parseInt(ConfigUtil.getiCommWaitTime(context)), context);

        return glSendPack;
    }

    /**
     * 银联发送数据，向前置机交易的socket连接时，报文都要加上两个字节的长度
     *
     * @param glSendPack
     * @throws Exception
     */
    @Override
    public byte[] sendPackage(StIOS8583 glSendPack, PosInputDatas posInputDatas) throws Exception {
        int[] Slen = new int[2];
        byte[] TempBuff = new byte[1600];
        byte[] SendBuff = new byte[1600];
        byte[] buffer = null;
        // glSendPack is not read here; GetPack8583Data packs whatever the last PrepareFields on
        // stIOS8583Util prepared, so createPack or another PrepareFields call must come first.
        Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);
        // 对于只输入主帐号、有效期的交易报文体最长不超过1589字节
        if (Slen[0] > 1024 + 565) {
            // Clipping keeps the length inside the 1600-byte buffers once 8 MAC bytes are added: a
            // length of 1595 is cut to 1589, and 1589 plus 8 gives 1597.
            Slen[0] = 1024 + 565;
        }

        // For transactions with MAC data, the MAC input is the packed message without its first 11
        // bytes, and the 8-byte MAC is appended after the message; e.g. a 200-byte pack gives a
        // 189-byte MAC input and a 208-byte SendBuff.
        if (PosTransFuns.HaveMacData(posInputDatas.getiTransNo())) {
            Arrays.fill(SendBuff, (byte) 0);
            System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);
            byte[] macout = new byte[8];

            Arrays.fill(TempBuff, (byte) 0);
            System.arraycopy(SendBuff, 11, TempBuff, 0, Slen[0] - 11);
            Ped ped = new Ped();
            // Uses the PED's own GetMac with the configured MAC key index and mode 1; sendPackage1
            // and sendPackage2 call this class's GetMac and GetMac2 instead.
            ped.GetMac((byte) Integer.parseInt(ConfigUtil.getiMACKIndex(context)), (short) (Slen[0] - 11), TempBuff, macout, (byte) 1, context);

            Slen[0] += 8;
            System.arraycopy(macout, 0, SendBuff, Slen[0] - 8, 8);
        } else {
            System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);
        }

        // For transactions that NeedReversal, any old reversal is deleted and a new one holding
        // this exact outgoing message is stored before sending, so an interrupted exchange leaves
        // a reversal on record; a failed delete or save throws before anything is sent.
        if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo())) {
            if (!ReverPPDBopr.delRever(context)) {
                throw new ClientException("删除冲正失败");
            }
            byte[] SendASCBuff = new byte[Slen[0] * 2];
            Funs.BTAByIndex(SendBuff, 0, SendASCBuff, 0, SendASCBuff.length);

            String sendStr = new String(Iso8583Util.encryptIso8583(SendBuff, Slen[0], context, false));
            ReverModel reverModel = new ReverModel();
            String str = new String(SendASCBuff);
            reverModel.setSend8583(sendStr);
            reverModel.setTraceNo(posInputDatas.getiTransNo() + "");
            reverModel.setTransType(posInputDatas.getiTransNo() + "");
            if (!ReverPPDBopr.insertRever(context, reverModel)) {
                throw new ClientException("保存冲正失败");
            } else {
                Log.printLog("保存冲正成功");
            }
        }

        // The sent buffer drops the first 11 bytes of SendBuff but keeps the appended MAC; the
        // full SendBuff is logged through encryptIso8583 with flag true.
        buffer = new byte[Slen[0] - 11];
        System.arraycopy(SendBuff, 11, buffer, 0, Slen[0] - 11);
        Log.printLog("发送数据：" + new String(Iso8583Util.encryptIso8583(SendBuff, Slen[0], context, true)));
        // The trace number advances before the send, so it moves on even if the exchange then
        // fails.
        addTransNo(posInputDatas);
        // Cleared so a callback without bytes leaves null for receivePackage to reject, rather
        // than the previous reply.
        recvBuffer = null;
        ConnectManager.getConnectManager().send(buffer, new OnDataTransListener() {
            @Override
            public void onResult(int i, String s, byte[] bytes) {
                // The first two bytes of the reply are the length prefix and are dropped, e.g. 152
                // received bytes give a 150-byte recvBuffer.
                if (bytes != null) {
                    recvBuffer = new byte[bytes.length - 2];
                    System.arraycopy(bytes, 2, recvBuffer, 0, recvBuffer.length);
                    Log.printLog("接收数据：" + new String(Iso8583Util.encryptIso8583(recvBuffer, recvBuffer.length, context, true)));
                }
                Log.printLog(s + i);
                // publicResult and msg are written before the volatile isConnect is cleared, so
                // the waiting thread sees these values once its loop ends.
                publicResult = i;
                msg = s;
                isConnect = false;
            }
        });

        // Polls every 300 ms; the method returns only after onResult has run, then restores
        // isConnect to true for the next send.
        while (isConnect) {
            Thread.sleep(300);
        }
        isConnect = true;
        // A non-zero callback code becomes a ClientException with the callback text; on success
        // the stripped reply is returned and also left in recvBuffer for receivePackage.
        if (publicResult != 0) {
            throw new ClientException(msg);
        }
        return recvBuffer;
    }

    public byte[] sendPackage1(StIOS8583 glSendPack, PosInputDatas posInputDatas) throws Exception {
        // Same sequence as sendPackage, used by the script upload; the MAC comes from this class's
        // GetMac in mode 1 with the configured MAC key index.
        Log.printLog("开始发包");

        int[] Slen = new int[2];
        byte[] TempBuff = new byte[1600];
        byte[] SendBuff = new byte[1600];
        byte[] buffer = null;
        Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);
        if (Slen[0] > 1024 + 565) {
            Slen[0] = 1024 + 565;
        }

        if (PosTransFuns.HaveMacData(posInputDatas.getiTransNo())) {
            Arrays.fill(SendBuff, (byte) 0);
            System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);
            byte[] macout = new byte[8];

            Arrays.fill(TempBuff, (byte) 0);
            System.arraycopy(SendBuff, 11, TempBuff, 0, Slen[0] - 11);

            GetMac((byte) Integer.parseInt(ConfigUtil.getiMACKIndex(context)), (short) (Slen[0] - 11), TempBuff, macout, (byte) 1, context);

            Slen[0] += 8;
            System.arraycopy(macout, 0, SendBuff, Slen[0] - 8, 8);
        } else {
            System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);
        }

        if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo())) {
            if (!ReverPPDBopr.delRever(context)) {
                throw new ClientException("删除冲正失败");
            }
            byte[] SendASCBuff = new byte[Slen[0] * 2];
            Funs.BTAByIndex(SendBuff, 0, SendASCBuff, 0, SendASCBuff.length);

            String sendStr = new String(Iso8583Util.encryptIso8583(SendBuff, Slen[0], context, false));
            ReverModel reverModel = new ReverModel();
            String str = new String(SendASCBuff);
            reverModel.setSend8583(sendStr);
            reverModel.setTraceNo(posInputDatas.getiTransNo() + "");
            reverModel.setTransType(posInputDatas.getiTransNo() + "");
            if (!ReverPPDBopr.insertRever(context, reverModel)) {
                throw new ClientException("保存冲正失败");
            } else {
                Log.printLog("保存冲正成功");
            }
        }

        buffer = new byte[Slen[0] - 11];
        System.arraycopy(SendBuff, 11, buffer, 0, Slen[0] - 11);
        Log.printLog("发送数据：" + new String(Iso8583Util.encryptIso8583(SendBuff, Slen[0], context, true)));
        addTransNo(posInputDatas);
        recvBuffer = null;
        ConnectManager.getConnectManager().send(buffer, new OnDataTransListener() {
            @Override
            public void onResult(int i, String s, byte[] bytes) {
                if (bytes != null) {
                    recvBuffer = new byte[bytes.length - 2];
                    System.arraycopy(bytes, 2, recvBuffer, 0, recvBuffer.length);
                    Log.printLog("接收数据：" + new String(Iso8583Util.encryptIso8583(recvBuffer, recvBuffer.length, context, true)));
                }
                Log.printLog(s + i);
                publicResult = i;
                msg = s;
                isConnect = false;
            }
        });
        while (isConnect) {
            Thread.sleep(300);
        }
        isConnect = true;
        if (publicResult != 0) {
            throw new ClientException(msg);
        }
        return recvBuffer;
    }

    public byte[] sendPackage2(StIOS8583 glSendPack, PosInputDatas posInputDatas) throws Exception {
        // Variant of sendPackage whose MAC comes from GetMac2 with a fixed key index, whose
        // reversal row stores the BTAByIndex text of the message instead of the encryptIso8583
        // output, and whose logs are hex dumps.
        Log.printLog("开始发包");

        int[] Slen = new int[2];
        byte[] TempBuff = new byte[1600];
        byte[] SendBuff = new byte[1600];
        byte[] buffer = null;
        Slen[0] = stIOS8583Util.GetPack8583Data(TempBuff);
        if (Slen[0] > 1024 + 565) {
            Slen[0] = 1024 + 565;
        }

        if (PosTransFuns.HaveMacData(posInputDatas.getiTransNo())) {
            Arrays.fill(SendBuff, (byte) 0);
            System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);
            byte[] macout = new byte[8];

            Arrays.fill(TempBuff, (byte) 0);
            System.arraycopy(SendBuff, 11, TempBuff, 0, Slen[0] - 11);

            GetMac2((byte) 0x0a, (short) (Slen[0] - 11), TempBuff, macout, (byte) 1, context);

            Slen[0] += 8;
            System.arraycopy(macout, 0, SendBuff, Slen[0] - 8, 8);
        } else {
            System.arraycopy(TempBuff, 0, SendBuff, 0, Slen[0]);
        }

        if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo())) {
            if (!ReverPPDBopr.delRever(context)) {
                throw new ClientException("删除冲正失败");
            }
            byte[] SendASCBuff = new byte[Slen[0] * 2];
            Funs.BTAByIndex(SendBuff, 0, SendASCBuff, 0, SendASCBuff.length);

            ReverModel reverModel = new ReverModel();
            String str = new String(SendASCBuff);
            reverModel.setSend8583(str);
            reverModel.setTraceNo(posInputDatas.getiTransNo() + "");
            reverModel.setTransType(posInputDatas.getiTransNo() + "");
            if (!ReverPPDBopr.insertRever(context, reverModel)) {
                throw new ClientException("保存冲正失败");
            } else {
                Log.printLog("保存冲正成功");
            }
        }

        // Logs the buffer with its 11 leading bytes and then the buffer actually sent, so both can
        // be compared in the log.
        Log.printLogHex("发送数据>>保留报文头:", SendBuff, Slen[0]);
        buffer = new byte[Slen[0] - 11];
        System.arraycopy(SendBuff, 11, buffer, 0, Slen[0] - 11);
        Log.printLogHex("发送数据:", buffer, buffer.length);
        addTransNo(posInputDatas);
        recvBuffer = null;
        ConnectManager.getConnectManager().send(buffer, new OnDataTransListener() {
            @Override
            public void onResult(int i, String s, byte[] bytes) {
                if (bytes != null) {
                    // Logs the reply including its two length bytes, before they are stripped.
                    Log.printLogHex("接收数据:", bytes, bytes.length);
                    recvBuffer = new byte[bytes.length - 2];
                    System.arraycopy(bytes, 2, recvBuffer, 0, recvBuffer.length);
                }
                Log.printLog(s + i);
                publicResult = i;
                msg = s;
                isConnect = false;
            }
        });
        while (isConnect) {
            Thread.sleep(300);
        }
        isConnect = true;
        if (publicResult != 0) {
            throw new ClientException(msg);
        }
        return recvBuffer;
    }

    /**
     * 接收服务器返回数据
     *
     * @return
     * @throws Exception
     */
    @Override
    public StIOS8583 receivePackage(Context context, PosInputDatas posInputDatas) throws Exception {
        // Must follow a send method: it reads the shared recvBuffer, so calling it without a fresh
        // send parses the previous reply, or fails when the last send brought none.
        if (recvBuffer == null) {
            throw new ClientException("请求失败,服务器返回异常！" + msg);
        }
        // 获取服务器返回的数据
        byte[] Rlen2 = new byte[2];
        // The unpack works on a copy with 1024 zero bytes of room after the reply, while only the
        // reply length is passed as the data length.
        byte[] buffer = new byte[recvBuffer.length + 1024];
        System.arraycopy(recvBuffer, 0, buffer, 0, recvBuffer.length);

        /* 解报文 */
        StIOS8583 stIOS8583 = stIOS8583Util.UnPack8583(buffer, recvBuffer.length);
        // A null unpack result throws with the raw reply text, so malformed replies surface as
        // ClientException.
        if (stIOS8583 == null) {
            Log.printLog("解包8583错误" + new String(recvBuffer));
            throw new ClientException("网络请求失败：" + new String(recvBuffer));
        }
        return stIOS8583;
    }

    /*
    * mode = 0,GetMac()算法为X9.9
    * mode = 1,GetMac()算法为银联
    * mode = 0x10,GetMac()算法为ECB模式
    *
    * 通讯密钥
    * return		0 成功
    -   		-2 模式错误
     */
    public int GetMac(byte KeyIdx, short DataInLen, byte[] DataIn, byte[] MacOut, byte mode, Context context) throws Exception {
        int i, l, iRet;
        byte[] buf = new byte[17];
        byte[] tmpbuf = new byte[17];
        // inbuf is the data followed by 8 zero bytes, so a final partial block is right-padded
        // with zeros.
        byte[] inbuf = new byte[DataInLen + 8];
        int Slen, j, k;

        byte[] Macbuf = new byte[9];
        System.arraycopy(DataIn, 0, inbuf, 0, DataInLen);

        // l is the block count rounded up, e.g. 21 bytes give l = 3, the third block holding 5
        // data bytes and 3 zeros; 16 bytes give exactly 2.
        if (DataInLen % 8 != 0)
            l = DataInLen / 8 + 1;
        else
            l = DataInLen / 8;

        // Mode 0 XORs all blocks together and encrypts the 8-byte result once with the key at
        // KeyIdx.
        if (mode == 0x00) {
            Arrays.fill(buf, (byte) 0);
            for (i = 0; i < l; i++) {
                for (k = 0; k < 8; k++)
                    buf[k] = (byte) (buf[k] ^ inbuf[i * 8 + k]);
                buf[8] = 0;
            }

            Ped ped = new Ped();
            ped.Selderix_PciDes(3, KeyIdx, 8, buf, tmpbuf, 1);
            System.arraycopy(tmpbuf, 0, MacOut, 0, 8);
            return 0;
        } else if (mode == 0x01) {
            buf = new byte[8];
            tmpbuf = new byte[8];
            Arrays.fill(buf, (byte) 0);
            Arrays.fill(tmpbuf, (byte) 0);
            for (i = 0; i < l; i++) {
                System.arraycopy(tmpbuf, 0, buf, 0, 8);
                for (j = 0; j < 8; j++)
                    buf[j] = (byte) (buf[j] ^ inbuf[i * 8 + j]);

                Ped ped = new Ped();
                ped.Selderix_PciDes(3, KeyIdx, 8, buf, tmpbuf, 1);
            }
            System.arraycopy(tmpbuf, 0, MacOut, 0, 8);
            return 0;
        } else if (mode == 0x11) {
        } else if (mode == 0x10) {
            // Mode 0x10 XORs all blocks into 8 bytes, expands them with BcdToAsc into 16 bytes in
            // tmpbuf, encrypts the first 8, XORs that result with the second 8, encrypts again,
            // expands the result with BcdToAsc and outputs its first 8 bytes.
            Arrays.fill(buf, (byte) 0);
            buf = new byte[8];
            for (i = 0; i < l; i++) {                        /* 将数据按位异或 */
                for (k = 0; k < 8; k++)
                    buf[k] = (byte) (buf[k] ^ inbuf[i * 8 + k]);
            }

            Funs.BcdToAsc(tmpbuf, buf, 16);

            Slen = 16;
            tmpbuf[Slen] = (byte) 0;
            System.arraycopy(tmpbuf, 0, buf, 0, 8);        /* 保留低8字节 */
            Ped ped = new Ped();
            // PciDes return codes are only logged; modes 0, 1 and 0x10 return 0 whatever PciDes
            // reports.
            iRet = ped.Selderix_PciDes(3, KeyIdx, 8, buf, Macbuf, 1);
            Log.printLog("1GetMac()->Selderix_PciDes():" + iRet);

            Log.printLogHex("Macbuf:", Macbuf, 8);
            Arrays.fill(buf, (byte) 0);
            System.arraycopy(Macbuf, 0, buf, 0, 8);
            for (k = 0; k < 8; k++)                    /* 结果再异或后半个密文组 */
                buf[k] = (byte) (buf[k] ^ tmpbuf[k + 8]);

            Arrays.fill(Macbuf, (byte) 0);
            // The second encryption uses PciDes operation 4 where the first used 3; GetMac2 uses 4
            // for both.
            iRet = ped.Selderix_PciDes(4, KeyIdx, 8, buf, Macbuf, 1);
            Log.printLog("2GetMac()->Selderix_PciDes():" + iRet);
            Log.printLogHex("Macbuf", Macbuf, 8);
            Arrays.fill(buf, (byte) 0);
            System.arraycopy(Macbuf, 0, buf, 0, 8);    /* 保留DES结果的低8字节 */

            Arrays.fill(tmpbuf, (byte) 0);
            Funs.BcdToAsc(tmpbuf, buf, 16);
            System.arraycopy(tmpbuf, 0, MacOut, 0, 8);
            return 0;
        }

        return -2;
    }

    public int GetMac2(byte KeyIdx, short DataInLen, byte[] DataIn, byte[] MacOut, byte mode, Context context) throws Exception {
        // Same padding and mode handling as GetMac; the one difference is that every PciDes call
        // uses operation 4 with KeyId, which is KeyIdx unchanged.
        int i, l, iRet;
        byte[] buf = new byte[17];
        byte[] tmpbuf = new byte[17];
        byte[] inbuf = new byte[DataInLen + 8];
        int Slen, j, k;

        byte[] Macbuf = new byte[9];
        byte KeyId = KeyIdx;
        System.arraycopy(DataIn, 0, inbuf, 0, DataInLen);

        if (DataInLen % 8 != 0)
            l = DataInLen / 8 + 1;
        else
            l = DataInLen / 8;

        if (mode == 0x00) {
            Arrays.fill(buf, (byte) 0);
            for (i = 0; i < l; i++) {
                for (k = 0; k < 8; k++)
                    buf[k] = (byte) (buf[k] ^ inbuf[i * 8 + k]);
                buf[8] = 0;
            }

            Ped ped = new Ped();
            ped.Selderix_PciDes(4, KeyId, 8, buf, tmpbuf, 1);
            System.arraycopy(tmpbuf, 0, MacOut, 0, 8);
            return 0;
        } else if (mode == 0x01) {
            buf = new byte[8];
            tmpbuf = new byte[8];
            Arrays.fill(buf, (byte) 0);
            Arrays.fill(tmpbuf, (byte) 0);
            for (i = 0; i < l; i++) {
                System.arraycopy(tmpbuf, 0, buf, 0, 8);
                for (j = 0; j < 8; j++)
                    buf[j] = (byte) (buf[j] ^ inbuf[i * 8 + j]);

                Ped ped = new Ped();
                ped.Selderix_PciDes(4, KeyId, 8, buf, tmpbuf, 1);
            }
            System.arraycopy(tmpbuf, 0, MacOut, 0, 8);
            return 0;
        } else if (mode == 0x11) {
        } else if (mode == 0x10) {
            Arrays.fill(buf, (byte) 0);
            buf = new byte[8];
            for (i = 0; i < l; i++) {                        /* 将数据按位异或 */
                for (k = 0; k < 8; k++)
                    buf[k] = (byte) (buf[k] ^ inbuf[i * 8 + k]);
            }

            Funs.BcdToAsc(tmpbuf, buf, 16);

            Slen = 16;
            tmpbuf[Slen] = (byte) 0;
            System.arraycopy(tmpbuf, 0, buf, 0, 8);        /* 保留低8字节 */


            Ped ped = new Ped();
            iRet = ped.Selderix_PciDes(4, KeyId, 8, buf, Macbuf, 1);
            Log.printLog("1GetMac()->Selderix_PciDes():" + iRet);

            Log.printLogHex("Macbuf:", Macbuf, 8);
            Arrays.fill(buf, (byte) 0);
            System.arraycopy(Macbuf, 0, buf, 0, 8);
            for (k = 0; k < 8; k++)                    /* 结果再异或后半个密文组 */
                buf[k] = (byte) (buf[k] ^ tmpbuf[k + 8]);

            Arrays.fill(Macbuf, (byte) 0);
            iRet = ped.Selderix_PciDes(4, KeyId, 8, buf, Macbuf, 1);
            Log.printLog("2GetMac()->Selderix_PciDes():" + iRet);
            Log.printLogHex("Macbuf", Macbuf, 8);
            Arrays.fill(buf, (byte) 0);
            System.arraycopy(Macbuf, 0, buf, 0, 8);    /* 保留DES结果的低8字节 */

            Arrays.fill(tmpbuf, (byte) 0);
            Funs.BcdToAsc(tmpbuf, buf, 16);
            System.arraycopy(tmpbuf, 0, MacOut, 0, 8);
            return 0;
        }

        return -2;
    }

    public static List<TranslogModel> geTranslogModels(Context context, boolean ispayment, String... params) {
        // The status is signed when ispayment is true and finish otherwise; one param must equal
        // the first four characters of date, two params give an inclusive text range p1 to p2, and
        // any other count adds no date filter.
        String where = " where transStatus='" + (ispayment ? MyGlobalDefine._SALE_SIGNED : MyGlobalDefine._SALE_FINISH) + "'";
        if (params.length == 1) {
            where += " and substr(date,1,4)='" + escapeSql(params[0]) + "'";
        } else if (params.length == 2) {
            where += " and substr(date,1,4)>='" + escapeSql(params[0]) + "' and substr(date,1,4)<='" + escapeSql(params[1]) + "'";
        }
        return TmsTranslog.getSingleton(context).select(where);
    }

    public static boolean DeleteTransLog(Context context) {
        return TmsTranslog.getSingleton(context).delete("");
    }

    /**
     * 校验通讯是否通讯成功
     *
     * @param glRecvPack
     * @throws Exception
     */
    @Override
    public void checkResult(StIOS8583 glRecvPack, PosInputDatas poInputDatas, Context context) throws Exception {
        // Any response code other than 00 ends in a ClientException; the reversal is deleted first
        // unless the code is 96 or 98, in which case it stays stored.
        if (!glRecvPack.szRspCode.equals("00")) {
            if (!"96".equals(glRecvPack.szRspCode) && !"98".equals(glRecvPack.szRspCode)) {
                if (ReverPPDBopr.delRever(context)) {
                    Log.printLog("删除冲正成功");
                } else {
                    Log.printLog("删除冲正失败");
                }
            }

            // The CupException text is used when it maps the code to a message; otherwise the
            // message is the raw code, e.g. 错误码:51.
            if (!TextUtils.isEmpty(CupException.getErrMsgForCup(glRecvPack.szRspCode))) {
                throw new ClientException(CupException.getErrMsgForCup(glRecvPack.szRspCode));
            }
            throw new ClientException("错误码:" + glRecvPack.szRspCode);
        }

        // Transaction number 12 passes field 62 to LogonDivKey; each listed negative result has
        // its own message and any other non-zero result gets a generic key-decrypt failure.
        if (poInputDatas.getiTransNo() == 12) {//工作密钥下载
            int iRet = LogonDivKey(glRecvPack.szField62.getBytes(), context);
            Log.printLog("Funs.LogonDivKey iRet:" + iRet);
            if (iRet != 0) {
                switch (iRet) {
                    case -2012:
                        throw new ClientException("MAC校验错误" + iRet);
                    case -2011:
                        throw new ClientException("PINK校验错误" + iRet);
                    case -2010:
                        throw new ClientException("ENC校验错误" + iRet);
                    case -2008:
                        throw new ClientException("写MAC密钥错误" + iRet);
                    case -2007:
                        throw new ClientException("写PIN密钥错误" + iRet);
                    case -2006:
                        throw new ClientException("写ENC密钥错误" + iRet);
                    default:
                        throw new ClientException("解密工作密钥失败" + iRet);
                }
            }
        }
    }

    public static int LogonDivKey(byte[] datas, Context context) throws Exception {
        Ped ped = new Ped();
        byte[] sTempBuff = new byte[33];                    // 解密明文密钥数据
        byte[] sbcdKeybuff = new byte[16];                    // 密文密钥数据（BCD码）
        byte[] sbcdMacbuff = new byte[5];                    // 密文密钥对应的MAC值
        int iRet = 0;
        // An empty input returns -1 before the PED is used; each PED write failure returns that
        // write's code at once, so later keys are not written.
        if (datas.length <= 0) {
            iRet = -1;
            return iRet;
        }
        // F62bcd is half the input length, so 80 input characters give 40 bytes and 120 give 60.
        byte[] F62bcd = new byte[datas.length / 2];
        Funs.AscToBcd(F62bcd,  datas, datas.length);

        Log.printLog("MKIndex索引:" + ConfigUtil.getiMKIndex(context) + ",PinKIndex索引:" + ConfigUtil.getiPinKIndex(context) +
                ",MACKIndex索引:" + ConfigUtil.getiMACKIndex(context) + ",EncryptIndex索引:" + ConfigUtil.getiEncryptIndex(context));
        byte ucKeyId = (byte) Integer.parseInt(ConfigUtil.getiMKIndex(context));
        // Layout: bytes 0 to 15 hold the PIN key and 16 to 19 its check value, 20 to 27 the MAC
        // key and 36 to 39 its check value, 40 to 55 the third key and 56 to 59 its check value;
        // fewer than 40 decoded bytes make a copy throw IndexOutOfBoundsException.
        System.arraycopy(F62bcd, 0, sbcdKeybuff, 0, 16);
        System.arraycopy(F62bcd, 16, sbcdMacbuff, 0, 4);

        // 将PIN密钥更新到PED内
        iRet = ped.Selderix_PciWriteWorkKey(2, Integer.parseInt(ConfigUtil.getiPinKIndex(context)), sbcdKeybuff.length, sbcdKeybuff, ucKeyId, sbcdMacbuff, 1);
        Log.printLogHex("TPK:", sbcdKeybuff, sbcdKeybuff.length);
        Log.printLog("ped.Selderix_PciWriteWorKey()._PINKEY:" + iRet);
        if (iRet != 0)
            return iRet;

        Arrays.fill(sTempBuff, (byte) 0);
        Arrays.fill(sbcdKeybuff, (byte) 0);
        Arrays.fill(sbcdMacbuff, (byte) 0);
        // The MAC key is only 8 bytes, so its write passes length 8 rather than the 16-byte buffer
        // length.
        System.arraycopy(F62bcd, 20, sbcdKeybuff, 0, 8);
        System.arraycopy(F62bcd, 36, sbcdMacbuff, 0, 4);

        // MACK
        iRet = ped.Selderix_PciWriteWorkKey(3, Integer.parseInt(ConfigUtil.getiMACKIndex(context)), 8, sbcdKeybuff, ucKeyId, sbcdMacbuff, 1);
        Log.printLogHex("MACK:", sbcdKeybuff, 8);
        Log.printLog("ped.Selderix_PciWriteWorKey()._MACKEY:" + iRet);
        if (iRet != 0)
            return iRet;

        // The third key is written only when at least 60 bytes were decoded, i.e. 120 or more
        // input characters; with 40 to 59 bytes the method returns 0 after the PIN and MAC keys.
        if(F62bcd.length >= 60) {

            Arrays.fill(sTempBuff, (byte) 0);
            Arrays.fill(sbcdKeybuff, (byte) 0);
            Arrays.fill(sbcdMacbuff, (byte) 0);
            // 取新工作加密密钥
            System.arraycopy(F62bcd, 40, sbcdKeybuff, 0, 16);
            System.arraycopy(F62bcd, 56, sbcdMacbuff, 0, 4);
            // 写加密密钥密钥
            iRet = ped.Selderix_PciWriteWorkKey(1, Integer.parseInt(ConfigUtil.getiEncryptIndex(context)), sbcdKeybuff.length, sbcdKeybuff, ucKeyId, sbcdMacbuff, 1);
            Log.printLogHex("TEK:", sbcdKeybuff, sbcdKeybuff.length);
            Log.printLog("ped.Selderix_PciWriteWorKey():" + iRet);
            if (iRet != 0)
                return iRet;
        }

        return 0;
    }

    /**
     * 对返回数据进行检测
     *
     * @param sendPack
     */
    @Override
    public boolean checkIcRev(StIOS8583 sendPack, StIOS8583 glRecvPack, Context context, PosInputDatas posInputDatas) throws ClientException {
        // Kernel completion runs only for swiped mode 2 with transaction numbers 1, 2 or 9; every
        // other case just deletes the reversal when NeedReversal applies.
        if (posInputDatas.getSwipedMode() == 2 && (posInputDatas.getiTransNo() == 1 || posInputDatas.getiTransNo() == 2 || posInputDatas.getiTransNo() == 9)) {
            if (!TextUtils.isEmpty(glRecvPack.sICCData)) {
                TransInfo transInfo = new TransInfo();
                // The response field 55 hex text is turned into bytes and handed to the card
                // kernel to finish the transaction.
                transInfo.setRespField55(Funs.StrToHexByte(glRecvPack.sICCData));

                JSONObject json = BankCardManager.getInstance().endKernelTrade(transInfo);
                String str = "0";
                String isTrue = null;
                // A missing key is only printed, and either missing key leaves isTrue null, so the
                // transaction is then refused.
                try {
                    str = json.getString("retField55");
                    isTrue = json.getString("success");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Only a success value of exactly 1 passes; a refusal throws before the reversal
                // is deleted, so it stays stored.
                if (!"1".equals(isTrue)) {
                    throw new ClientException("交易拒绝");
                }
                // A non-empty script result is uploaded through ProcSaveScriptResult; its failures
                // are printed and do not stop this method.
                if (!TextUtils.isEmpty(str)) {
                    try {
                        ProcSaveScriptResult(sendPack, glRecvPack, str, posInputDatas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo())) {
                    ReverPPDBopr.delRever(context);
                }
            } else {
                if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo())) {
                    if (ReverPPDBopr.delRever(context)) {
                        Log.printLog("删除冲正成功");
                    } else {
                        Log.printLog("删除冲正失败");
                    }
                }
            }

        } else {
            //刷条码，磁条，输入  删除冲正
            if (PosTransFuns.NeedReversal(posInputDatas.getiTransNo())) {
                if (ReverPPDBopr.delRever(context)) {
                    Log.printLog("删除冲正成功");
                } else {
                    Log.printLog("删除冲正失败");
                }
            }
        }
        // Returns true on every path that does not throw.
        return true;
    }

    /**
     * 脚本上送
     */
    @Override
    public void ProcSaveScriptResult(StIOS8583 SEND8583, StIOS8583 RECE8583, String SptR, PosInputDatas posInputDatas) throws Exception {
        Log.printLog("脚本上送");
        try {

            // Builds a 0620 message from the reply and send packs, with the ICC data replaced by
            // the kernel's script result SptR.
            StIOS8583 Temp8583 = new StIOS8583();
            Temp8583.szMsgCode = "0620";
            Temp8583.szPan = RECE8583.szPan;
            Temp8583.szProcCode = RECE8583.szProcCode;
            Temp8583.szTranAmt = RECE8583.szTranAmt;
            // The STAN is built with haoAddOne from the current trace number read through
            // ParamsSettingConfig.
            Temp8583.szSTAN = Funs.haoAddOne("" + ParamsSettingConfig.getiNowTraceNo(context));
            Temp8583.szEntryMode = SEND8583.szEntryMode;
            Temp8583.szPanSeqNo = SEND8583.szPanSeqNo;
            Temp8583.szSvrCode = SEND8583.szSvrCode;
            Temp8583.szRRN = RECE8583.szRRN;
            Temp8583.szAuthCode = RECE8583.szAuthCode;
            Temp8583.szTermID = RECE8583.szTermID;
            Temp8583.szMerchantID = RECE8583.szMerchantID;
            Temp8583.szCurrencyCode = "156";
            Temp8583.sICCData = SptR;
            // Field 60 wraps the six-digit batch number between fixed codes, and field 61 joins
            // the same batch number, the original reply's STAN and the month-day text from
            // TimeUtil.
            Temp8583.szField60 = "22" + Funs.FormatWithZero(ParamsSettingConfig.getiNowBatchNo(context), "000000") + "95150";
            Temp8583.szField61 = Funs.FormatWithZero(ParamsSettingConfig.getiNowBatchNo(context), "000000") + RECE8583.szSTAN + TimeUtil.getMonthDay();
            Temp8583.file64 = "0000000000000000";

            // This PrepareFields replaces whatever was prepared before, and that is what
            // sendPackage1 packs next.
            int iRet = stIOS8583Util.PrepareFields(ParamsSettingConfig.getsTPDU(context), "603100" + PdaHelper.getVersion(context), Temp8583);
            Log.printLog("glSendPack.PrepareFields" + iRet);
            if (iRet != 0) {
                throw new ClientException("8583组包错");
            }
            // Runs network check, send, unpack, request match and response check in order; the
            // reversal is deleted only when all succeed, and any failure is logged and swallowed
            // so it does not propagate.
            checkNetWork();
            sendPackage1(Temp8583, posInputDatas);
            StIOS8583 glRecvPack = receivePackage(context, posInputDatas);
            check8583Package(Temp8583, glRecvPack);
            checkResult(glRecvPack, posInputDatas, context);
            Log.printLog("脚本上送成功");
            ReverPPDBopr.delRever(context);
        } catch (Exception e) {
            Log.printLog("脚本上送" + e);
            e.printStackTrace();
        }
    }

    public static List<TranslogModel> geTranslogModels(Context context, String... params) {
        String where = "";
        // Without a status filter: one param must equal the first four characters of date, two
        // give an inclusive range, and any other count adds no condition to the select.
        if (params.length == 1) {
            where += " where substr(date,1,4)='" + escapeSql(params[0]) + "'";
        } else if (params.length == 2) {
            where += " where substr(date,1,4)>='" + escapeSql(params[0]) + "' and substr(date,1,4)<='" + escapeSql(params[1]) + "'";
        }

        return TmsTranslog.getSingleton(context).select(where);
    }

}
