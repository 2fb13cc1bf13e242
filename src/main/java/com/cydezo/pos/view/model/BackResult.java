/*
 * Carries the details of a finished card payment as public strings, from amount and trace number
 * to merchant, terminal, authorization code, date, time and request URI. Either build it in one
 * call or start empty and assign the fields directly.
 */
package com.cydezo.pos.view.model;

public class BackResult {

    /**
     * 金额
     */
    public String amount;

    /**
     * 交易流水
     */
    public String traceNo;

    /**
     * 交易参考号
     */
    public String referenceNo;


    /**
     * 卡号
     */
    public String cardNo;

    /**
     * 商户号
     */
    public String merchantId;

    /**
     * 终端号
     */
    public String terminalId;

    /**
     * 授权码
     */
    public String authorizationCode;
    /**
     * 日期 : yyyyMMdd
     */
    public String date;

    /**
     * 时间 : HHmmss
     */
    public String time;

    /**
     * 网络请求URI
     */
    public String uri;

    public BackResult(String amount, String traceNo, String referenceNo, String cardNo,
                      String merchantId, String terminalId, String authorizationCode, String date, String time,
                      String uri) {
        super();
        // Each argument is stored unchecked, so null or empty values pass straight into the
        // fields.
        this.amount = amount;
        this.traceNo = traceNo;
        this.referenceNo = referenceNo;
        this.cardNo = cardNo;
        this.merchantId = merchantId;
        this.terminalId = terminalId;
        this.authorizationCode = authorizationCode;
        this.date = date;
        this.time = time;
        this.uri = uri;
    }

    public BackResult() {
        super();
    }
}
