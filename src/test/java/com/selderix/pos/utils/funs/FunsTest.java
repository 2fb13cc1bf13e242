/*
 * Checks pure helper routines with plain JUnit and no Android runtime: trace-number stepping,
 * yuan/fen amount strings, BCD packing, response-code texts, per-transaction-number rules and GBK
 * byte-width field helpers. Each test calls static methods directly, and the tests share no state.
 */
package com.selderix.pos.utils.funs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydezo.pos.view.utils.StringUtil;
import com.selderix.pos.utils.exception.CupException;

import org.junit.Test;

public class FunsTest {

    @Test
    public void traceNumberWrapsAfter999999() {
        // "000041" steps to "000042". Past "999999" the number wraps to "000001" rather than
        // "000000", and empty input also gives "000001".
        assertEquals("000042", Funs.haoAddOne("000041"));
        assertEquals("000001", Funs.haoAddOne("999999"));
        assertEquals("000001", Funs.haoAddOne(""));
    }

    @Test
    public void amountsConvertBetweenYuanAndFen() {
        // "12.34" yuan becomes 1234 fen, zero-padded to twelve digits. "0.1" gives 10 fen, so a
        // single decimal digit counts as tenths.
        assertEquals("000000001234", Funs.StrAmtTOStr("12.34"));
        assertEquals("000000000010", Funs.StrAmtTOStr("0.1"));
        assertEquals("12.34", Funs.IntToAmt(1234));
        assertEquals("", Funs.FormatWithZero("", "0000"));
        // The result takes the width of the zero template. Here 11 digits gain one leading zero to
        // reach 12, and empty input stays empty.
        assertEquals("012345678901", Funs.FormatWithZero("12345678901", "000000000000"));
    }

    @Test
    public void bcdPacksOddLengthsWithTrailingZero() {
        byte[] bcd = new byte[3];
        // Five characters pack into three bytes: "12" and "34" each fill a byte, and the odd "D"
        // takes the high nibble with 0 below, giving 0xD0. BcdToAsc with length 5 drops that pad
        // nibble.
        Funs.AscToBcd(bcd, "1234D".getBytes(), 5);
        assertArrayEquals(new byte[]{0x12, 0x34, (byte) 0xD0}, bcd);
        byte[] asc = new byte[5];
        Funs.BcdToAsc(asc, bcd, 5);
        assertEquals("1234D", new String(asc));
        byte[] track = "6222=2512".getBytes();
        // Works in place on the array: the track separator '=' becomes 'D', and the length is
        // unchanged.
        Funs.Replace_D(track, track.length);
        assertEquals("6222D2512", new String(track));
    }

    @Test
    public void responseCodesGiveTheirTexts() {
        // Known response codes map to fixed texts, and an unknown code such as "ZZ" gives an empty
        // string rather than null.
        assertEquals("可用余额不足", CupException.getErrMsgForCup("51"));
        // BaseAsyncTask signs in again on exactly this text
        assertEquals("MAC校验错,请重新签到", CupException.getErrMsgForCup("A0"));
        assertEquals("", CupException.getErrMsgForCup("ZZ"));
    }

    @Test
    public void transactionRulesByNumber() {
        // Rules by transaction number: 1 carries a MAC and needs reversal, 12 needs neither, 11
        // carries a MAC but needs no reversal or trace increment, and only 6 passes the cancel
        // data check here.
        assertTrue(PosTransFuns.HaveMacData(1) && PosTransFuns.NeedReversal(1));
        assertFalse(PosTransFuns.HaveMacData(12) || PosTransFuns.NeedReversal(12));
        assertTrue(PosTransFuns.HaveMacData(11));
        assertFalse(PosTransFuns.NeedReversal(11) || PosTransFuns.NeedIncTraceNo(11));
        assertTrue(PosTransFuns.CheckData_Cancel(6) && !PosTransFuns.CheckData_Cancel(1));
    }

    @Test
    public void fixedWidthFieldsCountGbkBytes() throws Exception {
        // Widths count GBK bytes. "中" takes 2 and "a" takes 1, so two spaces fill the field to 5.
        // A longer ASCII input is cut to the width.
        assertEquals("中a  ", StringUtil.addsp("中a", 5));
        assertEquals("abc", StringUtil.addsp("abcdef", 3));
        // Reads 6 bytes from offset 2, which is "中文" in 4 GBK bytes plus two spaces. With the flag
        // set, the result comes back without the spaces.
        assertEquals("中文", StringUtil.splitBytes("AB中文  ".getBytes("GBK"), 2, 6, true));
        // Pins the output for a four-digit message type followed by twelve digits, so any change
        // to this routine shows up here.
        assertEquals("44688226", StringUtil.OnlyForTransCode("1210" + "123456789012"));
    }
}
