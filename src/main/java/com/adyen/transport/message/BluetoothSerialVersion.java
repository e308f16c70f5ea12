/*
 * Names the two protocol versions a ping can carry and their two-byte encodings, {0x0, 0x1} and
 * {0x0, 0x2}.
 */
package com.adyen.transport.message;

import java.text.ParseException;
import java.util.Arrays;

public enum BluetoothSerialVersion
{
    One {
        private final byte[] VERSION1 = new byte[]{0x0, 0x1};
        @Override
        public byte[] getBytes()
        {
            return VERSION1;
        }
    },
    Two {
        private final byte[] VERSION2 = new byte[]{0x0, 0x2};
        @Override
        public byte[] getBytes()
        {
            return VERSION2;
        }
    };

    public abstract byte[] getBytes();

    /**
     * Matches by array content, so any other length or value, including an empty payload, raises
     * ParseException.
     */
    public static BluetoothSerialVersion fromValue(byte[] bytes) throws ParseException
    {
        if (Arrays.equals(bytes, One.getBytes()))
        {
            return One;
        }
        else
        if (Arrays.equals(bytes, Two.getBytes()))
        {
            return Two;
        }
        else {
          throw new ParseException("Invalid content/version mismatch", 0);
        }
    }
}
