// Stand-in for the vendor's com.b.device TlvBuffer (ME30 device SDK, not served): BER-TLV data by tag.
package com.b.device.tlv;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class TlvBuffer {
    private final Map<Integer, byte[]> values = new LinkedHashMap<>();

    public byte[] get(int tag) {
        return values.get(tag);
    }

    public void put(int tag, byte[] value) {
        values.put(tag, value);
    }

    /** Reads BER-TLV data (multi-byte tags, short and long lengths) into this buffer. */
    public void unpack(byte[] data) {
        int i = 0;
        while (data != null && i < data.length) {
            int tag = data[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                int b;
                do {
                    b = data[i++] & 0xFF;
                    tag = (tag << 8) | b;
                } while ((b & 0x80) != 0);
            }
            int len = data[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                while (n-- > 0) {
                    len = (len << 8) | (data[i++] & 0xFF);
                }
            }
            byte[] value = new byte[len];
            System.arraycopy(data, i, value, 0, len);
            values.put(tag, value);
            i += len;
        }
    }

    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> e : values.entrySet()) {
            int tag = e.getKey();
            for (int shift = 24; shift >= 0; shift -= 8) {
                if ((tag >>> shift) != 0 || shift == 0) {
                    out.write(tag >>> shift);
                }
            }
            int len = e.getValue().length;
            if (len > 0xFF) {
                out.write(0x82);
                out.write(len >> 8);
            } else if (len > 0x7F) {
                out.write(0x81);
            }
            out.write(len);
            out.write(e.getValue(), 0, len);
        }
        return out.toByteArray();
    }
}
