/*
 * Adds public old-trace, pay-code, phone and image-byte fields to the transaction input model.
 */
package com.cydezo.pos.view;

import com.selderix.pos.model.PosInputDatas;

public class MyInputData extends PosInputDatas {

    public String sOldTrace;
    public String paycode;
    public String phone;
    public byte[] imgbs;

}
