/*
 * Header fields of a terminal API request. It only has setters, and each field name matches its
 * capitalized key.
 */
package com.pos.mpos.shop.payment.model;

/**
 * Header of a terminal API request (the response side is AdyenTerminalResponse.SaleToPOIRequest.MessageHeader)
 */
public class MessageHeader {
    /**
     * All fields stay null until set.
     */
    private String ProtocolVersion;
    private String MessageClass;
    private String MessageCategory;
    private String MessageType;
    private String SaleID;
    private String ServiceID;
    private String POIID;

    public void setProtocolVersion(String protocolVersion) {
        this.ProtocolVersion = protocolVersion;
    }

    public void setMessageClass(String messageClass) {
        this.MessageClass = messageClass;
    }

    public void setMessageCategory(String messageCategory) {
        this.MessageCategory = messageCategory;
    }

    public void setMessageType(String messageType) {
        this.MessageType = messageType;
    }

    public void setSaleID(String saleID) {
        this.SaleID = saleID;
    }

    public void setServiceID(String serviceID) {
        this.ServiceID = serviceID;
    }

    public void setPOIID(String POIID) {
        this.POIID = POIID;
    }
}
