// Stand-in for the vendor's com.b.device EmvCardSet (ME30 device SDK, not served): the contact EMV kernel.
package com.b.device.module.common.emv;

public interface EmvCardSet {
    EmvTransaction createTransaction(EmvListener listener);

    byte[] getData(EmvDataType type);
}
