/*
 * Mutable instruction pairing a terminal and a batch with the action to take on them.
 */
package com.adyen.services.posregistersync;

/**
 * What the Adyen back office wants done with a terminal's batch.
 */
public class SyncActionItem {

    /**
     * SUBMIT and DELETE are the only two actions.
     */
    public enum SyncAction {
        SUBMIT, DELETE
    }

    private String terminalId;
    private String batchId;
    /**
     * The action stays null until it is set, so a switch on it would throw.
     */
    private SyncAction action;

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

    public SyncAction getAction() {
        return action;
    }

    public void setAction(SyncAction action) {
        this.action = action;
    }
}
