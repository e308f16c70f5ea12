/*
 * Request body for a diagnostic event reported by a register. JAXB requires the timestamp, device
 * platform, event type and data payload. Register name, terminal id, app id, component, detail and
 * three generic keys are optional. toString prints the fields in a fixed order but reduces data to
 * its length.
 */
package com.adyen.services.posregistersync;

import javax.xml.bind.annotation.XmlElement;

public class DiagnoseSyncRequest {
	/**
	 * Held as a plain string, and no parsing or format check happens here.
	 */
	@XmlElement(required=true)
	private String timeStamp;
	/**
	 * JAXB marshals an enum by its constant name, so only values declared in PaymentDevicePlatform
	 * can be carried.
	 */
	@XmlElement(required=true)
	private PaymentDevicePlatform paymentDevicePlatform;
	private String posRegisterConfiguredName;
	private String uniqueTerminalId;	
	private String appId;
	@XmlElement(required=true)
	private EventType eventType;
	private String component;
	private String componentDetail;	
	/**
	 * The three key fields are free-form strings, and this class gives them no meaning.
	 */
	private String key1;
	private String key2;
	private String key3;
	@XmlElement(required=true)
	private String data;
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getPosRegisterConfiguredName() {
		return posRegisterConfiguredName;
	}
	public void setPosRegisterConfiguredName(String posRegisterConfiguredName) {
		this.posRegisterConfiguredName = posRegisterConfiguredName;
	}
	public String getUniqueTerminalId() {
		return uniqueTerminalId;
	}
	public void setUniqueTerminalId(String uniqueTerminalId) {
		this.uniqueTerminalId = uniqueTerminalId;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public EventType getEventType() {
		return eventType;
	}
	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}
	public PaymentDevicePlatform getPaymentDevicePlatform() {
		return paymentDevicePlatform;
	}
	public void setPaymentDevicePlatform(PaymentDevicePlatform paymentDevicePlatform) {
		this.paymentDevicePlatform = paymentDevicePlatform;
	}
	public String getComponent() {
		return component;
	}
	public void setComponent(String component) {
		this.component = component;
	}
	public String getComponentDetail() {
		return componentDetail;
	}
	public void setComponentDetail(String componentDetail) {
		this.componentDetail = componentDetail;
	}
	public String getKey1() {
		return key1;
	}
	public void setKey1(String key1) {
		this.key1 = key1;
	}
	public String getKey2() {
		return key2;
	}
	public void setKey2(String key2) {
		this.key2 = key2;
	}
	public String getKey3() {
		return key3;
	}
	public void setKey3(String key3) {
		this.key3 = key3;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * The event types cover library and device lifecycle, boarding, transaction outcomes, refund
	 * and MOTO scheduling, background processing, and delivery of terminal updates and software
	 * upgrades, plus EXCEPTION and VARIOUS.
	 */
	public enum EventType {
		LOGISTIC,LIB_STARTED,DEVICE_CONNECTED,DEVICE_BOARDED,APP_EVENT,
		BOARDING_APP,BOARDING_DEVICE,TRANSACTION_STARTED,
		TRANSACTION_COMPLETED_APPROVED,TRANSACTION_COMPLETED_DECLINED,
		TRANSACTION_COMPLETED_CANCELLED,TRANSACTION_COMPLETED_ERROR,
		REFUND_STARTED,REFUND_SCHEDULED,REFUND_NOT_SCHEDULED,
		MOTO_STARTED,MOTO_SCHEDULED,MOTO_NOT_SCHEDULED,
		BACKGROUND_PROCESS_STARTED,BACKGROUND_PROCESS_COMPLETED,
		TERMINAL_UPDATE_RECEIVED_FROM_PSP,TERMINAL_UPDATE_PUSHED_TO_DEVICE,
		SOFTWARE_UPGRADE_RECEIVED_FROM_PSP,SOFTWARE_UPGRADE_PARTIAL_PUSHED_TO_DEVICE,
		SOFTWARE_UPGRADE_PUSHED_TO_DEVICE,EXCEPTION,VARIOUS		
	}
	/**
	 * component is typed as String, so the field type does not restrict it to these constants.
	 */
	public enum COMPONENT_BACKGROUND_PROCESS{
		BACKGROUND_SYNC_PSP,BACKGROUND_SYNC_DEVICE,BACKGROUND_CANCEL_OR_REFUND
	}	
	
	/**
	 * Covers timestamp, platform, register name, terminal id, component, detail and the three
	 * keys. data is reduced to its character count, which prints 0 both for null and for an empty
	 * string.
	 */
	@Override
	public String toString() {
		return new StringBuffer().
				append("timeStamp:").append(this.timeStamp).append(",").
				append("paymentDevicePlatform:").append(this.paymentDevicePlatform).append(",").
				append("posRegisterConfiguredName:").append(this.posRegisterConfiguredName).append(",").
				append("uniqueTerminalId:").append(this.uniqueTerminalId).append(",").
				append("component:").append(this.component).append(",").
				append("componentDetail:").append(this.componentDetail).append(",").
				append("key1:").append(this.key1).append(",").
				append("key2:").append(this.key2).append(",").
				append("key3:").append(this.key3).append(",").
				append("data:").append(this.data!=null?this.data.length():0).append(" characters").toString();
	}
	
	
}
