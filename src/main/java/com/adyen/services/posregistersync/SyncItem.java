package com.adyen.services.posregistersync;

/**
 * A batch the library holds for a terminal, announced to the Adyen back office in a syncAction request.
 */
public class SyncItem {

    private String terminalId;
    private String batchId;
    /**
     * No setter is declared, so partial keeps its default false through this class's API.
     */
    private boolean partial;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public boolean getPartial() {
        return partial;
    }
}
