package com.dorvonor.easyriding.utils;

/**
 * Converts between the byte arrays sent over BLE and their hex text, and reads numbers that the
 * scooter sends low byte first.
 */
public class FormatUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex with no separators, e.g. {0x52, 0x4E, 0x44} gives "524E44"; null gives null.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0x0f masks off sign-extended bits, so a negative byte such as -1 still indexes
            // safely and gives "FF".
            builder.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return builder.toString();
    }

    /**
     * Reads two hex digits of either case per byte, e.g. "F05c" gives {0xF0, 0x5C}.
     */
    public static byte[] hexStringToByteArray(String hex) {
        // An odd-length string drops its last digit. Null throws NullPointerException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt gives 0..255, and the cast wraps values above 127, so "F0" becomes -16.
            // Non-hex text throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The unsigned value of the bytes, low byte first, e.g. {0x68, 0x10} gives 4200.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        // The loop runs from the last byte so that the first byte ends up lowest. An empty array
        // gives 0, and beyond four bytes the last bytes are shifted out.
        for (int i = bytes.length - 1; i >= 0; i--) {
            // The & 0xff keeps each byte unsigned. Four bytes can still give a negative int.
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }
}
