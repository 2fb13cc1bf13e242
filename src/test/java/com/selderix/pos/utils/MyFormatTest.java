/*
 * Checks MyFormat's two-decimal amounts, including 0.00 for text that is not a number, and
 * zero-padding of counts to six digits.
 */
package com.selderix.pos.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyFormatTest {

    @Test
    public void amountsAndCountsAreFormatted() {
        assertEquals("12.50", MyFormat.getPoint2Data("12.5"));
        assertEquals("0.05", MyFormat.getPoint2Data("0.05"));
        assertEquals("0.00", MyFormat.getPoint2Data("abc"));
        assertEquals("000042", MyFormat.getLen6Data(42));
    }
}
