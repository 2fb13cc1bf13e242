// Stand-in for the vendor's com.b.device SecurityInfo2 (ME30 device SDK, not served): the security module.
package com.b.device.module.common.security;

public interface SecurityInfo2 {
    SecurityInfo getSecurityInfo();

    /** The reader's answer to a random challenge, under its authentication key. */
    AuthData getAuthData(byte[] random);
}
