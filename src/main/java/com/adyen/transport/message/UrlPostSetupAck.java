/*
 * Answers a url post setup with one status byte: 0x01 Online_Url_Accepted, 0x02 Offline or 0x03
 * Failed.
 */
package com.adyen.transport.message;

import java.io.IOException;
import java.text.ParseException;

public class UrlPostSetupAck extends AbstractMessage
{
    public static enum Status
    {
        Online_Url_Accepted((byte) 0x01),
        Offline((byte) 0x02),
        Failed((byte) 0x03);

        byte value;
        Status(byte v)
        {
            this.value = v;
        }
    }

    private UrlPostSetupAck.Status status;

    /**
     * Used for inbound messages
     */
    public UrlPostSetupAck(MessageType mt, boolean li)
    {
        super(mt, li);
    }

    /**
     * Used for outbound messages
     * @param status
     */
    public UrlPostSetupAck(Byte connId, UrlPostSetupAck.Status status)
    {
        // Outbound acks always use the urlPostSetupAck type and carry the given connection id, so
        // construct can frame them.
        super(MessageType.urlPostSetupAck, true);
        setConnectionId(connId);
        this.status = status;
    }

    @Override
    protected byte[] constructData() throws IOException
    {
        return new byte[]{status.value};
    }

    @Override
    protected void parseData(byte[] data) throws IOException, ParseException
    {
        //Expect only 1 byte
        if (data.length != 1)
        {
            throw new ParseException("Expected only 1 byte, not " + data.length, 0);
        }

        // The received byte is compared with each Status value; 0x02 gives Offline, and a byte
        // with no match raises ParseException.
        for (Status s : Status.values())
          if (s.value == data[0]) {
            status = s;
            return;
          }

        throw new ParseException("Unmapped status received " + data[0], 0);
    }

    public UrlPostSetupAck.Status getStatus()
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
