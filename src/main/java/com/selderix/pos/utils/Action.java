/*
 * Bundles a transaction number and an amount string into a new PosInputDatas for the transaction
 * input flow.
 */
package com.selderix.pos.utils;

import com.selderix.pos.model.PosInputDatas;

public class Action {
    public static PosInputDatas setPosInputDatas(int iTransNo, String Amt) {
        PosInputDatas myDatas = new PosInputDatas();
        myDatas.setiTransNo(iTransNo);
        myDatas.setAmt(Amt);
        return myDatas;
    }
}
