/*
 * Plain bean pairing an error code with a message text; both are Strings and each is null until
 * set.
 */
package com.cydezo.pos.view.model;

public class Msg {

    private String errCode;
    private String msg;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
