package com.adyen.posregister;

/**
 * Result of createTender. status and createStatus hold the same two names; setStatus updates both,
 * and setCreateStatus changes only createStatus.
 */
public class CreateTenderResponse {

    private Status status;

    private CreateStatus createStatus;

    private String errorCode;
    private String errorMessage;
    private String tenderReference;
    private PosResultCode resultCode;
    /**
     * Stays 0 when no poll interval was set.
     */
    private long nextTenderStatusPollSeconds;

    /**
     * @return the tenderReference
     */
    public String getTenderReference() {
        return tenderReference;
    }
    
    /**
     * @param tenderReference the tenderReference to set
     */
    public void setTenderReference(String tenderReference) {
        this.tenderReference = tenderReference;
    }
    
    /**
     * @return the status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Copies the Status value into the CreateStatus constant of the same name. s must not be null:
     * status is assigned first, then the switch on null throws NullPointerException.
     */
    private void fillStatus(Status s) {
        status = s;
        switch(status)
        {
            case Created: createStatus = CreateStatus.Created; break;
            case Error: createStatus = CreateStatus.Error; break;
        }
    }

    /**
     * @param status the status to set
     */
    public void setStatus(Status s) {
        fillStatus(s);
    }
    
    /**
     * @return the errorCode
     */
    public String getErrorCode() {
        return errorCode;
    }
    
    /**
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    
    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }
    
    /**
     * @param errorMessage the errorMessage to set
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public long getNextTenderStatusPollSeconds() {
        return nextTenderStatusPollSeconds;
    }

    /**
     * Writes the same field as setNextTenderStatusPollSeconds; the two setter names do the same
     * thing.
     */
    public void setNextTenderStatusPoll(long nextTenderStatusPoll) {
        this.nextTenderStatusPollSeconds = nextTenderStatusPoll;
    }

    public PosResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(PosResultCode resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * @return String dump of class properties for debug purposes
     */
    public String debug() {
        StringBuilder buf = new StringBuilder();
        buf.append("\n\nCreateTenderResponse\n");
        buf.append("--------------------\n");
        buf.append("Tender Reference: " + tenderReference + "\n");
        buf.append("Status: " + status + "\n");
        buf.append("CreateStatus: " + createStatus + "\n");
        // Error details print when either field is Error, because createStatus can be set without
        // status. && binds tighter than ||, so each null check guards only its own side.
        if (status != null && status.name().equals(Status.Error.name()) ||
            createStatus != null && createStatus.name().equals(CreateStatus.Error.name())) {
            buf.append("Error Code: " + errorCode + "\n");
            buf.append("Error Message: " + errorMessage + "\n");
        }
        // Printed only when set, so a missing result code leaves no line.
        if (resultCode != null)
            buf.append("Result Code: " + resultCode + "\n");
        buf.append("Next Tender Status Poll Seconds: " + nextTenderStatusPollSeconds + "\n");
        buf.append("--------------------\n");
        
        return buf.toString();
    }

    public CreateStatus getCreateStatus()
    {
        return createStatus;
    }

    public void setCreateStatus(CreateStatus status)
    {
        createStatus = status;
    }

    public void setNextTenderStatusPollSeconds(long nextTenderStatusPollSeconds)
    {
        this.nextTenderStatusPollSeconds = nextTenderStatusPollSeconds;
    }

    /**
     * Value informing what the result of the operation is.
     */
    public enum Status
    {
        // The tender that will be paid at PoS has been stored on the server. You will need to check the
        // status of that request using the statusTender API: A status code of 200 will be return together
        // with the actual status of the tender. If that action after X seconds still returns a response indicating
        // that the tender is pending at the POS being paid, try the action again after No seconds.
        Created,
        // An error was returned.
        Error
    }

    /**
     * Must keep the same constant names as Status, because fillStatus maps each Status to its
     * namesake. A constant added to Status needs a case there too.
     */
    public enum CreateStatus
    {
        // The tender that will be paid at PoS has been stored on the server. You will need to check the
        // status of that request using the statusTender API: A status code of 200 will be return together
        // with the actual status of the tender. If that action after X seconds still returns a response indicating
        // that the tender is pending at the POS being paid, try the action again after No seconds.
        Created,
        // An error was returned.
        Error
    }
    
}
