// Stand-in for the vendor's com.b.device EmvListener (ME30 device SDK, not served): what the EMV kernel reports.
package com.b.device.module.common.emv;

public interface EmvListener {
    /** The card asks for online authorisation (ARQC). */
    void onRequestOnline(EmvTransaction transaction, EmvResult result);

    /** The card ended the transaction offline. */
    void onFinished(EmvTransaction transaction, EmvResult result);
}
