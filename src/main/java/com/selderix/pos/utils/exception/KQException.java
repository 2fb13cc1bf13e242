/*
 * Turns an error code into prompt text: it uses CupException's text for a response code when there
 * is one, and otherwise returns the code itself.
 */
package com.selderix.pos.utils.exception;

import android.text.TextUtils;

/**
 * 错误码对应的提示文字: 应答码给出其文字, 其余错误码本身即提示
 */
public class KQException extends Exception {

    public static String getErrMsg(String errCode) {
        String text = CupException.getErrMsgForCup(errCode);
        return TextUtils.isEmpty(text) ? errCode : text;
    }
}
