/*
 * A ping message whose payload is a Bluetooth serial version: the outbound constructor fixes it at
 * One, and inbound messages take it from the payload bytes in parseData.
 */
package com.adyen.transport.message;

import java.io.IOException;
import java.text.ParseException;

public class PingRequest extends AbstractMessage
{
    private BluetoothSerialVersion version;

    /**
     * Used for outbound messages
     */
    public PingRequest()
    {
        super(MessageType.pingRequest, true);
        version = BluetoothSerialVersion.One;
    }

    /**
     * Used for inbound messages
     * @param mt
     * @param li
     */
    public PingRequest(MessageType mt, boolean li)
    {
        // Leaves version null until parseData runs, so the getter returns null before then and
        // toString prints "null".
        super(mt, li);
    }


    @Override
    protected byte[] constructData() throws IOException
    {
        // The payload is just the version's bytes.
        return version.getBytes();
    }

    @Override
    protected void parseData(byte[] data) throws IOException, ParseException
    {
        version = BluetoothSerialVersion.fromValue(data);
    }

    public BluetoothSerialVersion getBluetoothSerialVersion()
    {
        return this.version;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("bluetoothVersion: ");
        sb.append(this.version);

        return sb.toString();
    }

}
