/*
 * Gives the prompt text for a response code by passing it straight on to CupException's lookup.
 */
package com.selderix.pos.utils.exception;

/**
 * 通联应答码(39域)对应的提示文字, 与银联应答码相同
 */
public class TLException extends Exception {

    public static String getErrMsgForCup(String rspCode) {
        return CupException.getErrMsgForCup(rspCode);
    }
}
