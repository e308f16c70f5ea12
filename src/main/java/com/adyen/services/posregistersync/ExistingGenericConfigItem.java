package com.adyen.services.posregistersync;

/**
 * A terminal software/config version (brand model and version) the library already holds.
 */
public class ExistingGenericConfigItem {

    /**
     * Plain strings with no checks; either may be null.
     */
    private String brandModel;
    private String version;

    public String getBrandModel() {
        return brandModel;
    }

    public void setBrandModel(String brandModel) {
        this.brandModel = brandModel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
