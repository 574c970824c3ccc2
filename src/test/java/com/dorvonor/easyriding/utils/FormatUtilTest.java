/*
 * Checks FormatUtil's hex conversions and how it reads bytes as an int.
 */
package com.dorvonor.easyriding.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FormatUtilTest {

    @Test
    public void hexIsUpperCaseWithoutSeparatorsAndReadsEitherCase() {
        // 0xFF and 0x80 come out as FF and 80, not as signed values.
        assertEquals("524E4400FF80", FormatUtil.byteArrayToHexString(new byte[]{0x52, 0x4E, 0x44, 0x00, (byte) 0xFF, (byte) 0x80}));
        assertNull(FormatUtil.byteArrayToHexString(null));
        assertArrayEquals(new byte[]{(byte) 0xF0, 0x5C, (byte) 0xAB}, FormatUtil.hexStringToByteArray("F05cAb"));
    }

    @Test
    public void bytesToIntIsUnsignedLowByteFirst() {
        // Bytes are read low byte first: {0x68, 0x10} is 0x1068 = 4200. Two 0xFF bytes give 65535,
        // not -1, and a third byte supplies the top of 0x03F981.
        assertEquals(4200, FormatUtil.bytesToInt(new byte[]{0x68, 0x10}));
        assertEquals(65535, FormatUtil.bytesToInt(new byte[]{(byte) 0xFF, (byte) 0xFF}));
        assertEquals(0x03F981, FormatUtil.bytesToInt(new byte[]{(byte) 0x81, (byte) 0xF9, 0x03}));
    }
}
