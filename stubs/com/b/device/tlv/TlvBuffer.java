// Stand-in for the vendor's com.b.device TlvBuffer (ME30 device SDK, not served): BER-TLV data by tag.
package com.b.device.tlv;

/** The same BER-TLV buffer as the core package's (get, put, pack, unpack). */
public class TlvBuffer extends com.pos.core.tlv.TlvBuffer {
}
