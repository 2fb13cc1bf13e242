/*
 * Formats numbers through DecimalFormat patterns: zero-padded six-digit integers and amounts with
 * two decimals.
 */
package com.selderix.pos.utils;

import java.text.DecimalFormat;

public class MyFormat {

    /**
     * data must be a Number, or DecimalFormat.format throws.
     */
    public static String getFormatData(Object data, String formatStr){
        DecimalFormat df = new DecimalFormat(formatStr);
        return df.format(data);
    }

    public static String getLen6Data(int data){
        // 42 gives "000042"; longer values such as 1234567 are not cut.
        return getFormatData(data, "000000");
    }

    public static String getPoint2Data(double data){
        // There is no required integer digit, so 0.5 gives ".50".
        return getFormatData(data, "##########.00");
    }

    public static String getPoint2Data(String data){
        String s="0.00";
        try{
            double dataD=Double.parseDouble(data);
            // "0.5" gives "0.50"; null or unparsable text gives "0.00".
            s= getFormatData(dataD, "#########0.00");
        }catch (Exception e){

        }
        return s ;
    }

}
