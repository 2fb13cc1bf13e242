package com.b.ums.driver;

import com.b.device.util.ByteUtils;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 解析卡片交易日志：每条45字节，依次为 9A 日期(3) 9F21 时间(3) 9F02 金额(6) 9F03 其他金额(6) 9F1A 国家码(2)
 * 5F2A 货币代码(2) 9F4E 商户名称(20) 9C 交易类型(1) 9F36 ATC(2)
 */
class TransactionRecordParser {
    static final int ENTRY_LENGTH = 45;

    /** The records of the log, or null when it holds none. */
    static ArrayList parse(final byte[] log) {
        if (log == null || log.length < ENTRY_LENGTH) {
            return null;
        }
        final ArrayList<TransactionRecord> records = new ArrayList<TransactionRecord>();
        for (int i = 0; i + ENTRY_LENGTH <= log.length; i += ENTRY_LENGTH) {
            final String head = ByteUtils.bytesToHex(Arrays.copyOfRange(log, i, i + 12));
            final String merchant = new String(log, i + 22, 20, Charset.forName("GBK")).trim();
            records.add(new TransactionRecord(head.substring(0, 12), new BigDecimal(head.substring(12, 24)).movePointLeft(2),
                    String.format("%02X", log[i + 42]), merchant));
        }
        return records;
    }
}
