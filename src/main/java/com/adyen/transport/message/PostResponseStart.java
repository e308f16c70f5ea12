/*
 * Starts a response by sending its status, body length and headers in one payload. The payload is
 * two bytes of status and four bytes of length, both big-endian, followed by the headers as
 * encoded by UrlPostSetup.mapToBytes. Inbound messages keep the payload as raw bytes without
 * splitting it.
 */
package com.adyen.transport.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostResponseStart extends AbstractMessage
{
    private byte[] bytes;

    public PostResponseStart(MessageType mt, boolean li)
    {
        super(mt, li);
    }

    public PostResponseStart(Byte connId, int status, int length, Map<String, List<String>> headers)
    {
        super(MessageType.postResponseStart, true);
        setConnectionId(connId);

        // ByteBuffer writes big-endian, so status 200 becomes 0x00, 0xC8 and length 1024 becomes
        // 0x00, 0x00, 0x04, 0x00. The status is cut to 16 bits.
        byte[] statusBytes = ByteBuffer.allocate(2).putShort((short)status).array();
        byte[] contentLength = ByteBuffer.allocate(4).putInt(length).array();

        Map<String, String> headerData = new HashMap<String, String>();
        for (String s : headers.keySet())
        {
            //We only use the first index for the header values.
            headerData.put(s, headers.get(s).get(0));
        }

        byte[] headerBytes = UrlPostSetup.mapToBytes(headerData);

        // Combine the three arrays into one.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte c[] = null;
        try
        {
            outputStream.write(statusBytes);
            outputStream.write(contentLength);
            outputStream.write(headerBytes);
            c =  outputStream.toByteArray();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        // If writing fails, bytes stays null, which construct sends as an empty payload.
        bytes = c;
    }

    @Override
    protected byte[] constructData() throws IOException
    {
        return bytes;
    }

    @Override
    protected void parseData(byte[] data) throws IOException, ParseException
    {
        // Stored as received; nothing here decodes the status, length or headers.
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

}
