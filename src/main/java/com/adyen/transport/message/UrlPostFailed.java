/*
 * Reports a failed url post with an optional UTF-8 text message as its payload.
 */
package com.adyen.transport.message;

import java.io.IOException;
import java.text.ParseException;

public class UrlPostFailed extends AbstractMessage
{
    private String message;

    /**
     * Used for outbound messages
     */
    public UrlPostFailed(MessageType mt, Byte connId, String message)
    {
        super(mt, true);
        setConnectionId(connId);
        this.message = message;
    }

    /**
     * Used for inbound messages
     * @param mt
     * @param li
     */
    public UrlPostFailed(MessageType mt, boolean li)
    {
        super(mt, li);
    }


    @Override
    protected byte[] constructData() throws IOException
    {
        // A null message gives null, which construct sends as a zero-length payload.
        return message != null ? message.getBytes("UTF8") : null;
    }

    @Override
    protected void parseData(byte[] data) throws IOException, ParseException
    {
        // An empty payload leaves message null, so a null message on one side reads back as null
        // on the other. An empty string also reads back as null.
        if (data.length > 0)
            message = new String(data, "UTF8");
    }

    public String getMessage()
    {
        return message;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("message: ");
        sb.append(message);

        return sb.toString();
    }

}
