/*
 * Formats transaction data for receipts and detail screens. It provides type names from a fixed
 * table, masked card numbers, the date and time taken from the message, and EMV tag values fetched
 * through BankCardManager.
 */
package com.selderix.pos.print;

import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.utils.DateUtil;
import com.selderix.pos.view.BankCardManager;

import java.util.Date;

/**
 * 签购单与交易明细的显示格式
 */
public class PrintUrtil {

    /**
     * Each row is code, Chinese name, English name. Codes are matched as text against the int
     * passed to getSaletype.
     */
    private static final String[][] SALE_TYPES = {
            {"1", "消费", "SALE"},
            {"2", "预授权", "AUTH"},
            {"3", "预授权完成", "AUTH COMPLETE"},
            {"4", "预授权撤销", "AUTH VOID"},
            {"5", "预授权完成撤销", "COMPLETE VOID"},
            {"6", "消费撤销", "VOID"},
            {"7", "退货", "REFUND"},
            {"9", "余额查询", "BALANCE"},
            {"1009", "订单消费", "ORDER SALE"},
            {"1010", "预授权完成(离线)", "OFFLINE COMPLETE"},
    };

    /**
     * 交易类型名称: style 0 中文, 1 中文(英文), 2 英文
     */
    public static String getSaletype(int transType, int style) {
        for (String[] type : SALE_TYPES) {
            if (type[0].equals(transType + "")) {
                // Any style other than 0 or 1 gives the English name; for example, code 7 with
                // style 2 returns REFUND. A code missing from the table comes back as its own
                // number, so 8 gives "8".
                return style == 0 ? type[1] : style == 1 ? type[1] + "(" + type[2] + ")" : type[2];
            }
        }
        return transType + "";
    }

    /**
     * 屏蔽卡号: 保留前6位与后4位
     */
    public static String getPan(String pan) {
        if (pan == null || pan.length() < 11) {
            return pan;
        }
        StringBuilder sb = new StringBuilder(pan.substring(0, 6));
        // Stars cover everything except the first 6 and last 4 characters. A 16-digit number shows
        // 6 digits, 6 stars and 4 digits; anything under 11 characters is not masked at all.
        for (int i = 10; i < pan.length(); i++) {
            sb.append('*');
        }
        return sb.append(pan.substring(pan.length() - 4)).toString();
    }

    /**
     * 交易日期时间 yyyy/MM/dd HH:mm:ss (12域、13域)
     */
    public static String getDate(StIOS8583 iso8583) {
        String date = iso8583.szLocalDate == null ? "" : iso8583.szLocalDate;
        String time = iso8583.szLocalTime == null ? "" : iso8583.szLocalTime;
        if (date.length() < 4 || time.length() < 6) {
            return DateUtil.format(new Date(), "yyyy/MM/dd HH:mm:ss");
        }
        // The year comes from the device clock, because the message date holds only the month and
        // day.
        return DateUtil.getYear(new Date()) + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " "
                + time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
    }

    /**
     * 卡片的EMV标签值(十六进制)
     */
    public static String GetTlv(int tag) {
        return BankCardManager.GetTlv(tag);
    }
}
