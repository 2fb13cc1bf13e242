/*
 * Maps a four-digit bank code to a display name through a fixed chain of string comparisons. When
 * no entry matches, it returns the input unchanged.
 */
package com.selderix.pos.utils.common;

public class Bank {

    /**
     * 用于人类可读的银行识别代码
     *
     * @param bankCode
     *            值为传统cup 银行代码
     * @return 值为人类可读的银行 银行名称
     */
    public static String getBankName(String bankCode) {
        String endCode = "";
        // Putting the literal on the left keeps a null bankCode from throwing: null matches
        // nothing, falls to the last branch, and the method returns null.
        if ("0102".equals(bankCode)) {
            endCode = "工商银行";
        } else if ("0103".equals(bankCode)) {
            endCode = "农业银行";
        } else if ("0104".equals(bankCode)) {
            endCode = "中国银行";
        } else if ("0105".equals(bankCode)) {
            endCode = "建设银行";
        } else if ("0100".equals(bankCode)) {
            endCode = "邮储银行";
        } else if ("0301".equals(bankCode)) {
            endCode = "交通银行";
        } else if ("0302".equals(bankCode)) {
            endCode = "中信银行";
        } else if ("0303".equals(bankCode)) {
            endCode = "光大银行";
        } else if ("0304".equals(bankCode)) {
            endCode = "华夏银行";
        } else if ("0305".equals(bankCode)) {
            endCode = "民生银行";
        } else if ("0306".equals(bankCode)) {
            endCode = "广发银行";
        } else if ("0307".equals(bankCode)) {
            endCode = "深发银行";
        } else if ("0308".equals(bankCode)) {
            endCode = "招商银行";
        } else if ("0309".equals(bankCode)) {
            endCode = "兴业银行";
        } else if ("0310".equals(bankCode)) {
            endCode = "浦发银行";

        } else if ("0100".equals(bankCode)) {
            endCode = "邮政银行";

        } else if ("0447".equals(bankCode)) {
            endCode = "兰州商行";

        } else if ("0001".equals(bankCode)) {
            endCode = "银联中心";
        } else if ("1410".equals(bankCode)) {
            endCode = "宜昌商行";
        } else if ("0414".equals(bankCode)) {
            // Codes "0414" and "0507" both yield the same name, so the mapping cannot be reversed
            // from name to code.
            endCode = "武汉商行";
        } else if ("0507".equals(bankCode)) {
            endCode = "武汉商行";
        } else {
            // Unknown codes pass straight through, for example "9999" returns "9999", so a
            // non-null input always produces printable text.
            endCode = bankCode;
        }

        return endCode;
    }
}
