package com.adyen.services.posregistersync;

/**
 * An update the Adyen back office has for a terminal, to be pushed to it on its next synchronise.
 */
public class TerminalUpdateItem {

    private String terminalId;
    /**
     * The setter stores the given array and the getter returns that same array, so changing the
     * caller's array changes the item.
     */
    private byte[] syncToTerminalData;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public byte[] getSyncToTerminalData() {
        return syncToTerminalData;
    }

    public void setSyncToTerminalData(byte[] syncToTerminalData) {
        this.syncToTerminalData = syncToTerminalData;
    }
}
