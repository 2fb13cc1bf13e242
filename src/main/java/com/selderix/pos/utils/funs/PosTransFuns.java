package com.selderix.pos.utils.funs;

/**
 * 按交易号判断交易的处理规则
 * <p>
 * 交易号: 0 批结算/TC上送/订单退货, 1 消费, 2 预授权, 3 预授权完成, 4 预授权撤销, 5 预授权完成撤销,
 * 6 消费撤销, 7 退货, 9 余额查询, 11 冲正, 12 签到, 48~55 IC卡公钥/参数下载,
 * 1009 订单消费, 1010 预授权完成(离线), 2003 通知类(支付确认/撤销确认/电子签名/运单查询)
 */
public class PosTransFuns {

    private static boolean isMoneyTrans(int iTransNo) {
        return (iTransNo >= 1 && iTransNo <= 7) || iTransNo == 1009 || iTransNo == 1010;
    }

    /**
     * 报文是否带MAC(64域)
     */
    public static boolean HaveMacData(int iTransNo) {
        return isMoneyTrans(iTransNo) || iTransNo == 11 || iTransNo == 2003;
    }

    /**
     * 发送前是否需要保存冲正
     */
    public static boolean NeedReversal(int iTransNo) {
        return isMoneyTrans(iTransNo);
    }

    /**
     * 发送后流水号是否加一
     */
    public static boolean NeedIncTraceNo(int iTransNo) {
        return iTransNo != 11;
    }

    /**
     * 交易成功后票据号是否加一
     */
    public static boolean NeedIncticketNo(int iTransNo) {
        return isMoneyTrans(iTransNo);
    }

    /**
     * 是否撤销类交易(成功后原交易置为已撤销)
     */
    public static boolean CheckData_Cancel(int iTransNo) {
        return iTransNo == 4 || iTransNo == 5 || iTransNo == 6;
    }
}
