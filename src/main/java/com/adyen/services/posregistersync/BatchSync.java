package com.adyen.services.posregistersync;

/**
 * A terminal's batch (see {@link com.adyen.posregister.BatchSync}) together with the terminal it belongs to,
 * as kept by the library until the Adyen back office asks for it.
 */
public class BatchSync extends com.adyen.posregister.BatchSync {

    /**
     * Only the terminal id is added here. The superclass is written fully qualified because it
     * shares this simple name.
     */
    private String terminalId;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }
}
