/*
 * Lays out and prints point-of-sale receipts with the device's android.device.PrinterManager,
 * drawing each line of text at an explicit vertical pixel offset on a page 384 pixels wide.
 * printManager picks one of four layouts by transaction-type code: a per-transaction slip, an
 * electronic-cash slip, a settlement summary, or a settlement detail list. Every layout drives the
 * shared printer field in the same order: prn_open, prn_setupPage, prn_clearPage, a run of text
 * draws that each advance a running startHeight, then prn_printPage, with prn_close called only
 * when printing returns 0. The summary and detail layouts read either the current or the old
 * transaction log, chosen by printflag.
 */
package com.cydezo.pos.printUtil;

import android.content.Context;
import android.device.PrinterManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.cydezo.pos.view.model.WaybillModel;
import com.cydezo.pos.view.utils.ConfigUtil;
import com.google.gson.Gson;
import com.selderix.dahuapos.R;
import com.selderix.pos.config.ParamsSettingConfig;
import com.selderix.pos.db.bill.OldTranslogPPDBopr;
import com.selderix.pos.db.bill.TmsDealManage;
import com.selderix.pos.db.bill.TranslogPPDBopr;
import com.selderix.pos.db.model.TranslogModel;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.ios8583.utils.cup.CupIso8583Util;
import com.selderix.pos.print.PrintUrtil;
import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.utils.PdaHelper;
import com.selderix.pos.utils.PictureTool;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class PosPrint_9000S_DH{
    private  final String TAG = PosPrint_9000S_DH.class.getSimpleName();
    //X轴的基准像素
    private static  int _XVALUE = 384;
    /**
     * Base step and font size: each layout copies it into margin, then uses it both as the amount
     * added to startHeight per line and as the font size passed to Prn_Str.
     */
    private static  int _YVALUE = 24;
    private static  int _YVALUE2 = 20;
    private final int _YVALUE32 = 32;
    private final int _YVALUE34 = 34;
    /**
     * Font size for the comma-separated remark lines on the electronic-cash slip.
     */
    private final int ecHeight = 18;
    /**
     * One printer handle shared by every layout on this instance; each layout opens, sets up and
     * clears the page on it, so two layouts running at once on one instance would draw onto the
     * same page.
     */
    PrinterManager printer;

    /**
     * Creates the printer handle once; every later layout call reuses it.
     */
    public PosPrint_9000S_DH() {
        this.printer = new PrinterManager();
    }

    /**
     * Codes 1 to 7, 41 and 68 go to the transaction slip, 66 to the electronic-cash slip, 15 to
     * the settlement summary and 31 to the detail list; any other code prints nothing and returns
     * 0. Any exception thrown by a layout (a bad number in a parseInt, a short substring, a
     * database failure) is logged and turned into -1. Otherwise the layout's own result is
     * returned, where 0 from prn_printPage means the page printed.
     */
    public int printManager(int type, Context context, StIOS8583 transdbModel, int printflag, String signPath, int copyType,String tranceId) {
        int flag = 0;
        try {
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 41:
                case 68:
                    flag = printSale(transdbModel, context, type, printflag, signPath, copyType,tranceId);
                    break;
                case 66:
                    flag = printQucikSale(transdbModel, context, type, printflag, signPath, copyType,tranceId);
                    break;
                case 15:
                    flag = printSaleSummary(context, printflag);//打印总计数据
                    break;
                case 31:
                    flag = printSaleDel(context, printflag); //打印明细数据
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.printLog("蓝牙输出内容错误" + e);
            return -1;
        }
        return flag;
    }

    /**
     * 打印明细数据
     */
    public int printSaleDel(Context context, int printflag) throws Exception {
        // printflag 1 reads the current transaction log; any other value reads the old log. A null
        // or empty list returns -100 before the printer is opened, so nothing is drawn or printed.
        List<TranslogModel> TLlist;
        if (printflag != 1) {
            TLlist = OldTranslogPPDBopr.getTranslog(context);
            if (TLlist == null || TLlist.size() == 0) {
                return -100;
            }
        } else {
            TLlist = TranslogPPDBopr.getTranslog(context);
            if (TLlist == null || TLlist.size() == 0) {
                return -100;
            }
        }
        // startHeight is the y offset of the next line; margin (24) is both the step between lines
        // and the font size for most lines.
        int startHeight = _YVALUE;
        int margin = _YVALUE;
        /*
         * 小票LOGO
         */
        BitmapDrawable btpmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.bill);
        btpmapDrawable.getBitmap();

        /**
         * 创建打印页面
         */
        this.printer.prn_open();//启动打印并初始化打印机

        /**
         * 初始化页面边距和大小
         */
        this.printer.prn_setupPage(_XVALUE, -1);
        // Clears whatever was drawn on the page before, so this layout starts on a blank page.
        this.printer.prn_clearPage();
        /**
         * 写标题信息
         */
        Prn_Str("\t银联商务签购单", 40, startHeight);
        startHeight += 45;
        Prn_Str("\t\t\t\t【结算明细单】\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("__________________________________________\n", margin, startHeight);
        startHeight += margin;
        // A second step with no text in between leaves an empty line below the separator.
        startHeight += margin;
        Prn_Str("商户名称:" + ConfigUtil.getsUnitChnName(context), margin, startHeight);
        startHeight += margin;
        Prn_Str("商户编号:" + ConfigUtil.getsUnitNum(context) + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("终端号 :" + ConfigUtil.getsTermId(context) + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("批次号 :" + ConfigUtil.getiNowBatchNo(context) + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str(" 日期时间:" + DateUtil.getDateTime(new Date()) + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("__________________________________________\n", margin, startHeight);
        startHeight += margin;
        // Two header rows at font size 22 name the columns; each record below prints two text rows
        // followed by a third row with card, amount and void flag, all at font size 20.
        Prn_Str("交易类型 " + " " + " *" + "凭证号" + "*" + "日期时间" + " *" + "授权码", 22, startHeight);
        startHeight += margin;
        Prn_Str("卡号" + "*" + "金额" + "*" + "是否撤销", 22, startHeight);


        // For each record, the stored receive message is held as text with two characters per
        // byte; AscToBcd packs it into a byte array half as long, which is then unpacked as an ISO
        // 8583 message to recover the auth code, date and card number.
        for (TranslogModel transdb : TLlist) {
            CupIso8583Util IosUtil = new CupIso8583Util();//接收Iso解包后的数据
            String s8583Receive = transdb.getS8583Receive();
            if (s8583Receive != null && !s8583Receive.trim().equals("")) {
                byte[] retMsg = s8583Receive.getBytes();
                byte[] bcoutMsg = new byte[retMsg.length / 2];
                byte[] bcrecvMsgLenN = new byte[2];
                Funs.AscToBcd(bcoutMsg, retMsg, retMsg.length);
                StIOS8583 receivedPack = IosUtil.UnPack8583(bcoutMsg, bcrecvMsgLenN[0]);
                // A message that does not unpack ends the whole layout with 1; the page drawn so
                // far is never printed.
                if (receivedPack == null) {
                    return 1;
                }
                startHeight += margin;
                startHeight += margin;
                // Builds one line "type*trace*date*authcode" that is then cut into two rows.
                String str = PrintUrtil.getSaletype(Integer.parseInt(transdb.getTransType()),2) + "*" + transdb.getTraceNo() + "*"
                        + PrintUrtil.getDate(receivedPack) + "*" + receivedPack.szAuthCode;
                // Default cut at 28 characters; a line shorter than the cut index throws, which
                // printManager turns into -1.
                String strone = str.substring(0, 28);
                String strtwo = str.substring(28, str.length());
                startHeight += margin;

                // 按交易类型决定两行的分割位置
                if (transdb.getTransType().equals("1") || transdb.getTransType().equals("7")) {
                    strone = str.substring(0, 31);
                    strtwo = str.substring(31, str.length());
                } else if (transdb.getTransType().equals("2")) {
                    strone = str.substring(0, 30);
                    strtwo = str.substring(30, str.length());
                } else if (transdb.getTransType().equals("6") || transdb.getTransType().equals("4") || transdb.getTransType().equals("41") || transdb.getTransType().equals("1005") || transdb.getTransType().equals("1005")) {
                    strone = str.substring(0, 29);
                    strtwo = str.substring(29, str.length());
                } else if (transdb.getTransType().equals("1004") || transdb.getTransType().equals("1003") || transdb.getTransType().equals("1008") || transdb.getTransType().equals("3") || transdb.getTransType().equals("4") || transdb.getTransType().equals("5")) {
                    strone = str.substring(0, 28);
                    strtwo = str.substring(28, str.length());
                } else if (transdb.getTransType().equals("68")
                        || transdb.getTransType().equals("66")
                        || transdb.getTransType().equals("59")) {
                    strone = str.substring(0, 27);
                    strtwo = str.substring(27, str.length());

                }
                Prn_Str(strone, 20, startHeight);
                startHeight += margin;
                Prn_Str(strtwo, 20, startHeight);
                startHeight += margin;
                // Third column: status "01" prints 是, otherwise type "2" leaves the column empty
                // and every other type prints 否.
                if (transdb.getTransStatus().equals("01")) {
                    Prn_Str(PrintUrtil.getPan(receivedPack.szPan) + "*" + transdb.getAmt() + "*" + "是", 20, startHeight);
                } else if (transdb.getTransType().equals("2")) {
                    Prn_Str(PrintUrtil.getPan(receivedPack.szPan) + "*" + transdb.getAmt() + "*", 20, startHeight);
                } else {
                    Prn_Str(PrintUrtil.getPan(receivedPack.szPan) + "*" + transdb.getAmt() + "*" + "否", 20, startHeight);
                }
            } else {
                // A record with no stored receive message also ends the layout with 1 and nothing
                // is printed.
                return 1;
            }
        }

        startHeight += margin;
        Prn_Str("\n \n", margin, startHeight);

        // Sends the page to the printer. A non-zero result clears the page and leaves the printer
        // open; zero closes it. Either way the result is returned to the caller.
        int Ret = this.printer.prn_printPage(0);
        if (Ret != 0) {
            this.printer.clearPage();
        } else {
            this.printer.prn_close();
        }

        return Ret;
    }

    /**
     * 打印总计数据
     */
    public int printSaleSummary(Context context, int printflag) throws Exception {
        // djlist supplies the amounts that lower the total (types 6, 7, 5 and 1005); JJlist
        // supplies those that raise it (types 1, 41, 3, 1003 and 66). printflag picks the current
        // log when it is 1 and the old log otherwise, the same choice as in the detail list.
        List<TranslogModel> djlist;
        List<TranslogModel> JJlist;
        if (printflag != 1) {
            djlist = OldTranslogPPDBopr.selectCountForDJDel(context);
            JJlist = OldTranslogPPDBopr.selectCountForJJDel(context);
        } else {
            djlist = TranslogPPDBopr.selectCountForDJDel(context);
            JJlist = TranslogPPDBopr.selectCountForJJDel(context);
        }
        // Amounts are stored as strings and summed as doubles through Double.parseDouble; a
        // non-numeric amount throws and the summary is not printed.
        double saleAmt = 0;
        double saleReturnAmt = 0;
        double saleCancelAmt = 0;
        double installmentAmt = 0;
        double authcelAmt = 0;
        double ECAmt = 0;
        double authAmt = 0;
        // Each djlist record adds to at most one bucket by type. A record of any other type adds
        // to no amount but is still counted in djlist.size() on the credit row further down.
        for (int i = 0; i < djlist.size(); i++) {
            if (djlist.get(i).getTransType().equals("6")) {
                saleCancelAmt = saleCancelAmt + Double.parseDouble(djlist.get(i).getAmt());
            }
            if (djlist.get(i).getTransType().equals("7")) {
                saleReturnAmt = saleReturnAmt + Double.parseDouble(djlist.get(i).getAmt());
            }
            if (djlist.get(i).getTransType().equals("5") || djlist.get(i).getTransType().equals("1005")) {
                authcelAmt = authcelAmt + Double.parseDouble(djlist.get(i).getAmt());
            }
        }
        // JJlist records are bucketed the same way; types outside 1, 41, 3, 1003 and 66 still
        // count in JJlist.size() but add no amount.
        for (int i = 0; i < JJlist.size(); i++) {
            if (JJlist.get(i).getTransType().equals("1")) {
                saleAmt = saleAmt + Double.parseDouble(JJlist.get(i).getAmt());
            }
            if (JJlist.get(i).getTransType().equals("41")) {
                installmentAmt = installmentAmt + Double.parseDouble(JJlist.get(i).getAmt());
            }
            if (JJlist.get(i).getTransType().equals("3") || JJlist.get(i).getTransType().equals("1003")) {
                authAmt = authAmt + Double.parseDouble(JJlist.get(i).getAmt());
            }
            if (JJlist.get(i).getTransType().equals("66")) {
                ECAmt = ECAmt + Double.parseDouble(JJlist.get(i).getAmt());
            }
        }
        // Two fixed decimals, for example 12.5 prints as 12.50.
        DecimalFormat df = new DecimalFormat("0.00");
        double jjamt;
        double djamt;
        // Example: sales 100.00, installments 0, completions 20.00 and EC sales 5.00 give jjamt
        // 125.00; voids 10.00 plus returns 5.00 give djamt 15.00, and the total printed below is
        // 110.00.
        jjamt = saleAmt + installmentAmt + authAmt + ECAmt;
        djamt = saleCancelAmt + saleReturnAmt + authcelAmt;

        int startHeight = _YVALUE;
        int margin = _YVALUE;
		/*
         * 小票LOGO
		 */
        BitmapDrawable btpmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.bill);
        btpmapDrawable.getBitmap();
        /**
         * 创建打印页面
         */
        this.printer.prn_open();//启动打印并初始化打印机
        /**
         * 初始化页面边距和大小
         */

        this.printer.prn_setupPage(_XVALUE, -1);
        this.printer.prn_clearPage();
        /**
         * 写标题信息
         */
        Prn_Str("\t银联商务签购单", 40, startHeight);
        startHeight += 45;
        Prn_Str("\t\t\t\t【结算总计单】\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("__________________________________________\n", margin, startHeight);
        startHeight += margin;
        startHeight += margin;
        Prn_Str("商户名称:" + ConfigUtil.getsUnitChnName(context), margin, startHeight);
        startHeight += margin;
        Prn_Str("商户编号:" + ConfigUtil.getsUnitNum(context) + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("终端号 :" + ConfigUtil.getsTermId(context) + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("批次号 :" + ConfigUtil.getiNowBatchNo(context) + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str(" 日期时间:" + DateUtil.getDateTime(new Date()) + "\n", margin, startHeight);
        startHeight += margin;
        // Column header for the per-type rows that follow: label, count, amount.
        Prn_Str("类别 \t\t\t\t\t笔数 \t\t金额\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("__________________________________________\n", margin, startHeight);
        startHeight += margin;
        // The counts come from separate selectCount queries by type code, not from the two lists.
        // Rows queried with code 0 always print a fixed 0.00 amount.
        if (printflag != 1) {
            Prn_Str("消费 \t\t\t\t\t\t" + OldTranslogPPDBopr.selectCount(1, context) + "\t\t\t\t" + df.format(saleAmt), margin, startHeight);
            startHeight += margin;
            Prn_Str("消费撤销\t\t\t\t" + OldTranslogPPDBopr.selectCount(6, context) + "\t\t\t\t" + df.format(saleCancelAmt), margin, startHeight);
            startHeight += margin;
            Prn_Str("退货\t\t\t\t\t\t" + OldTranslogPPDBopr.selectCount(7, context) + "\t\t\t\t" + df.format(saleReturnAmt), margin, startHeight);
            startHeight += margin;
            // The completion row adds the counts for codes 3 and 1003, matching the two types
            // summed into authAmt; the completion-void row does the same for 5 and 1005.
            Prn_Str("完成请求\t\t\t\t" + (OldTranslogPPDBopr.selectCount(3, context) + OldTranslogPPDBopr.selectCount(1003, context)) + "\t\t\t\t" + df.format(authAmt), margin, startHeight);
            startHeight += margin;
            Prn_Str("完成请求撤销\t\t" + (OldTranslogPPDBopr.selectCount(5, context) + OldTranslogPPDBopr.selectCount(1005, context)) + "\t\t\t\t" + df.format(authcelAmt), margin, startHeight);
            startHeight += margin;
            Prn_Str("完成通知\t\t\t\t" + OldTranslogPPDBopr.selectCount(0, context) + "\t\t\t\t0.00", margin, startHeight);
            startHeight += margin;
            Prn_Str("分期消费\t\t\t\t" + OldTranslogPPDBopr.selectCount(41, context) + "\t\t\t\t" + df.format(installmentAmt), margin, startHeight);
            startHeight += margin;
            Prn_Str("分期消费撤销\t\t" + OldTranslogPPDBopr.selectCount(0, context) + "\t\t\t\t0.00", margin, startHeight);
            startHeight += margin;
            Prn_Str("分期消费退货\t\t" + OldTranslogPPDBopr.selectCount(0, context) + "\t\t\t\t0.00", margin, startHeight);
            startHeight += margin;
            Prn_Str("付款\t\t\t\t\t\t" + OldTranslogPPDBopr.selectCount(0, context) + "\t\t\t\t0.00", margin, startHeight);
            startHeight += margin;
            Prn_Str("实名支付\t\t\t\t" + OldTranslogPPDBopr.selectCount(0, context) + "\t\t\t\t0.00", margin, startHeight);
            startHeight += margin;
            Prn_Str("资金归集\t\t\t\t" + OldTranslogPPDBopr.selectCount(0, context) + "\t\t\t\t0.00", margin, startHeight);
            startHeight += margin;
            Prn_Str("EC消费\t\t\t\t\t" + OldTranslogPPDBopr.selectCount(66, context) + "\t\t\t\t" + df.format(ECAmt), margin, startHeight);
            startHeight += margin;
        } else {
            // Same rows as the branch above, read from the current log instead of the old one.
            Prn_Str("消费 \t\t\t\t\t\t" + TranslogPPDBopr.selectCount(1, context) + "\t\t\t\t" + df.format(saleAmt), margin, startHeight);
            startHeight += margin;
            Prn_Str("消费撤销\t\t\t\t" + TranslogPPDBopr.selectCount(6, context) + "\t\t\t\t" + df.format(saleCancelAmt), margin, startHeight);
            startHeight += margin;
            Prn_Str("退货\t\t\t\t\t\t" + TranslogPPDBopr.selectCount(7, context) + "\t\t\t\t" + df.format(saleReturnAmt), margin, startHeight);
            startHeight += margin;
            Prn_Str("完成请求\t\t\t\t" + (TranslogPPDBopr.selectCount(3, context) + TranslogPPDBopr.selectCount(1003, context)) + "\t\t\t\t" + df.format(authAmt), margin, startHeight);
            startHeight += margin;
            Prn_Str("完成请求撤销\t\t" + (TranslogPPDBopr.selectCount(5, context) + TranslogPPDBopr.selectCount(1005, context)) + "\t\t\t\t" + df.format(authcelAmt), margin, startHeight);
            startHeight += margin;
            Prn_Str("完成通知\t\t\t\t" + TranslogPPDBopr.selectCount(0, context) + "\t\t\t\t0.00", margin, startHeight);
            startHeight += margin;
            Prn_Str("分期消费\t\t\t\t" + TranslogPPDBopr.selectCount(41, context) + "\t\t\t\t" + df.format(installmentAmt), margin, startHeight);
            startHeight += margin;
            Prn_Str("分期消费撤销\t\t" + TranslogPPDBopr.selectCount(0, context) + "\t\t\t\t0.00", margin, startHeight);
            startHeight += margin;
            Prn_Str("分期消费退货\t\t" + TranslogPPDBopr.selectCount(0, context) + "\t\t\t\t0.00", margin, startHeight);
            startHeight += margin;
            Prn_Str("付款\t\t\t\t\t\t" + TranslogPPDBopr.selectCount(0, context) + "\t\t\t\t0.00", margin, startHeight);
            startHeight += margin;
            Prn_Str("实名支付\t\t\t\t" + TranslogPPDBopr.selectCount(0, context) + "\t\t\t\t0.00", margin, startHeight);
            startHeight += margin;
            Prn_Str("资金归集\t\t\t\t" + TranslogPPDBopr.selectCount(0, context) + "\t\t\t\t0.00", margin, startHeight);
            startHeight += margin;
            Prn_Str("EC消费\t\t\t\t\t" + TranslogPPDBopr.selectCount(66, context) + "\t\t\t\t" + df.format(ECAmt), margin, startHeight);
            startHeight += margin;
        }
        Prn_Str("__________________________________________\n", margin, startHeight);
        startHeight += margin;
        // The 借记 row shows JJlist.size() with jjamt; the 货记 row shows djlist.size() with djamt
        // printed after a minus sign.
        Prn_Str("借记\t\t\t\t\t\t" + JJlist.size() + "\t\t\t\t" + df.format(jjamt) + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("货记\t\t\t\t\t\t" + djlist.size() + "\t\t\t\t-" + df.format(djamt) + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("__________________________________________\n", margin, startHeight);
        double sum;
        // Net total: the amounts that raise it minus the amounts that lower it.
        sum = jjamt - djamt;
        startHeight += margin;
        Prn_Str("总计  \t\t\t\t\t" + df.format(sum), margin, startHeight);
        startHeight += margin;
        // Trailing blank text leaves extra space below the total before the page ends.
        Prn_Str("\n\n\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("\n \n", margin, startHeight);
        // Only a successful print closes the printer; on a non-zero result the page is returned as
        // is, without the clearPage call the detail list makes.
        int Ret = this.printer.prn_printPage(0);
        if (Ret == 0) {
            this.printer.prn_close();
        }
        return Ret;
    }

    /**
     * 打印交易小票
     */
    public int printSale(StIOS8583 transdbModel, Context context, int transType, int printflag, String signPath, int copyType,String tranceId) throws Exception {

        int flag = 0;
        // The slip starts 100 pixels down, leaving space above the title.
        int startHeight = 100;
        int margin = _YVALUE;
        // Looks up the log by retrieval reference number. The first match's remark1 holds JSON,
        // which is parsed into a WaybillModel for the waybill and operator lines. With no match,
        // both lines print with empty values.
        List<TranslogModel> translogModels = TranslogPPDBopr.getTranslogforRefNO(context, transdbModel.szRRN);
        WaybillModel waybillModel = null;
        if (translogModels!=null&&translogModels.size()>0){
            Gson gson = new Gson();
            String tranRemark = translogModels.get(0).getRemark1();
            waybillModel = gson.fromJson(tranRemark,WaybillModel.class);
        }
        /**
         * 创建打印页面
         */
        this.printer.prn_open();//启动打印并初始化打印机

        /**
         * 初始化页面边距和大小
         */
        this.printer.prn_setupPage(_XVALUE, -1);
        this.printer.prn_clearPage();

        Prn_Str("\t银联商务签购单", 40, startHeight);
        startHeight += 45;

        // Copy label: 1 is the cardholder copy, 3 the merchant copy, and 2 is the bank copy when
        // the terminal-management value for code 30 parses to 3, otherwise the merchant copy. Any
        // other copyType prints no label, and a non-numeric code-30 value throws.
        if (copyType == 1)
            Prn_Str("SELDERIX-i9000S-V" + PdaHelper.getVersion(context) + " 持卡人联\n", margin, startHeight);
        else if (copyType == 2) {
            if (Integer.parseInt(TmsDealManage.selectValueByDealCode(30, context)) == 3) {
                Prn_Str("SELDERIX-i9000S-V" + PdaHelper.getVersion(context) + "银行存联\n", margin, startHeight);
            } else {
                Prn_Str("SELDERIX-i9000S-V" + PdaHelper.getVersion(context) + "商户存联\n", margin, startHeight);
            }
        } else if (copyType == 3)
            Prn_Str("SELDERIX-i9000S-V" + PdaHelper.getVersion(context) + "商户存联\n", margin, startHeight);
        // Resets startHeight to a fixed 169 (24 plus 145) whether or not a label was printed.
        startHeight = margin + 145;
        Prn_Str("--------------------------------------------------------\n", margin, startHeight);
        startHeight += margin;
        String strone="";
        String strtwo="";
        // A merchant name longer than 8 characters is cut after its ninth character and the rest
        // goes on an indented second line. A 12-character name prints 9 characters and then 3; a
        // name of exactly 9 characters leaves the second line empty.
        if(ParamsSettingConfig.getsUnitChnName(context).length()>8){
          strone= ParamsSettingConfig.getsUnitChnName(context).substring(0,9);
          strtwo= ParamsSettingConfig.getsUnitChnName(context).substring(9);
            Prn_Str("商户名: " + strone, margin, startHeight);
            startHeight += margin;
            Prn_Str("\t\t\t  " + strtwo, margin, startHeight);

        }else {
            Prn_Str("商户名: " + ParamsSettingConfig.getsUnitChnName(context), margin, startHeight);
        }
        startHeight += margin;
        Prn_Str("商户编号: " + ConfigUtil.getsUnitNum(context) + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("终端编号: " + ConfigUtil.getsTermId(context) + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("--------------------------------------------------------\n", margin, startHeight);
        startHeight += margin;
        // Card number is drawn in bold after PrintUrtil.getPan formats it.
        Prn_Str_Bold("卡号:" + PrintUrtil.getPan(transdbModel.szPan), margin, startHeight);
        startHeight += margin;
        Prn_Str("交易类型：" + PrintUrtil.getSaletype(transType,1), margin, startHeight);
        startHeight += margin;
        Prn_Str("凭证号:" + transdbModel.szSTAN + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("参考号:" + transdbModel.szRRN + "\n", margin, startHeight);
        startHeight += margin;
        Prn_Str("授权码:" + transdbModel.szAuthCode + "\n", margin, startHeight);
        startHeight += margin;
        String str1 = "批次号 :";
        // Batch number is formatted by FormatWithZero with the pattern 000000; the ticket number
        // below is formatted the same way.
        str1 +=  Funs.FormatWithZero(ConfigUtil.getiNowBatchNo(context) + "", "000000") + "\n";
        Prn_Str(str1, margin, startHeight);
        startHeight += margin;

        String str2 = "票据号 :";
        str2 +=  Funs.FormatWithZero(ConfigUtil.getiTicketNum(context) + "", "000000") + "\n";
        Prn_Str(str2, margin, startHeight);
        startHeight += margin;

        Prn_Str("日期时间:" + PrintUrtil.getDate(transdbModel), margin, startHeight);
        startHeight += margin;
        Prn_Str(str1, margin, startHeight);
        startHeight += margin;
        // szTranAmt must parse as an int; IntToAmt turns it into the printed amount, and a
        // non-numeric value throws.
        Prn_Str_Bold("金额:RMB  " + Funs.IntToAmt(Integer.parseInt(transdbModel.szTranAmt)), margin, startHeight);
        startHeight += margin;

        Prn_Str("运单号:" + (waybillModel == null ? "" : waybillModel.sWayNumber), margin, startHeight);
        startHeight += margin;

        Prn_Str("操作员号:" + (waybillModel == null ? "" : waybillModel.UserNo), margin, startHeight);
        startHeight += margin;

        Prn_Str("备注:", margin, startHeight);
        // The original voucher line appears only when tranceId is neither null nor empty.
        if(!TextUtils.isEmpty(tranceId)){
            startHeight += margin;
            Prn_Str("原凭证号:"+tranceId, margin, startHeight);
        }

        // printflag 1 marks the slip as a reprint.
        if (printflag == 1) {
            startHeight += margin;
            Prn_Str("重打印\n", margin, startHeight);
        }

        // Copies other than the cardholder copy get extra blank lines after the separator.
        if (copyType != 1) {
            startHeight += margin;
            Prn_Str("--------------------------------------------------------\n \n \n", margin, startHeight);
        } else {
            startHeight += margin;
            Prn_Str("--------------------------------------------------------\n", margin, startHeight);
        }

        // Only copy 2 gets the signature block on this slip. The signature file is scaled by
        // PictureTool.getSuitBitmat to at most 384 by 500 and drawn at x 10. A failure is logged
        // and skipped, so the rest of the slip still prints, and 254 pixels (24 plus 230) are
        // reserved for the image either way.
        if (copyType == 2) {
            startHeight += margin;
            Prn_Str("持卡人签名:\n \n \n", margin, startHeight);
            startHeight += margin;
            Bitmap img = null;
            try {
                img = PictureTool.getSuitBitmat(signPath, 384, 500);
                this.printer.prn_drawBitmap(img, 10, startHeight);
                img.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                Log.printLog("PosPrint_9000S_DH"+e.toString());

            }
            startHeight += margin + 230;
            // The acknowledgement text uses font size 16 so the long mixed-language line fits the
            // page width.
            Prn_Str("本人确认以上交易,同意将其记入本卡帐户I ACKNOWLEDGE SATISFATORY RE-\nCEIPT OF RELATIVE GOODS/SERVICES\n \n \n", 16, startHeight);
            startHeight += margin;
            Prn_Str("--------------------------------------------------------\n", margin, startHeight);
            startHeight += margin + margin + margin;
            Prn_Str("\n", margin, startHeight);
        }
        Prn_Str("", margin, startHeight);
        Prn_Str("", margin, startHeight);
        Prn_Str("", margin, startHeight);
        Prn_Str("", margin, startHeight);
        Prn_Str("", margin, startHeight);
        Prn_Str("", margin, startHeight);


        // Closes the printer only after a successful print and returns prn_printPage's result
        // unchanged.
        flag = printer.prn_printPage(0);
        if (flag == 0) {
            this.printer.prn_close();
            flag = 0;
        }

        return flag;
    }
/**
 * 打印电子现金消费小票
 */
public int printQucikSale(StIOS8583 transdbModel, Context context, int transType, int printflag, String signPath, int copyType,String tranceId) throws Exception {

    int flag = 0;
    // Same starting offset as the transaction slip.
    int startHeight = 100;
    int margin = _YVALUE;
    // Looks up the log by trace number, not by reference number. Its first record's remark1 is
    // printed later as plain lines, not parsed as JSON.
    List<TranslogModel> translogModels = TranslogPPDBopr.getTranslogforTrace(context, transdbModel.szSTAN);
    /**
     * 创建打印页面
     */
    this.printer.prn_open();//启动打印并初始化打印机

    /**
     * 初始化页面边距和大小
     */
    this.printer.prn_setupPage(_XVALUE, -1);
    this.printer.prn_clearPage();

    Prn_Str("\t银联商务签购单", 40, startHeight);
    startHeight += 45;

    // The same copy-label rules as the transaction slip, but with the version text written into
    // the label.
    if (copyType == 1)
        Prn_Str("SELDERIX-i9000S-V310001 持卡人联\n", margin, startHeight);
    else if (copyType == 2) {
        if (Integer.parseInt(TmsDealManage.selectValueByDealCode(30, context)) == 3) {
            Prn_Str("SELDERIX-i9000S-V310001 银行存联\n", margin, startHeight);
        } else {
            Prn_Str("SELDERIX-i9000S-V310001 商户存联\n", margin, startHeight);
        }
    } else if (copyType == 3)
        Prn_Str("SELDERIX-i9000S-V310001 商户存联\n", margin, startHeight);

    // Same fixed reset to 169 as in the transaction slip.
    startHeight = margin + 145;
    Prn_Str("--------------------------------------------------------\n", margin, startHeight);
    startHeight += margin;
    // The merchant name is printed on one line without the 9-character split used on the
    // transaction slip.
    Prn_Str("商户名称:" + ConfigUtil.getsUnitChnName(context), margin, startHeight);
    startHeight += margin;
    Prn_Str("商户编号:" + ConfigUtil.getsUnitNum(context) + "\n", margin, startHeight);
    startHeight += margin;
    Prn_Str("终端号 :" + ConfigUtil.getsTermId(context) + "\n", margin, startHeight);
    startHeight += margin;
    Prn_Str("--------------------------------------------------------\n", margin, startHeight);
    startHeight += margin;
    // The card line carries a trailing " C" after the formatted number.
    Prn_Str_Bold("卡号:" + PrintUrtil.getPan(transdbModel.szPan) + "  C\n", margin, startHeight);
    startHeight += margin;
    Prn_Str("交易类型:电子现金消费", margin, startHeight);
    startHeight += margin;
    Prn_Str("凭证号:" + transdbModel.szSTAN + "\n", margin, startHeight);
    startHeight += margin;
    Prn_Str("参考号:" + transdbModel.szRRN + "\n", margin, startHeight);
    startHeight += margin;
    Prn_Str("授权码:" + transdbModel.szAuthCode + "\n", margin, startHeight);
    startHeight += margin;
    String str1 = "批次号 :";
    str1 += Funs.FormatWithZero(ConfigUtil.getiNowBatchNo(context) + "", "000000") + "\n";
    Prn_Str(str1, margin, startHeight);
    startHeight += margin;

    String str2 = "票据号 :";
    str2 += Funs.FormatWithZero(ConfigUtil.getiTicketNum(context) + "", "000000") + "\n";
    Prn_Str(str2, margin, startHeight);
    startHeight += margin;

    Prn_Str("日期时间:" + PrintUrtil.getDate(transdbModel), margin, startHeight);
    startHeight += margin;
    Prn_Str(str1, margin, startHeight);
    startHeight += margin;
    Prn_Str_Bold("金额:RMB" + Funs.IntToAmt(Integer.parseInt(transdbModel.szTranAmt)), margin, startHeight);
    startHeight += margin;

    // The operator number is the fixed text 001; no waybill data is read for this slip.
    Prn_Str("操作员号:001", margin, startHeight);
    startHeight += margin;
    Prn_Str("备注:", margin, startHeight);

    if(!TextUtils.isEmpty(tranceId)){
        startHeight += margin;
        Prn_Str("原凭证号:"+tranceId, margin, startHeight);
    }


    if (printflag == 1) {
        startHeight += margin;
        Prn_Str("重打印\n", margin, startHeight);
    }


    // 备注字段中以逗号分隔的每一项单独打印一行
    if (translogModels != null && translogModels.size() > 0 && translogModels.get(0).getRemark1() != null) {
    String[] printTlv=translogModels.get(0).getRemark1().split(",");
    for(int l=0;l<printTlv.length;l++){
        startHeight += margin;
        Prn_Str(printTlv[l], ecHeight, startHeight);
    }
    }
    // Non-cardholder copies get extra blank lines after the separator, the same as on the
    // transaction slip.
    if (copyType != 1) {
        startHeight += margin;
        Prn_Str("--------------------------------------------------------\n \n \n", margin, startHeight);
    } else {
        startHeight += margin;
        Prn_Str("--------------------------------------------------------\n", margin, startHeight);
    }

    // Here the signature block goes on copy 1, not copy 2. The image is scaled to at most 300 by
    // 250 and drawn at x 100. A failure only prints the stack trace, and the same 254 pixels are
    // reserved either way.
    if (copyType == 1) {
        startHeight += margin;
        Prn_Str("持卡人签名:\n \n \n", margin, startHeight);
        startHeight += margin;
        try {
            Bitmap img = PictureTool.getSuitBitmat(signPath, 300, 250);
            this.printer.prn_drawBitmap(img, 100, startHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startHeight += margin + 230;
        Prn_Str("本人确认以上交易,同意将其记入本卡帐户I ACKNOWLEDGE SATISFATORY RE-\nCEIPT OF RELATIVE GOODS/SERVICES\n \n \n", 16, startHeight);
        startHeight += margin;
        Prn_Str("--------------------------------------------------------\n", margin, startHeight);
        startHeight += margin + margin + margin;
        Prn_Str("\n", margin, startHeight);
    }
    Prn_Str("", margin, startHeight);
    Prn_Str("", margin, startHeight);
    Prn_Str("", margin, startHeight);
    Prn_Str("", margin, startHeight);
    Prn_Str("", margin, startHeight);
    Prn_Str("", margin, startHeight);





    // Closes the printer only after a successful print; any non-zero result is returned as is.
    flag = printer.prn_printPage(0);

    if (flag == 0) {
        this.printer.prn_close();
        flag = 0;
    }

    return flag;
}
   /**
    * Draws plain text at x 0 and the given y in the 宋体 typeface, with the second argument used as
    * the font size. The prn_drawText result is returned, though no caller here checks it.
    */
   private int Prn_Str(String msg, int fontSize, int startHeight) {
        int Ret = printer.prn_drawText(msg, 0, startHeight,"宋体",fontSize,false,false,0);
        return Ret;
    }
    /**
     * Same as Prn_Str but passes true for the bold flag; used for the card number and amount
     * lines.
     */
    private int Prn_Str_Bold(String msg, int fontSize, int startHeight) {
        int Ret = printer.prn_drawText(msg, 0, startHeight,"宋体",fontSize,true,false,0);
        return Ret;
    }
}
