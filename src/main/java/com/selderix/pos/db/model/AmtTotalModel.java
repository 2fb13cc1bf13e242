/*
 * Holds eight text values in two groups of four: the debit and credit AMT fields with their
 * matching S fields, then the same four again with the Frn prefix. All of them are Strings and
 * stay null until set. Nothing here parses or checks them, so any numeric formatting or summing is
 * left to the code that fills and reads the object.
 */
package com.selderix.pos.db.model;

public class AmtTotalModel {

    private String sDebitAMT;
    private String sCreditAMT;
    private String sDebitS;
    private String sCreditS;
    /**
     * The Frn fields mirror the first four one for one, and each setter stores exactly what it is
     * given.
     */
    private String sFrnDebitAMT;
    private String sFrnCreditAMT;
    private String sFrnDebitS;
    private String sFrnCreditS;

    public String getSDebitAMT() {
        return sDebitAMT;
    }

    public void setSDebitAMT(String sDebitAMT) {
        this.sDebitAMT = sDebitAMT;
    }

    public String getSCreditAMT() {
        return sCreditAMT;
    }

    public void setSCreditAMT(String sCreditAMT) {
        this.sCreditAMT = sCreditAMT;
    }

    public String getSDebitS() {
        return sDebitS;
    }

    public void setSDebitS(String sDebitS) {
        this.sDebitS = sDebitS;
    }

    public String getSCreditS() {
        return sCreditS;
    }

    public void setSCreditS(String sCreditS) {
        this.sCreditS = sCreditS;
    }

    public String getSFrnDebitAMT() {
        return sFrnDebitAMT;
    }

    public void setSFrnDebitAMT(String sFrnDebitAMT) {
        this.sFrnDebitAMT = sFrnDebitAMT;
    }

    public String getSFrnCreditAMT() {
        return sFrnCreditAMT;
    }

    public void setSFrnCreditAMT(String sFrnCreditAMT) {
        this.sFrnCreditAMT = sFrnCreditAMT;
    }

    public String getSFrnDebitS() {
        return sFrnDebitS;
    }

    public void setSFrnDebitS(String sFrnDebitS) {
        this.sFrnDebitS = sFrnDebitS;
    }

    public String getSFrnCreditS() {
        return sFrnCreditS;
    }

    public void setSFrnCreditS(String sFrnCreditS) {
        this.sFrnCreditS = sFrnCreditS;
    }
}
