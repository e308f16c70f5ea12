/*
 * Carries one log record, either a transaction or a diagnose entry, with terminal, tender,
 * component, timestamp and free-form key and data fields. Every setter returns the same instance,
 * so callers can build an event in one chained expression. Nothing is validated or defaulted, so
 * unset fields stay null. toString renders the fields as a labelled multi-line block for debug
 * output.
 */
package com.adyen.library;

import com.adyen.library.util.Util;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;

public class LogEvent {

    private LogType logType;

    private String tag;

    /**
     * Typed by the diagnose sync request's own event enum rather than a local one.
     */
    private DiagnoseSyncRequest.EventType eventType;

    private String uniqueTerminalId;

    private String tenderReference;

    /**
     * Boxed, so null means no time was set; toString then prints the text null.
     */
    private Long timeStamp;

    private String component;
    private String componentDetail;

    private String key1;
    private String key2;
    private String key3;

    private String data;

    public LogType getLogType() {
        return logType;
    }

    /**
     * Fluent setter: like every setter here it returns this, allowing chains such as new
     * LogEvent().setTag(t).setData(d).
     */
    public LogEvent setLogType(LogType logType) {
        this.logType = logType;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public LogEvent setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public DiagnoseSyncRequest.EventType getEventType() {
        return eventType;
    }

    public LogEvent setEventType(DiagnoseSyncRequest.EventType eventType) {
        this.eventType = eventType;
        return this;
    }

    public String getUniqueTerminalId() {
        return uniqueTerminalId;
    }

    public LogEvent setUniqueTerminalId(String uniqueTerminalId) {
        this.uniqueTerminalId = uniqueTerminalId;
        return this;
    }

    public String getTenderReference() {
        return tenderReference;
    }

    public LogEvent setTenderReference(String tenderReference) {
        this.tenderReference = tenderReference;
        return this;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public LogEvent setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public String getComponent() {
        return component;
    }

    public LogEvent setComponent(String component) {
        this.component = component;
        return this;
    }

    public String getComponentDetail() {
        return componentDetail;
    }

    public LogEvent setComponentDetail(String componentDetail) {
        this.componentDetail = componentDetail;
        return this;
    }

    public String getKey1() {
        return key1;
    }

    public LogEvent setKey1(String key1) {
        this.key1 = key1;
        return this;
    }

    public String getKey2() {
        return key2;
    }

    public LogEvent setKey2(String key2) {
        this.key2 = key2;
        return this;
    }

    public String getKey3() {
        return key3;
    }

    public LogEvent setKey3(String key3) {
        this.key3 = key3;
        return this;
    }

    public String getData() {
        return data;
    }

    public LogEvent setData(String data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        // The leading newline makes the block start on its own line when appended to other log
        // text.
        StringBuffer sbuf = new StringBuffer("\nLogEvent\n");
        sbuf.append("-----------------\n");
        sbuf.append("tag       : ");
        sbuf.append(getTag());
        sbuf.append("\n");
        // The logType and eventType lines appear only when set, because name() on null would
        // throw; the remaining fields print the text null when unset.
        if (getLogType() != null) {
            sbuf.append("logType        : ");
            sbuf.append(getLogType().name());
            sbuf.append("\n");
        }
        if (getEventType() != null) {
            sbuf.append("eventType        : ");
            sbuf.append(getEventType().name());
            sbuf.append("\n");
        }
        // Data goes through Util.getCondensedString instead of being printed raw; every other
        // field is appended as is.
        sbuf.append(
                "uniqueTerminalId       : ").append(getUniqueTerminalId()).append(
                "\n").append("tenderReference       : ").append(getTenderReference()).append("\n").append(
                "component       : ").append(getComponent()).append("\n").append(
                "componentDetail       : ").append(getComponentDetail()).append("\n").append(
                "data       : ").append(Util.getCondensedString(getData())).append("\n").append(
                "key1       : ").append(getKey1()).append("\n").append(
                "key2       : ").append(getKey2()).append("\n").append(
                "key3       : ").append(getKey3()).append("\n").append("timestamp       : ").append(
                getTimeStamp()).append("\n").append("-----------------\n");
        return sbuf.toString();
    }

    /**
     * Tells which of the two kinds of record a LogEvent carries.
     */
    public enum LogType {
        TRANSACTION,
        DIAGNOSE

    }
}
