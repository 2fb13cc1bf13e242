// Stand-in for the vendor's com.b.device EmvTransaction (ME30 device SDK, not served): one EMV transaction on the contact card.
package com.b.device.module.common.emv;

import java.math.BigDecimal;

public interface EmvTransaction {
    void start(int transactionType, int processType, BigDecimal amount, String orderId, String identifier,
               boolean online, byte[] random);

    /** Second generate AC with the issuer's answer: TC when approved, AAC when not. */
    EmvResult secondIssuance(boolean approved, byte[] issuerData);

    void finishProcess();

    void cancel();
}
