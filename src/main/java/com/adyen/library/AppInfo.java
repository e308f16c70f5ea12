/*
 * Mutable bean for the registered app (its name and library version) and for the device it runs
 * on. Every field starts as null and changes only through its setter.
 */
package com.adyen.library;

/**
 * The app and device that registered with Adyen.
 */
public class AppInfo {

    private String appName;
    private String libVersion;
    private String deviceName;
    private String deviceVersion;
    private String devicePlatform;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLibVersion() {
        return libVersion;
    }

    public void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    @Override
    public String toString() {
        // Prints the three device fields after "device=", separated by spaces and with the
        // platform first. For example, platform "Android", name "X" and version "4.4" read
        // "device=Android X 4.4". A null field prints as "null".
        return "AppInfo[appName=" + appName + ", libVersion=" + libVersion + ", device=" + devicePlatform + " "
                + deviceName + " " + deviceVersion + "]";
    }

}
