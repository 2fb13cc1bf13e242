/*
 * Checks that DataCodec.parseHexToList splits a hex list of tags into one- and two-byte tag
 * numbers, and that null gives an empty list.
 */
package com.gardatia.protocol;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class DataCodecTest {

    @Test
    public void dolIsDecodedIntoOneAndTwoByteTags() {
        assertEquals(Arrays.asList(0x9F02, 0x4F, 0x95, 0x5F2A, 0x9A, 0xDF35),
                DataCodec.parseHexToList("9F024F955F2A9ADF35"));
        assertEquals(Arrays.asList(), DataCodec.parseHexToList(null));
    }
}
