/*
 * Maps two-character response codes to Chinese prompt text through a static table that is filled
 * once, when the class loads. getErrMsgForCup normalises the code before the lookup and returns a
 * String in every case, never null.
 */
package com.selderix.pos.utils.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * 银联应答码(39域)对应的提示文字
 */
public class CupException extends Exception {

    /**
     * Keys are stored in uppercase to match the toUpperCase in the lookup. A new entry containing
     * lowercase letters would never be found.
     */
    private static final Map<String, String> CUP_MSG = new HashMap<String, String>();

    static {
        CUP_MSG.put("00", "交易成功");
        CUP_MSG.put("01", "请持卡人与发卡银行联系");
        CUP_MSG.put("03", "无效商户");
        CUP_MSG.put("04", "此卡被没收");
        CUP_MSG.put("05", "持卡人认证失败");
        CUP_MSG.put("10", "显示部分批准金额,提示操作员");
        CUP_MSG.put("11", "成功,VIP客户");
        CUP_MSG.put("12", "无效交易");
        CUP_MSG.put("13", "无效金额");
        CUP_MSG.put("14", "无效卡号");
        CUP_MSG.put("15", "此卡无对应发卡方");
        CUP_MSG.put("21", "该卡未初始化或睡眠卡");
        CUP_MSG.put("22", "操作有误,或超出交易允许天数");
        CUP_MSG.put("25", "没有原始交易,请联系发卡方");
        CUP_MSG.put("30", "请重试");
        CUP_MSG.put("34", "作弊卡,吞卡");
        CUP_MSG.put("38", "密码错误次数超限,请与发卡方联系");
        CUP_MSG.put("40", "发卡方不支持的交易类型");
        CUP_MSG.put("41", "挂失卡,请没收");
        CUP_MSG.put("43", "被窃卡,请没收");
        CUP_MSG.put("45", "请使用芯片");
        CUP_MSG.put("51", "可用余额不足");
        CUP_MSG.put("54", "该卡已过期");
        CUP_MSG.put("55", "密码错误");
        CUP_MSG.put("57", "不允许此卡交易");
        CUP_MSG.put("58", "发卡方不允许该卡在本终端进行此交易");
        CUP_MSG.put("59", "卡片校验错");
        CUP_MSG.put("61", "交易金额超限");
        CUP_MSG.put("62", "受限制的卡");
        CUP_MSG.put("64", "交易金额与原交易不匹配");
        CUP_MSG.put("65", "超出消费次数限制");
        CUP_MSG.put("68", "交易超时,请重试");
        CUP_MSG.put("75", "密码错误次数超限");
        CUP_MSG.put("90", "系统日切,请稍后重试");
        CUP_MSG.put("91", "发卡方状态不正常,请稍后重试");
        CUP_MSG.put("92", "发卡方线路异常,请稍后重试");
        CUP_MSG.put("94", "拒绝,重复交易,请稍后重试");
        CUP_MSG.put("96", "拒绝,交换中心异常,请稍后重试");
        CUP_MSG.put("97", "终端未登记");
        CUP_MSG.put("98", "发卡方超时");
        CUP_MSG.put("99", "PIN格式错,请重新签到");
        CUP_MSG.put("A0", "MAC校验错,请重新签到");
    }

    /**
     * @param rspCode 39域应答码
     * @return 对应的提示文字, 未知的应答码返回""
     */
    public static String getErrMsgForCup(String rspCode) {
        // Leading and trailing spaces are trimmed and letters uppercased, so " a0 " finds the A0
        // entry. A null code, or one not in the table such as 02, gives an empty string.
        String text = rspCode == null ? null : CUP_MSG.get(rspCode.trim().toUpperCase());
        return text == null ? "" : text;
    }
}
