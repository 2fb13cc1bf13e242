// Stand-in for the vendor's com.pos.sdk.module.common.emv EmvModule (Bluetooth POS SDK, not served).
package com.pos.sdk.module.common.emv;

public interface EmvModule {
	EmvTransaction getEmvTransaction(EmvListener listener);
}
