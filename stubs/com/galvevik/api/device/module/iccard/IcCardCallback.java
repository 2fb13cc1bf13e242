// Stand-in for the vendor's com.galvevik.api.device.module.iccard.IcCardCallback (terminal SDK, not served).
package com.galvevik.api.device.module.iccard;

public interface IcCardCallback {
}
