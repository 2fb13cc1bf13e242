/*
 * Holds the two-digit string codes that mark stages of a card sale, from ready through upload,
 * signing and completion, plus settlement and error.
 */
package com.cydezo.pos.view.utils;

import com.selderix.pos.utils.common.GlobalDefine;

/**
 * Extends GlobalDefine, so callers reach both the inherited constants and these sale codes through
 * this one class name.
 */
public class MyGlobalDefine extends GlobalDefine {
    /**
     * 刷卡 - 已经准备好
     **/
    public final static String _SALE_SUCCESS = "08";

    /**
     * 刷卡 - 已上传
     **/
    public final static String _SALE_UPLOAD = "07";

    /**
     * 刷卡 - 签名已上传
     **/
    public final static String _SALE_SIGNED = "10";

    /**
     * 刷卡 - 交易完成
     **/
    public final static String _SALE_FINISH = "11";


    /**
     * 刷卡 - 本次结算
     **/
    public final static String _SALE_RETURN_FINISH = "12";


    /**
     * 刷卡 - 错误
     **/
    public final static String _SALE_ERROR = "09";


}
