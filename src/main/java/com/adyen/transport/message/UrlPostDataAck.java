/*
 * Its whole payload is one status byte, encoded from and decoded to the nested Status.
 */
package com.adyen.transport.message;

import java.io.IOException;
import java.text.ParseException;

/**
 * Acknowledges request and response data messages.
 */
public class UrlPostDataAck extends AbstractMessage
{
    public static enum Status
    {
        Ok((byte) 0x01),
        Closed((byte) 0x02),
        Final((byte) 0x03);

        byte value;
        Status(byte v)
        {
            this.value = v;
        }
    }

    /**
     * Set by the outbound constructor or by parseData.
     */
    private Status status;

    /**
     * Used for inbound messages
     */
    public UrlPostDataAck(MessageType mt, boolean li)
    {
        super(mt, li);
    }

    /**
     * Used for outbound messages
     */
    public UrlPostDataAck(MessageType mt, Byte connId, Status s)
    {
        super(mt, true);
        setConnectionId(connId);
        this.status = s;
    }

    @Override
    protected byte[] constructData() throws IOException
    {
        // Encodes the status as its single wire byte; for example, Closed becomes 0x02.
        return new byte[]{this.status.value};
    }

    @Override
    protected void parseData(byte[] data) throws IOException, ParseException
    {
        //Expect only 1 byte
        if (data.length != 1)
        {
            throw new ParseException("Expected only 1 byte, not " + data.length, 0);
        }

        // A byte with no matching value, such as 0x04, raises ParseException instead of leaving
        // status null.
        for (Status s : Status.values()) {
            if (s.value == data[0]) {
                status = s;
                return;
            }
        }

        throw new ParseException("Unmapped status received " + data[0], 0);
    }

    public Status getStatus()
    {
        return this.status;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("status: ");
        sb.append(this.status);

        return sb.toString();
    }

}
