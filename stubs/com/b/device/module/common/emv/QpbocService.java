// Stand-in for the vendor's com.b.device QpbocService (ME30 device SDK, not served): contactless (qPBOC) transactions.
package com.b.device.module.common.emv;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public interface QpbocService {
    EmvResult startQpboc(int transactionType, BigDecimal amount, byte[] random, Integer timeout, TimeUnit unit,
                         String orderId, String identifier, boolean online);
}
