/*
 * Cuts a firmware image into 16-byte blocks and builds the byte frames for sending it: fixed
 * two-byte prepare and start commands, one frame per block, and a closing frame naming the last
 * block index. Block frames carry a little-endian block index and the block, with the final block
 * padded with 0xff; getPackage appends a crc16 checksum, getPackage3432 does not.
 */
package com.dorvonor.easyriding.utils;

import java.util.Arrays;

/**
 * OTA升级辅助类
 */

public class OtaHelper {
    private byte[] data;
    private int total;
    public byte[] getData() {
        return data;
    }


    private int state = 0;

    public OtaHelper(byte[] bin) {
        this.data = bin;
        // Rounds up to whole blocks: 33 bytes give 32 / 16 + 1 = 3; an empty image gives 1, since
        // -1 / 16 truncates to 0.
        total = (data.length - 1) / 16 + 1;
    }

    public byte[] getOtaPrepareCmd() {
        return new byte[]{0x00, (byte) 0xff};
    }
    public byte[] getOtaPrepareCmd3432() {
        // copyOfRange pads with zero bytes if the image is shorter than 16 bytes.
        return Arrays.copyOfRange(data, 0, 16 );
    }


    public byte[] getOtaStartCmd() {
        return new byte[]{0x01, (byte) 0xff};
    }

    public byte[] getLastPackageCmd(int packageIndex) {
        byte a = (byte) (0xff & (packageIndex-1));
        byte b = (byte) (0xff & ((packageIndex-1) >> 8));
        // c and d are the one's complements of a and b; for packageIndex 3 the frame starts 02 FF
        // 02 00 FD FF.
        byte c = (byte) (0xff - a);
        byte d = (byte) (0xff - b);
        byte[]  tmpBuffer = new byte[]{0x02, (byte) 0xff, a, b, c, d,};
        // The CRC covers the six header bytes and is appended low byte first, giving an 8-byte
        // frame.
        int crc = crc16(tmpBuffer);
        byte e = (byte) (crc & 0xff);
        byte f = (byte) ((crc >> 8) & 0xff);
        byte[] buffer = new byte[8];
        System.arraycopy(tmpBuffer, 0, buffer, 0, 6);
        System.arraycopy(new byte[]{e, f}, 0, buffer, 6, 2);
        return buffer;
    }




    public byte[] getPackage(int packageIndex) {
        // Returns null once the index is past the last block: with 33 bytes, index 3 starts at 48
        // and yields null.
        if (data.length <= packageIndex * 16) {
            return null;
        }
        byte a = (byte) (0xff & packageIndex);
        byte b = (byte) (0xff & (packageIndex >> 8));
        byte[] block;
        // For 33 bytes, index 2 copies byte 32 and fills the other 15 places with 0xff.
        if ((packageIndex + 1) * 16 > data.length) {
            // last, partial block: pad with 0xff
            block = new byte[16];
            for (int i = 0; i < 16; ++i) {
                if (packageIndex * 16 + i < data.length) {
                    block[i] = data[packageIndex * 16 + i];
                } else {
                    block[i] = (byte) 0xff;
                }
            }
        } else {
            block = Arrays.copyOfRange(data, packageIndex * 16, (packageIndex + 1) * 16);
        }
        byte[] tmpBuffer = new byte[18];
        System.arraycopy(new byte[]{a, b}, 0, tmpBuffer, 0, 2);
        System.arraycopy(block, 0, tmpBuffer, 2, 16);
        int crc = crc16(tmpBuffer);
        // a and b are reused for the CRC's high and low byte; the low byte is written first, so
        // the frame is 20 bytes.
        b = (byte) (0xff & crc);
        a = (byte) ((crc >> 8) & 0xff);
        byte[] buffer = new byte[20];
        System.arraycopy(tmpBuffer, 0, buffer, 0, 18);
        System.arraycopy(new byte[]{b, a}, 0, buffer, 18, 2);
        return buffer;
    }

    public byte[] getPackage3432(int packageIndex) {
        if (data.length <= packageIndex * 16 ) {
            return null;
        }
        byte a = (byte) (0xff & packageIndex);
        byte b = (byte) (0xff & (packageIndex>> 8));
        byte[] block;
        if( (packageIndex+1)*16 > data.length){
            // last, partial block: pad with 0xff
            block = new byte[16];
            for(int i=0; i<16; ++i){
                if(packageIndex * 16 + i < data.length){
                    block[i] = data[packageIndex * 16 + i];
                }else{
                    block[i] = (byte)0xff;
                }
            }
        }else{
            block = Arrays.copyOfRange(data, packageIndex * 16, (packageIndex+1)*16);
        }

        byte[] buffer = new byte[18];
        System.arraycopy(new byte[]{a, b}, 0, buffer, 0, 2);
        System.arraycopy(block, 0, buffer, 2, 16);
        return buffer;
    }

    // CRC-16 (reflected polynomial 0xA001, initial value 0xFFFF)
    public int crc16(byte[] buffer) {
        short ploy1 = 0;
        short ploy2 = (short) 0xa001;
        int sum = 0xffff;
        for (byte ds : buffer) {
            // Sign extension of a negative byte does not matter, since only its low eight bits are
            // tested across the eight shifts.
            int pos = ds;
            int i;
            for (i = 0; i < 8; ++i) {
                int a = (sum ^ pos) & 0x0001;
                pos = pos >> 1;
                sum = sum >> 1;
                sum = sum & 0xffff;
                if (a == 1) {
                    sum = sum ^ ploy2;
                } else {
                    sum = sum ^ ploy1;
                }
                sum = sum & 0xffff;
            }
        }
        return sum;
    }
    public int getTotal() {
        return total;
    }
}
