/*
 * Assigns each wire type id the message class that AbstractMessage.parse instantiates after
 * looking the id up with toMessageType. Several ids share a class; for example, the four data ids
 * all use UrlPostData. Such classes take the type as a constructor argument rather than fixing it.
 */
package com.adyen.transport.message;

public enum MessageType
{
    pingRequest(0x01, PingRequest.class),
    pingResponse(0x02, PingResponse.class),
    urlPostSetup(0x03, UrlPostSetup.class),
    urlPostSetupAck(0x04, UrlPostSetupAck.class),
    urlPostRequestData(0x05, UrlPostData.class),
    urlPostRequestDataAck(0x06, UrlPostDataAck.class),
    urlPostRequestFinData(0x07, UrlPostData.class),
    urlPostRequestFinDataAck(0x08, UrlPostDataAck.class),
    urlPostResponseData(0x09, UrlPostData.class),
    urlPostResponseDataAck(0x0A, UrlPostDataAck.class),
    urlPostResponseFinData(0x0B, UrlPostData.class),
    urlPostResponseFinDataAck(0x0C, UrlPostDataAck.class),
    urlPostClientFailed(0x0D, UrlPostFailed.class),
    urlPostClientFailedAck(0x0E, UrlPostFailedAck.class),
    urlPostServerFailed(0x0F, UrlPostFailed.class),
    urlPostServerFailedAck(0x10, UrlPostFailedAck.class),
    postResponseStart(0x21, PostResponseStart.class),
    postResponseStartAck(0x22, PostResponseStartAck.class);

    private int typeId;

    private Class<? extends AbstractMessage> cls;

    private MessageType(int tid, Class<? extends AbstractMessage> clss)
    {
        typeId = tid;
        cls = clss;
    }

    public byte getMessageTypeId()
    {
        // Every id here is below 0x80, so the cast keeps its value.
        return (byte) typeId;
    }

    /**
     * Searches all constants in order; an unmatched id gives null, which parse turns into a
     * ParseException.
     */
    public static MessageType toMessageType(int messageTypeValue)
    {
        for (MessageType mt : MessageType.values())
            if (messageTypeValue == mt.typeId)
            {
                return mt;
            }

        return null;
    }

    public Class<? extends AbstractMessage> getCls()
    {
        return cls;
    }
}
