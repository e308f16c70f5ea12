/*
 * Maps each symbolic column key to the literal column name written into SQL text. The alter and
 * clean statements read names through getColumnName, so the database sees the string, not the
 * constant name. Keys are grouped by table in the comments, but one name can serve several tables;
 * tenderreference, for example, links payment rows with receipt, refund and log rows. Changing a
 * string changes every query built from it, while tables already created keep the old column name,
 * so existing data would no longer be found.
 */
package com.adyen.adyenpos.DAO.util;

public enum ColumnNames {
    /**
     * The payment trim counts from this column, treating max(_id) as the newest row and deleting
     * by distance from it.
     */
    KEY_PID("_id"),
    KEY_TERMINAL_ID("terminalId"),

    // KEY_DATABASE_TABLE_BATCH
    KEY_BATCH_ID("batchId"),
    KEY_SYNC_TO_PROCESSOR_DATA("syncToProcessorData"),
    /**
     * KEY_CREATED and KEY_DATE_STARTED both map to "created", so either constant addresses the
     * same column in any table that has it.
     */
    KEY_CREATED("created"),
    KEY_LAST_ATTEMPT("lastAttempt"),

    // KEY_DATABASE_TABLE_TRANSACTION
    KEY_TRANSACTION_ID("transactionId"),
    KEY_TRANSACTION_DATA("transactionData"),
    KEY_SYNC_TO_TERMINAL_DATA("syncToTerminalData"),

    // KEY_DATABASE_TABLE_KNOWNDEVICES
    KEY_UNIQUE_TERMINAL_ID("uniqueTerminalId"),
    KEY_BRAND_MODEL("brandModel"),
    KEY_PSP("psp"),
    KEY_INTEGRATOR("integrator"),
    KEY_MAJOR_VERSION("majorVersion"),
    KEY_MINOR_VERSION("minorVersion"),
    /**
     * The stored name is patchLevelo, and any SQL built from this key uses exactly that spelling.
     */
    KEY_PATCH_LEVEL("patchLevelo"),
    KEY_VERSION("version"),

    // KEY_DATABASE_TABLE_INSTALLORDER
    KEY_INSTALL_ORDER("installOrder"),

    //KEY_DATABASE_TABLE_UPDATESEGMENT
    KEY_LENGTH("length"),
    KEY_UPDATE_TOTAL_LENGTH("updateTotalLength"),
    KEY_UPDATE_SEGMENT("updateSegment"),
    KEY_TOTAL_UPDATE_SEGMENT("totalupdateSegments"),

    // KEY_DATABASE_TABLE_PAYMENT
    // INPUT FIELDS
    KEY_TID("tid"),
    KEY_DATE_STARTED("created"),
    KEY_DATE_SUBMITTED("submitted"),
    KEY_STATE("state"),
    KEY_MERCHANT_REFERENCE("merchantreference"),
    KEY_SHOPPER_REFERENCE("shopperreference"),
    /**
     * Used by the payment, receipt, refund and log tables. The clean statements compare it across
     * these tables to find rows with no matching payment, and a unique index on payment is built
     * over it.
     */
    KEY_TENDER_REFERENCE("tenderreference"),
    KEY_REQUEST_REFERENCE("requestreference"),
    KEY_TRANSACTION_TYPE("transactiontype"),
    KEY_SHOPPER_EMAIL("shopperEmail"),
    // Card fields
    KEY_CARD_NUMBER("cardnumber"),
    KEY_CARD_EXPIRY_MONTH("expirymonth"),
    KEY_CARD_EXPIRY_YEAR("expiryyear"),
    KEY_CARD_HOLDER_NAME("cardholdername"),
    // emv fields
    KEY_AID("aid"),
    KEY_APPLICATION_PREFERED_NAME("applicationpreferredname"),
    KEY_CARD_SCHEME("cardscheme"),
    // currency related data
    KEY_CURRENCY("currency"),
    KEY_GRATUITY_CURRENCY("gratuitycurrency"),
    KEY_ADJUSTED_CURRENCY("adjustedcurrency"),
    KEY_AUTHORISED_CURRENCY("authorisedcurrency"),
    KEY_AMOUNT("amount"),
    KEY_GRATUITY_AMOUNT("gratuityamount"),
    KEY_ADJUSTED_AMOUNT("adjustedamount"),
    KEY_AUTHORISED_AMOUNT("authorisedamount"),
    KEY_TAX_PERCENTAGE("taxpercentage"),
    //location data
    KEY_LATITUDE("latitude"),
    KEY_LONGITUDE("longitude"),
    // POS OUTPUT FIELDS
    KEY_POS_RESULT_CODE("posresultcode"),
    //PSP FIELDS
    KEY_PSP_STATUS("pspstatus"),
    KEY_PSP_AUTH_CODE("authcode"),
    KEY_PSP_REFERENCE("pspreference"),
    // card swipe
    KEY_SWIPE_KSN("swipeksn"),
    KEY_SWIPE_TRACK_1("swipetrack1enc"),
    KEY_SWIPE_TRACK_2("swipetrack2enc"),
    KEY_SIGNATURE("signature"),
    // refusal reason
    KEY_REFUSAL_REASON("refusalreason"),
    //errors
    KEY_ERRORS("errors"),

    KEY_CARD_TYPE("cardtype"),
    KEY_PROCESSING_STATE("processingstate"),


    // KEY_DATABASE_TABLE_KNOWNDEVICES
    KEY_DEVICENAME("devicename"),
    KEY_DEVICEID("deviceid"),
    KEY_DEVICETYPE("devicetype"),
    KEY_DEVICETYPEEXTRA("devicetypeextra"),
    KEY_DEVICEAPIVERSION("deviceapiversion"),
    KEY_DEVICEOSVERSION("deviceosversion"),
    /**
     * Added to existing tables by an alter statement, which then sets it to STATUS_REGISTERED on
     * the rows already present.
     */
    KEY_DEVICESTATUS("devicestatus"),


    // KEY_DATABASE_TABLE_RECEIPT
    KEY_RECEIPT_NUMBER("receiptNumber"),
    KEY_RECEIPT_TYPE("receipttype"),
    KEY_RECEIPT_LINE_GROUP("linegroup"),
    KEY_RECEIPT_LINE_NAME("linename"),
    KEY_RECEIPT_LINE_VALUE("linevalue"),
    KEY_RECEIPT_LINE_MUST_PRINT("mustprint"),
    KEY_RECEIPT_LINE_FORMAT("format"),
    KEY_RECEIPT_LINE_POSITION("position"),
    KEY_RECEIPT_LINE_ABBREV("abbreviation"),
    KEY_RECEIPT_LINE_KEY("linekey"),

    // KEY_DATABASE_TABLE_REFUND
    KEY_REFUND_REFERENCE("refundreference"),
    KEY_REFUND_DATE("refunddate"),
    KEY_MODIFICATION_AMOUNT("modificationamount"),

    KEY_MODIFICATION_CURRENCY("modificationcurrency"),
    KEY_REFUND_RESPONSE("refundresponse"),
    KEY_REFUND_STATUS("refundstatus"),

    // KEY_DATABASE_TABLE_LOG
    KEY_LOG_TYPE("logType"),
    KEY_LOG_TAG("logTag"),
    KEY_LOG_EVENT_TYPE("eventType"),
    KEY_LOG_TIMESTAMP("timeStamp"),
    KEY_LOG_COMPONENT("component"),
    KEY_LOG_COMPONENT_DETAIL("componentDetail"),
    KEY_LOG_KEY1("logKey1"),
    KEY_LOG_KEY2("logKey2"),
    KEY_LOG_KEY3("logKey3"),
    KEY_LOG_DATA("logData"),

    KEY_STAFF_MANAGEMENT_PIN("pin"),
    KEY_STAFF_MANAGEMENT_NAME("name"),
    KEY_STAFF_MANAGEMENT_PICTURE("picture"),
    KEY_STAFF_MANAGEMENT_MKE("mke"),
    KEY_STAFF_MANAGEMENT_MOTO("moto"),
    KEY_STAFF_MANAGEMENT_REFUND("refund"),
    KEY_STAFF_MANAGEMENT_ADMIN("admin");


    private String columnName;

    ColumnNames(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }


}
