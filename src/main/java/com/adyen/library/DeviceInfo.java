/*
 * Holds the state of one payment device and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must stay in step, reading back exactly the order and
 * encodings that were written, and CREATOR hands that constructor to the framework. Equality and
 * hashing use only the device id and connection type, so two instances that differ only in, say,
 * battery level are equal. Besides plain accessors, the class derives a misconfiguration flag, a
 * WiFi service URL built from the device id, and a readable name for each connection-type code.
 */
package com.adyen.library;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {

    /**
     * Connection-type codes kept in connectionType; connectionTypeToString maps them to names, and
     * any other value, including the default 0 of a new instance, reads as invalid.
     */
    public static final short TYPE_BT = 2, TYPE_USB = 3, TYPE_WIFI = 1;
    private String deviceId, friendlyName, apiVersion, osVersion, type, preferredCompressionMethod, store;
    private short connectionType;
    private int batteryPercentage, configurationVersion;
    private boolean registered, paired, connected, updateAvailable;
    /**
     * Template with two placeholders: the device id fills the host and the service name fills the
     * last path segment.
     */
    private static final String WIFI_REMOTE_URL = "https://%s:8443/posregister/services/PosRegister/%s";


    public DeviceInfo() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel; the reads must follow the write
     * order exactly or every later field shifts. type, preferredCompressionMethod and connected
     * are not in the parcel, so they come back as null, null and false.
     */
    public DeviceInfo(Parcel source) {
        deviceId = source.readString();
        friendlyName = source.readString();
        apiVersion = source.readString();
        osVersion = source.readString();
        // Written with writeInt, so it is read as an int and narrowed back to short.
        connectionType = (short) source.readInt();
        // Booleans travel inverted: writeToParcel writes 0 for true, so 0 here means true and 1
        // means false.
        registered = (source.readInt() == 0);
        paired = (source.readInt() == 0);
        // read back the fields writeToParcel writes before the store
        batteryPercentage = source.readInt();
        // Travels as the text true or false; parseBoolean turns anything but true (ignoring case),
        // including null, into false.
        updateAvailable = Boolean.parseBoolean(source.readString());
        configurationVersion = source.readInt();
        store = source.readString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
        result = prime * result + connectionType;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DeviceInfo other = (DeviceInfo) obj;
        if (deviceId == null) {
            if (other.getDeviceId() != null)
                return false;
        } else if (!deviceId.equals(other.deviceId))
            return false;
        if (connectionType != other.connectionType)
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(friendlyName);
        dest.writeString(apiVersion);
        dest.writeString(osVersion);
        dest.writeInt(connectionType);
        // Inverted encoding: true becomes 0 and false becomes 1, matching what the constructor
        // expects.
        dest.writeInt(!registered ? 1 : 0);
        dest.writeInt(!paired ? 1 : 0);
        dest.writeInt(batteryPercentage);
        // Written as a string rather than an int, so the reader must parse it back.
        dest.writeString(String.valueOf(updateAvailable));
        dest.writeInt(configurationVersion);
        dest.writeString(store);
    }

    /**
     * Parcelable needs this static field so the framework can unmarshal single instances and
     * arrays.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {

        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * @return the deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @param deviceId
     *            the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @return the friendlyName
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * @param friendlyName
     *            the friendlyName to set
     */
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * @return the apiVersion
     */
    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * @param apiVersion
     *            the apiVersion to set
     */
    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * @return the osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * @param osVersion
     *            the osVersion to set
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * @return the connectionType
     */
    public short getConnectionType() {
        return connectionType;
    }

    /**
     * @param connectionType
     *            the connectionType to set
     */
    public void setConnectionType(short connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * @return the registered
     */
    public boolean isRegistered() {
        return registered;
    }

    /**
     * @param registered
     *            the registered to set
     */
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /**
     * @return the paired
     */
    public boolean isPaired() {
        return paired;
    }

    /**
     * @param paired
     *            the paired to set
     */
    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    /**
     * @return
     * 			If the device is connected.
     */
    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * @return True if device is connected but not registered
     */
    public boolean isMisconfigured() {
        return connected && !registered;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getBatteryPercentage() {
        return batteryPercentage;
    }

    public void setBatteryPercentage(int batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public int getConfigurationVersion() {
        return configurationVersion;
    }

    public void setConfigurationVersion(int configurationVersion) {
        this.configurationVersion = configurationVersion;
    }

    public String getWifiUrl(String service) {
        return String.format(WIFI_REMOTE_URL, deviceId, service);
    }

    public String getPreferredCompressionMethod() {
        return preferredCompressionMethod;
    }

    public void setPreferredCompressionMethod(String preferredCompressionMethod) {
        this.preferredCompressionMethod = preferredCompressionMethod;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", friendlyName='" + friendlyName + '\'' +
                ", apiVersion='" + apiVersion + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", type='" + type + '\'' +
                ", connectionType=" + connectionType +
                ", preferredCompressionMethod='" + preferredCompressionMethod + '\'' +
                ", registered=" + registered +
                ", paired=" + paired +
                ", connected=" + connected +
                ", batteryPercentage=" + batteryPercentage +
                ", updateAvailable=" + updateAvailable +
                ", configurationVersion=" + configurationVersion +
                ", store='" + store + '\'' +
                '}';
    }

    /**
     * Example: 2 gives bluetooth, 1 gives wifi, and 0 or any unlisted code gives invalid.
     */
    public static String connectionTypeToString(short connectionType) {
        switch (connectionType) {
            case DeviceInfo.TYPE_BT:
                return "bluetooth";
            case DeviceInfo.TYPE_USB:
                return "usb";
            case DeviceInfo.TYPE_WIFI:
                return "wifi";
            default:
                return "invalid";
        }
    }
}
