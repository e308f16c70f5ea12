package com.pos.mpos.shop.payment.model;

/**
 * Body of the cloud terminal payment call: {"SaleToPOIRequest": {...}} (Adyen terminal API, nexo names)
 */
public class AdyenTerminalApi {
    /**
     * The field is named exactly as the JSON key, so a serializer that uses field names writes
     * "SaleToPOIRequest" unchanged.
     */
    private SaleToPOIRequest SaleToPOIRequest;

    public SaleToPOIRequest getSaleToPOIRequest() {
        return SaleToPOIRequest;
    }

    public void setSaleToPOIRequest(SaleToPOIRequest saleToPOIRequest) {
        this.SaleToPOIRequest = saleToPOIRequest;
    }
}
