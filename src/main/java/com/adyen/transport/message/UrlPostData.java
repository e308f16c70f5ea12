/*
 * Payload message shared by the request data, request final data, response data and response final
 * data types, carrying bytes unchanged in both directions.
 */
package com.adyen.transport.message;

import java.io.IOException;
import java.text.ParseException;

/**
 * Carries request body data as well as post response bytes.
 */
public class UrlPostData extends AbstractMessage
{
    private byte[] bytes;

    /**
     * Used for outbound messages
     */
    public UrlPostData(MessageType mt, Byte connId, byte[] bytes)
    {
        super(mt, true);
        setConnectionId(connId);
        // Cloned so the caller can reuse its array after building the message.
        this.bytes = bytes.clone();
    }

    /**
     * Used for inbound messages
     * @param mt
     * @param li
     */
    public UrlPostData(MessageType mt, boolean li)
    {
        super(mt, li);
    }


    @Override
    protected byte[] constructData() throws IOException
    {
        return bytes;
    }

    @Override
    protected void parseData(byte[] data) throws IOException, ParseException
    {
        // Keeps the array parse allocated; an empty payload yields a zero-length array, not null.
        bytes = data;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        if (bytes != null)
        {
            sb.append("bytes.length: ");
            sb.append(bytes.length);
        }
        else
        {
            sb.append("bytes: ");
            sb.append("null");
        }

        return sb.toString();
    }

    public byte[] getBytes()
    {
        // Returns the stored array itself rather than a copy.
        return this.bytes;
    }

}
