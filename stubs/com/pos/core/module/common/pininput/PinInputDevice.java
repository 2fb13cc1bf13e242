// Stand-in for the vendor's com.pos.core.module.common.pininput PinInputDevice (Bluetooth POS SDK, not served).
package com.pos.core.module.common.pininput;

public interface PinInputDevice {
}
