/*
 * Static conversions used around transaction messages: zero-padded number strings, six-digit trace
 * numbers that wrap, fen/yuan amounts, and packing ASCII hex digits into BCD nibbles and back. The
 * public BCD methods build on two private per-nibble converters. BTAByIndex and str2Bcd use
 * temporary buffers around BcdToAsc/AscToBcd. Callers of the buffer methods must size the arrays
 * themselves; nothing is checked. FilePath is shared mutable static state with no synchronisation.
 */
package com.selderix.pos.utils.funs;

import java.text.DecimalFormat;

/**
 * 字节、BCD、ASCII、十六进制与金额等格式转换的公共函数
 */
public class Funs {

    /**
     * 密钥文件路径(灌密钥画面设置)
     */
    public static String FilePath = "";

    /**
     * 数字串按格式补零, 如 FormatWithZero("12", "000000") = "000012"; 非数字返回""
     */
    public static String FormatWithZero(String Source, String Fmt) {
        // Any parse failure (null, blank, non-numeric, out of long range) is swallowed, so the
        // caller gets "" rather than an exception.
        String s = "";
        try {
            long value = Long.parseLong(Source.trim());
            // DecimalFormat pads with zeros up to the pattern's digit count but never truncates:
            // "1234567" with "000000" stays "1234567".
            s = new DecimalFormat(Fmt).format(value);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 右补格式值到格式长度, 如 FormatWithvalueR("1234", "FFFFFFFF") = "1234FFFF"
     */
    public static String FormatWithvalueR(String Source, String Fmt) {
        if (Source == null) {
            Source = "";
        }
        if (Source.length() >= Fmt.length()) {
            return Source;
        }
        return Source + Fmt.substring(Source.length());
    }

    /**
     * 流水号/批次号加一, 999999 之后回到 000001
     */
    public static String haoAddOne(String no) {
        long value;
        try {
            value = Long.parseLong(no.trim());
        } catch (Exception e) {
            // An unparseable number counts as 0, so the result becomes "000001".
            value = 0;
        }
        value++;
        // Wraps back to 1, e.g. "999999" becomes 1000000, which is reset to "000001"; a parsed -5
        // becomes -4 and is also reset to 1.
        if (value > 999999 || value < 1) {
            value = 1;
        }
        return FormatWithZero(value + "", "000000");
    }

    /**
     * 分转元, 如 1234 = "12.34"
     */
    public static String IntToAmt(long fen) {
        // Dividing by 100.0 keeps the cents: 1234 gives 12.34, and 5 gives "0.05".
        return new DecimalFormat("0.00").format(fen / 100.0);
    }

    /**
     * 元转12位分, 如 "12.34" = "000000001234"
     */
    public static String StrAmtTOStr(String amt) {
        // Math.round absorbs binary floating-point error, so "12.34" gives 1234 and not 1233. A
        // non-numeric amount throws NumberFormatException from Double.parseDouble.
        long fen = Math.round(Double.parseDouble(amt.trim()) * 100);
        return FormatWithZero(fen + "", "000000000000");
    }

    /**
     * Maps the low nibble to one uppercase hex digit: 0-9 become '0'-'9' and 10-15 become 'A'-'F'.
     */
    private static byte abcd_to_asc(byte ucBcd) {
        ucBcd = (byte) (ucBcd & 0x0F);
        if (ucBcd <= 0x09)
            return (byte) (ucBcd + 0x30);
        return (byte) (ucBcd + 0x41 - 0x0a);
    }

    /**
     * Reverse of abcd_to_asc. It also accepts lowercase 'a'-'f' and the characters ':' to '?',
     * which map to 10-15. Any other byte becomes 0x0F.
     */
    private static byte aasc_to_bcd(byte ucAsc) {
        if ((ucAsc >= 0x30) && (ucAsc <= 0x39))
            return (byte) (ucAsc - 0x30);
        if ((ucAsc >= 0x41) && (ucAsc <= 0x46))
            return (byte) (ucAsc - 0x41 + 10);
        if ((ucAsc >= 0x61) && (ucAsc <= 0x66))
            return (byte) (ucAsc - 0x61 + 10);
        if ((ucAsc > 0x39) && (ucAsc <= 0x3F))
            return (byte) (ucAsc - 0x30);
        return (byte) 0x0F;
    }

    /**
     * BCD 转 ASCII, iAscLen 为 ASCII 长度
     */
    public static void BcdToAsc(byte[] sAscBuf, byte[] sBcdBuf, int iAscLen) {
        int i, j = 0;
        // Each BCD byte yields two characters, high nibble first: {0x12, 0x3F} with iAscLen 3
        // gives "12" from the loop.
        for (i = 0; i < iAscLen / 2; i++) {
            sAscBuf[j++] = abcd_to_asc((byte) ((sBcdBuf[i] & 0xF0) >> 4));
            sAscBuf[j++] = abcd_to_asc((byte) (sBcdBuf[i] & 0x0F));
        }
        // For an odd length, only the high nibble of the next byte is used, so the example above
        // ends as "123".
        if (iAscLen % 2 != 0) {
            sAscBuf[j] = abcd_to_asc((byte) ((sBcdBuf[i] & 0xF0) >> 4));
        }
    }

    /**
     * ASCII 转 BCD, 奇数长度右补 0
     */
    public static void AscToBcd(byte[] sBcdBuf, byte[] sAscBuf, int iAscLen) {
        int j = 0;
        // (iAscLen + 1) / 2 rounds up. "123" fills two bytes: 0x12, then 0x30, because the shift
        // leaves the low nibble zero when no second digit follows.
        for (int i = 0; i < (iAscLen + 1) / 2; i++) {
            sBcdBuf[i] = (byte) (aasc_to_bcd(sAscBuf[j++]) << 4);
            if (j < iAscLen)
                sBcdBuf[i] |= aasc_to_bcd(sAscBuf[j++]);
        }
    }

    /**
     * 从 sBcdBuf 的 sBcdIndex 处取 BCD, 转成 iAscLen 个 ASCII 放到 sAscBuf 的 sAscIndex 处
     */
    public static void BTAByIndex(byte[] sBcdBuf, int sBcdIndex, byte[] sAscBuf, int sAscIndex, int iAscLen) {
        byte[] Asctemp = new byte[iAscLen];
        byte[] Bcdtemp = new byte[(iAscLen + 1) / 2];
        // sBcdBuf must hold (iAscLen + 1) / 2 bytes from sBcdIndex on; otherwise System.arraycopy
        // throws IndexOutOfBoundsException.
        System.arraycopy(sBcdBuf, sBcdIndex, Bcdtemp, 0, (iAscLen + 1) / 2);
        BcdToAsc(Asctemp, Bcdtemp, iAscLen);
        System.arraycopy(Asctemp, 0, sAscBuf, sAscIndex, iAscLen);
    }

    public static byte[] str2Bcd(String asc) {
        byte[] ascBytes = asc.getBytes();
        // Rounds up so an odd-length string still fits: "12345" needs 3 bytes.
        byte[] bcd = new byte[(ascBytes.length + 1) / 2];
        AscToBcd(bcd, ascBytes, ascBytes.length);
        return bcd;
    }

    /**
     * 十六进制串转字节
     */
    public static byte[] StrToHexByte(String hexString) {
        // Integer division drops a trailing odd character. "1A2B" gives {0x1A, 0x2B}, and "FF"
        // parses to 255, which the cast turns into byte -1.
        int byteCount = hexString.length() / 2;
        byte[] bytes = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * 字节转大写十六进制串
     */
    public static String byte2hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        if (b != null) {
            for (byte value : b) {
                // Masking with 0xFF stops negative bytes from sign-extending into eight hex
                // digits. The single-digit check below keeps two characters per byte, so 0x05
                // gives "05".
                String hex = Integer.toHexString(value & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 磁道数据中的 '=' 换成 'D'
     */
    public static void Replace_D(byte[] track, int len) {
        // The loop stops at len or at the array end, whichever comes first, so an oversized len
        // cannot overrun the buffer.
        for (int i = 0; i < len && i < track.length; i++) {
            if (track[i] == '=')
                track[i] = 'D';
        }
    }

    /**
     * 比较前 len 个字节, 相同返回 0
     */
    public static int comparabytes(byte[] temp1, byte[] temp2, int len) {
        // Reports only equal (0) or different (-1), with no ordering. Both arrays must hold at
        // least len bytes.
        for (int i = 0; i < len; i++) {
            if (temp1[i] != temp2[i]) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * 前 len 个字节异或
     */
    public static byte[] getxor(byte[] data1, byte[] data2, int len) {
        // Both inputs must hold at least len bytes; the result has exactly len bytes.
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (data1[i] ^ data2[i]);
        }
        return out;
    }
}
