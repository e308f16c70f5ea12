/*
 * Frames messages for a byte-stream connection and rebuilds them from one. construct asks the
 * subclass for its payload through constructData, then writes the type id, the connection id, a
 * variable-length size, the payload and a CRC8 byte. parse reads the same layout and checks the
 * CRC. It then creates the class that MessageType maps the id to, using its (MessageType, boolean)
 * constructor, sets the connection id and hands the payload to parseData. Subclasses therefore
 * supply only payload encoding and decoding, and each must declare that two-argument constructor
 * for inbound messages.
 */
package com.adyen.transport.message;

import com.adyen.library.util.Util;
import com.adyen.transport.CRC8;
import com.adyen.transport.SocketUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.zip.Checksum;

public abstract class AbstractMessage
{
    private static final String TAG = "adyen-lib-" +AbstractMessage.class.getSimpleName();

    private final MessageType messageType;
    /**
     * True for messages built here to be sent; parse always creates instances with false.
     */
    private final boolean localInitiated;
    /**
     * Volatile so a value set on one thread is seen by another. construct refuses to build while
     * it is null, so an outbound message needs it set first.
     */
    private volatile Byte connectionId;

    protected AbstractMessage(MessageType mt, boolean li)
    {
        messageType = mt;
        localInitiated = li;
    }

    /**
     * Writes the size as one byte below 128, or as a 0x81 marker plus one byte below 256, or as a
     * 0x82 marker plus two bytes with the high byte first. For example, 300 becomes 0x82, 0x01,
     * 0x2C, since 300/256 is 1 and 300%256 is 44.
     */
    protected static void writeLengthBytes(ByteArrayOutputStream baos, int l) {

        //less than 128
        if (l < 128) {
            baos.write((byte)l);
        }
        else
        if (l < 256) {
            baos.write((byte)0x81);
            baos.write((byte)l);
        }
        else
        if (l < 65536) {
            baos.write((byte)0x82);
            baos.write((byte)(l/256));
            baos.write((byte)(l%256));
        }
    }

    /**
     * Reverses writeLengthBytes. The first byte is cast to byte, so a 0x81 or 0x82 marker
     * sign-extends and matches its mask, while a value below 128 stays positive and is the length
     * itself. For example, 0x82, 0x01, 0x2C reads back as 1*256+44 = 300.
     */
    protected static int getLengthFromLengthBytes(InputStream is) throws IOException
    {
        int retVal;

        int bLength  = (byte)is.read();
        if ((bLength & 0xFFFFFF81) == 0xFFFFFF81)
            retVal = is.read();
        else
        if ((bLength & 0xFFFFFF82) == 0xFFFFFF82)
            retVal = is.read()*256+is.read();
        else
            retVal = bLength;

        return retVal;
    }

    public final byte[] construct() throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] data = constructData();

        // A subclass may return null for no payload; it is then sent with length zero.
        if (data == null)
        {
            data = new byte[]{};
        }

        try {
            baos.write(messageType.getMessageTypeId());
            if (connectionId == null)
            {
                throw new IOException("Message does not contain a connectionId");
            }
            baos.write(connectionId);

            writeLengthBytes(baos, data.length);

            baos.write(data);

            //Calculate CRC
            Checksum c = new CRC8();
            // The CRC covers only the payload, not the type, connection id or length bytes, and
            // only its low 8 bits are sent.
            c.update(data, 0, data.length);
            long result = c.getValue();
            byte crc = (byte) (result & 0xFF);
            baos.write(crc);

            return baos.toByteArray();
        }
        finally {
            baos.close();
        }
    }

    public static AbstractMessage parse(InputStream is) throws IOException, ParseException
    {
        // A null stream is treated like end of stream, so both surface as the same
        // closed-connection IOException.
        int messageTypeValue = (is != null) ? is.read() : -1;
        if (messageTypeValue == -1)
        {
            throw new IOException("Connection closed");
        }

        MessageType mt = MessageType.toMessageType(messageTypeValue);
        if (mt == null) {
            throw new ParseException("Unknown messageType " + messageTypeValue, 1);
        }

        byte connId = (byte)is.read();

        int toReadLen = getLengthFromLengthBytes(is);

        // A zero length skips the read and leaves an empty array, which still goes through the CRC
        // check and parseData.
        byte[] data = new byte[toReadLen];
        if (toReadLen > 0)
        {
            int readValue = SocketUtil.read(is, data, 0, toReadLen);

            // A count other than the requested length is reported as a ParseException, with that
            // count as the error offset.
            if (readValue != toReadLen) {
                throw new ParseException("MessageType: " + mt.name() + " Failed to read data got:" + readValue + " expected:" + toReadLen, readValue);
            }
        }

        //Calculate CRC
        Checksum c = new CRC8();
        c.update(data, 0, data.length);
        long result = c.getValue();
        byte expCrc = (byte) (result & 0xFF);
        int temp = is.read();
        byte recCrc = (byte) ((temp) & 0xFF);
        // The received byte must equal the CRC8 computed here over the payload, which mirrors how
        // construct produced it.
        if (expCrc != recCrc)
          throw new IOException("CRC ERROR expected:" + expCrc + " received:" + recCrc);

        try
        {
            // Every class listed in MessageType needs a (MessageType, boolean) constructor. Any
            // reflection failure is rewrapped as an IOException naming the type.
            Constructor<? extends AbstractMessage> cons = mt.getCls().getDeclaredConstructor(MessageType.class, Boolean.TYPE);

            AbstractMessage retVal = cons.newInstance(mt, false);
            // Inbound instances get localInitiated false and the connection id read from the
            // header, both before the payload is decoded.
            retVal.setConnectionId(connId);
            retVal.parseData(data);
            return retVal;
        }
        catch (NoSuchMethodException e) {
            throw new IOException("MessageType: " + mt.name() + " Calling constructor for MessageType:" + mt.name() + " failed " + e.getMessage());
        }
        catch (SecurityException e) {
            throw new IOException("MessageType: " + mt.name() + " Calling constructor for MessageType:" + mt.name() + " failed " + e.getMessage());
        }
        catch (InstantiationException e) {
            throw new IOException("MessageType: " + mt.name() + " Calling constructor for MessageType:" + mt.name() + " failed " + e.getMessage());
        }
        catch (IllegalAccessException e) {
            throw new IOException("MessageType: " + mt.name() + " Calling constructor for MessageType:" + mt.name() + " failed " + e.getMessage());
        }
        catch (IllegalArgumentException e) {
            throw new IOException("MessageType: " + mt.name() + " Calling constructor for MessageType:" + mt.name() + " failed " + e.getMessage());
        }
        catch (InvocationTargetException e) {
            throw new IOException("MessageType: " + mt.name() + " Calling constructor for MessageType:" + mt.name() + " failed " + e.getMessage());
        }
    }

    public final MessageType getMessageType()
    {
        return messageType;
    }

    public final boolean isLocalInitiated()
    {
        return localInitiated;
    }

    protected abstract byte[] constructData() throws IOException;

    protected abstract void parseData(byte[] data) throws IOException, ParseException;

    public void setConnectionId(Byte connectionId)
    {
        this.connectionId = connectionId;
    }

    public Byte getConnectionId()
    {
        return this.connectionId;
    }

    /**
     * Hash and equality use only the connection id, direction and type, never the payload, so
     * messages with different contents but the same header fields are equal.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((connectionId == null) ? 0 : connectionId.hashCode());
        result = prime * result + (localInitiated ? 1231 : 1237);
        result = prime * result + ((messageType == null) ? 0 : messageType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AbstractMessage other = (AbstractMessage)obj;
        if (connectionId == null)
        {
            if (other.connectionId != null)
                return false;
        }
        else
            if (!connectionId.equals((other.connectionId)))
                return false;
        if (localInitiated != other.localInitiated)
            return false;
        if (messageType != other.messageType)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "connectionId: " + Util.toUnsignedStr(connectionId) + "\n" +
               "messageType: " + this.messageType + "\n" +
               "localInitiated: " + this.localInitiated + "\n" +
               "clazz: " + this.getClass().getName() + "\n";
    }

}
