/*
 * Describes a terminal message as JSON for Gson to read and write. An outer object holds a request
 * part and a response part, and the request part holds a message header and an event notification.
 * Annotated fields carry their JSON key in @SerializedName. The strings inside the header and
 * notification carry no annotation, so Gson maps them by their field names as written, which use
 * the same capitalised form. Each getter and setter only reads or replaces one field, and any part
 * absent from the JSON stays null.
 */
package com.pos.mpos.shop.payment.model.AdyenTerminalResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdyenTerminalResponse {

    public SaleToPOIRequest getSaleToPOIRequest() {
        return SaleToPOIRequest;
    }

    public void setSaleToPOIRequest(SaleToPOIRequest saleToPOIRequest) {
        SaleToPOIRequest = saleToPOIRequest;
    }

    public SaleToPOIResponse getSaleToPOIResponse() {
        return SaleToPOIResponse;
    }

    public void setSaleToPOIResponse(SaleToPOIResponse saleToPOIResponse) {
        SaleToPOIResponse = saleToPOIResponse;
    }

    /**
     * Gson fills only the parts present in the JSON, so a message carrying just a request leaves
     * the response part null, and the reverse.
     */
    @Expose
    @SerializedName("SaleToPOIRequest")
    private SaleToPOIRequest SaleToPOIRequest;
    @Expose
    @SerializedName("SaleToPOIResponse")
    private SaleToPOIResponse SaleToPOIResponse;

    /**
     * Groups the request's header and event notification; either may be null when its key is
     * missing from the JSON.
     */
    public class SaleToPOIRequest {
        @Expose
        @SerializedName("MessageHeader")
        private MessageHeader MessageHeader;

        public MessageHeader getMessageHeader() {
            return MessageHeader;
        }

        public void setMessageHeader(MessageHeader messageHeader) {
            this.MessageHeader = messageHeader;
        }

        public EventNotification getEventNotification() {
            return eventNotification;
        }

        public void setEventNotification(EventNotification eventNotification) {
            this.eventNotification = eventNotification;
        }

        @Expose
        @SerializedName("EventNotification")
        private EventNotification eventNotification;

        /**
         * Event fields stay raw strings: TimeStamp and EventDetails are kept exactly as received,
         * so any parsing of time or detail text is left to callers.
         */
        public class EventNotification {
            public String getRejectedMessage() {
                return RejectedMessage;
            }

            public void setRejectedMessage(String rejectedMessage) {
                this.RejectedMessage = rejectedMessage;
            }

            String RejectedMessage;

            public String getEventToNotify() {
                return EventToNotify;
            }

            public void setEventToNotify(String eventToNotify) {
                this.EventToNotify = eventToNotify;
            }

            String EventToNotify;

            public String getTimeStamp() {
                return TimeStamp;
            }

            public void setTimeStamp(String timeStamp) {
                this.TimeStamp = timeStamp;
            }

            String TimeStamp;

            public String getEventDetails() {
                return EventDetails;
            }

            public void setEventDetails(String eventDetails) {
                this.EventDetails = eventDetails;
            }

            String EventDetails;
        }

        /**
         * Routing and identity fields of the message, all plain strings; DeviceID is declared
         * after its accessors but behaves like the rest, since Gson matches keys by name and not
         * by declaration order.
         */
        public class MessageHeader {
            String MessageClass;
            String MessageCategory;
            String MessageType;
            String ServiceID;
            String SaleID;
            String POIID;
            String ProtocolVersion;

            public String getDeviceID() {
                return DeviceID;
            }

            public void setDeviceID(String deviceID) {
                DeviceID = deviceID;
            }

            String DeviceID;

            public String getMessageClass() {
                return MessageClass;
            }

            public void setMessageClass(String messageClass) {
                MessageClass = messageClass;
            }

            public String getMessageCategory() {
                return MessageCategory;
            }

            public void setMessageCategory(String messageCategory) {
                MessageCategory = messageCategory;
            }

            public String getMessageType() {
                return MessageType;
            }

            public void setMessageType(String messageType) {
                MessageType = messageType;
            }

            public String getPOIID() {
                return POIID;
            }

            /**
             * Uses this.POIID because the parameter shares the field's name; the other setters can
             * assign directly since their parameters start lower-case.
             */
            public void setPOIID(String POIID) {
                this.POIID = POIID;
            }

            public String getProtocolVersion() {
                return ProtocolVersion;
            }

            public void setProtocolVersion(String protocolVersion) {
                ProtocolVersion = protocolVersion;
            }

            public String getSaleID() {
                return SaleID;
            }

            public void setSaleID(String saleID) {
                SaleID = saleID;
            }

            public String getServiceID() {
                return ServiceID;
            }

            public void setServiceID(String serviceID) {
                ServiceID = serviceID;
            }
        }

    }
}
