/*
 * Checks OtaHelper's CRC and the packets it cuts firmware into; the firmware helper fills each
 * byte with i * 7 + 1 so that neighbouring bytes differ.
 */
package com.dorvonor.easyriding.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class OtaHelperTest {

    private static byte[] firmware(int length) {
        byte[] bin = new byte[length];
        for (int i = 0; i < length; i++) {
            bin[i] = (byte) (i * 7 + 1);
        }
        return bin;
    }

    @Test
    public void crcIsModbusCrc16() {
        OtaHelper helper = new OtaHelper(new byte[1]);
        // 0x4B37 is the well-known CRC-16/MODBUS check value for the ASCII digits 1 to 9; an empty
        // input leaves the initial 0xFFFF.
        assertEquals(0x4B37, helper.crc16("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(0xFFFF, helper.crc16(new byte[0]));
    }

    @Test
    public void packetsCarryIndexDataPaddingAndCrc() {
        byte[] bin = firmware(33);
        OtaHelper helper = new OtaHelper(bin);
        // Blocks are 16 bytes, rounded up: 33 bytes need 3 blocks, and 32 need exactly 2.
        assertEquals(3, helper.getTotal());
        assertEquals(2, new OtaHelper(firmware(32)).getTotal());

        // An 8258 packet is 20 bytes: the index low byte first (1, 0), 16 data bytes, then the CRC
        // of those first 18 bytes, low byte first.
        byte[] second = helper.getPackage(1);
        assertEquals(20, second.length);
        assertArrayEquals(new byte[]{1, 0}, Arrays.copyOfRange(second, 0, 2));
        assertArrayEquals(Arrays.copyOfRange(bin, 16, 32), Arrays.copyOfRange(second, 2, 18));
        int crc = helper.crc16(Arrays.copyOf(second, 18));
        assertEquals((byte) crc, second[18]);
        assertEquals((byte) (crc >> 8), second[19]);

        // A 3432 packet is 18 bytes with no CRC; here the last block holds one real byte, bin[32],
        // and 15 bytes of 0xFF.
        byte[] last = helper.getPackage3432(2);
        assertEquals(18, last.length);
        assertEquals(bin[32], last[2]);
        for (int i = 3; i < 18; i++) {
            assertEquals((byte) 0xFF, last[i]);
        }
        // An index equal to the total is past the end and gives null.
        assertNull(helper.getPackage(3));
        assertNull(helper.getPackage3432(3));
        assertArrayEquals(Arrays.copyOf(bin, 16), helper.getOtaPrepareCmd3432());
    }

    @Test
    public void endCommandNamesLastBlockWithComplementsAndCrc() {
        OtaHelper helper = new OtaHelper(firmware(33));
        // The argument is the block count. After a 0x02, 0xFF opening, the command names the last
        // index 2 as 02 00, then its 16-bit complement 0xFFFD as FD FF, with the CRC of those six
        // bytes last.
        byte[] end = helper.getLastPackageCmd(3);
        assertArrayEquals(new byte[]{0x02, (byte) 0xFF, 0x02, 0x00, (byte) 0xFD, (byte) 0xFF}, Arrays.copyOf(end, 6));
        int crc = helper.crc16(Arrays.copyOf(end, 6));
        assertArrayEquals(new byte[]{(byte) crc, (byte) (crc >> 8)}, Arrays.copyOfRange(end, 6, 8));
    }
}
