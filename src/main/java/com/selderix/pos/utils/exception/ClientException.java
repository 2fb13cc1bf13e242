/*
 * A checked exception whose single string serves as both the message and errorCode, so getMessage
 * and getErrorCode return the same text.
 */
package com.selderix.pos.utils.exception;

/**
 * 交易过程中的可提示错误: 错误码即提示给用户的文字
 */
public class ClientException extends Exception {

    private final String errorCode;

    public ClientException(String errorCode) {
        super(errorCode);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
