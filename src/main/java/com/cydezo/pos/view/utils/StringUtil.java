/*
 * Builds and cuts fixed-width text fields, measuring width in GBK bytes or in characters. It also
 * offers small checks and formatters for digit strings, IPv4 addresses, amounts and the signature
 * feature code.
 */
package com.cydezo.pos.view.utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * 报文定长字段的拼装与拆分
 */
public class StringUtil {

    /**
     * 右补空格到 len 字节(按GBK计), 超长截断
     */
    public static String addsp(String s, int len) {
        return addsp(s, len, true);
    }

    /**
     * 右补空格到 len, gbk 为 true 时按GBK字节计长度, 否则按字符计
     */
    public static String addsp(String s, int len, boolean gbk) {
        if (s == null) {
            s = "";
        }
        int have = gbk ? gbkLength(s) : s.length();
        // Drops one character at a time from the end until the text fits, so a double-byte
        // character is never split. For example, "中文" with len 3 becomes "中" (2 bytes) plus one
        // space.
        while (have > len && s.length() > 0) {
            s = s.substring(0, s.length() - 1);
            have = gbk ? gbkLength(s) : s.length();
        }
        StringBuilder sb = new StringBuilder(s);
        for (int i = have; i < len; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    private static int gbkLength(String s) {
        try {
            return s.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            // Without GBK support, width falls back to character count.
            return s.length();
        }
    }

    /**
     * 取 bytes 从 start 起 len 个字节的文字(去掉首尾空格)
     */
    public static String splitBytes(byte[] bytes, int start, int len) {
        return splitBytes(bytes, start, len, false);
    }

    /**
     * 取 bytes 从 start 起 len 个字节的文字(去掉首尾空格), gbk 为 true 时按GBK解码(中文)
     */
    public static String splitBytes(byte[] bytes, int start, int len, boolean gbk) {
        // Null input, or a start at or past the end, yields an empty string.
        if (bytes == null || start >= bytes.length) {
            return "";
        }
        // Clamps to the bytes that exist: with length 10, start 8 and len 5, it reads 2 bytes.
        len = Math.min(len, bytes.length - start);
        try {
            return (gbk ? new String(bytes, start, len, "GBK") : new String(bytes, start, len)).trim();
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, start, len).trim();
        }
    }

    public static boolean isNumberString(String s) {
        return s != null && s.matches("\\d+");
    }

    public static boolean isIpv4(String s) {
        // Checks the shape first, then that each group is at most 255; groups with leading zeros
        // such as 010 pass.
        if (s == null || !s.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        for (String part : s.split("\\.")) {
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * 金额保留两位小数, 如 "12.5" = "12.50"
     */
    public static String isDoubleHad(String amt) {
        try {
            return new DecimalFormat("0.00").format(Double.parseDouble(amt));
        } catch (Exception e) {
            // Unparsable input, including null, is returned unchanged.
            return amt;
        }
    }

    /**
     * 电子签名特征码: 清算日期(4)+检索参考号(12)组成16位, 前8位与后8位按十六进制异或
     */
    public static String OnlyForTransCode(String settleDateAndRrn) {
        StringBuilder sb = new StringBuilder(settleDateAndRrn == null ? "" : settleDateAndRrn);
        // Short input is right-padded with '0' to 16 characters; characters past the 16th are
        // ignored.
        while (sb.length() < 16) {
            sb.append('0');
        }
        String code = "";
        for (int i = 0; i < 8; i++) {
            // Example: 0101 + 123456789012 splits into 01011234 and 56789012, giving 57798226.
            int x = Character.digit(sb.charAt(i), 16) ^ Character.digit(sb.charAt(i + 8), 16);
            code += Integer.toHexString(x & 0x0F).toUpperCase();
        }
        return code;
    }
}
