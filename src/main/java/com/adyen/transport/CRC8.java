package com.adyen.transport;

import java.util.zip.Checksum;

/**
 * CRC-8 (polynomial 0x07, initial value 0) over the data of a Bluetooth transport message.
 */
public class CRC8 implements Checksum {

    private static final int POLYNOMIAL = 0x07;

    private int crc = 0;

    @Override
    public void update(int b) {
        crc ^= (b & 0xFF);
        for (int i = 0; i < 8; i++) {
            if ((crc & 0x80) != 0) {
                crc = ((crc << 1) ^ POLYNOMIAL) & 0xFF;
            } else {
                crc = (crc << 1) & 0xFF;
            }
        }
    }

    @Override
    public void update(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++) {
            update(b[i]);
        }
    }

    @Override
    public long getValue() {
        return crc;
    }

    @Override
    public void reset() {
        crc = 0;
    }
}
