/*
 * Ping reply whose payload is fixed to the bytes {0x0, 0x1}; parsing accepts nothing else.
 */
package com.adyen.transport.message;

import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;

public class PingResponse extends AbstractMessage
{
    private static final byte[] VERSION = new byte[]{0x0, 0x1};

    /**
     * Used for outbound messages
     */
    public PingResponse(Byte connId)
    {
        // The connection id is set here because construct throws without one.
        super(MessageType.pingResponse, true);
        setConnectionId(connId);
    }

    /**
     * Used for inbound messages
     * @param mt
     * @param li
     */
    public PingResponse(MessageType mt, boolean li)
    {
        super(mt, li);
    }


    @Override
    protected byte[] constructData() throws IOException
    {
        return VERSION;
    }

    @Override
    protected void parseData(byte[] data) throws IOException, ParseException
    {
        // Compared by content, so a payload of any other length or value fails with
        // ParseException.
        if (Arrays.equals(data, VERSION) == false)
        {
          throw new ParseException("Invalid content/version mismatch " + new String(data), 0); 
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("bluetoothVersion: ");
        // Prints the constant rather than the received bytes; parseData guarantees they are equal.
        sb.append(Arrays.toString(VERSION));

        return sb.toString();
    }

}
