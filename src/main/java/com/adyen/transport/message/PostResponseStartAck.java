/*
 * Acknowledges a response start with a single status byte: Ok, Closed or Final.
 */
package com.adyen.transport.message;

import java.io.IOException;
import java.text.ParseException;

public class PostResponseStartAck extends AbstractMessage
{
    public static enum Status
    {
        Ok((byte) 0x01),
        Closed((byte) 0x02),
        Final((byte) 0x03);

        /**
         * Wire value of the status, compared directly with the received byte.
         */
        byte value;
        Status(byte v)
        {
            this.value = v;
        }
    }

    /**
     * Set only by parseData; the outbound constructor fills bytes instead.
     */
    private Status status;
    private byte[] bytes;

    /**
     * Used for inbound messages
     */
    public PostResponseStartAck(MessageType mt, boolean li)
    {
        super(mt, li);
    }

    /**
     * Used for outbound
     */
    public PostResponseStartAck(MessageType mt, Byte connId, byte[] b)
    {
        super(mt, true);
        setConnectionId(connId);
        // The outbound payload is whatever bytes the caller passes. They are cloned so later
        // changes by the caller do not reach the message, and unlike parseData, no status check is
        // made.
        bytes = b.clone();
    }

    @Override
    protected byte[] constructData() throws IOException
    {
        return bytes;
    }

    @Override
    protected void parseData(byte[] data) throws IOException, ParseException
    {
        //The status is a single byte
        if (data.length != 1)
        {
            throw new ParseException("Expected only 1 byte, not " + data.length, 0);
        }

        // Matches the byte to a Status. On success both the decoded status and the raw byte are
        // kept; otherwise a ParseException follows.
        for (Status s : Status.values())
            if (s.value == data[0])
            {
                status = s;
                bytes = data;
                return;
            }

        throw new ParseException("Unmapped status received " + data[0], 0);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("status: ");
        sb.append(status);

        if (bytes != null)
        {
            sb.append("\n");
            sb.append("bytes.length: ");
            sb.append(bytes.length);
            sb.toString();
        }
        else
        {
            sb.append("\n");
            sb.append("bytes: ");
            sb.append("null");
            sb.toString();
        }

        return sb.toString();
    }

}
