package com.adyen.posregister;

/**
 * Result of printReceipt. status and printStatus share constant names; setStatus sets both, and
 * setPrintStatus sets only printStatus.
 */
public class PrintReceiptResponse {

    private Status status;

    private String errorCode;
    private String errorMessage;

    public enum PrintStatus {
        Printed,
        Error;
    }

    private PrintStatus printStatus;
    private String requestReference;

    /**
     * @return the status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Copies the Status value into the PrintStatus constant of the same name. s must not be null:
     * status is assigned first, then the switch on null throws NullPointerException.
     */
    private void fillStatus(Status s) {
        status = s;
        switch(status)
        {
            case Printed: printStatus = PrintStatus.Printed; break;
            case Error: printStatus = PrintStatus.Error; break;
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

    public String getRequestReference() {
        return requestReference;
    }

    /**
     * @param requestReference the requestReference to set
     */
    public void setRequestReference(String requestReference) {
        this.requestReference = requestReference;
    }

    /**
     * @return String dump of class properties for debug purposes
     */
    public String debug() {
        StringBuilder buf = new StringBuilder();
        buf.append("\n\nPrintReceiptResponse\n");
        buf.append("--------------------\n");
        buf.append("Status: " + status + "\n");
        buf.append("PrintStatus: " + printStatus + "\n");
        // Error details print when either field is Error, since printStatus can be set without
        // status. requestReference is not printed.
        if (status != null && status.name().equals(Status.Error.name()) ||
            printStatus != null && printStatus.name().equals(PrintStatus.Error.name())) {
            buf.append("Error Code: " + errorCode + "\n");
            buf.append("Error Message: " + errorMessage + "\n");
        }
        buf.append("--------------------\n");

        return buf.toString();
    }

    public PrintStatus getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(PrintStatus printStatus) {
        this.printStatus = printStatus;
    }

    /**
     * Value informing what the result of the operation is.
     *
     */
    public enum Status {
        // The print request has been processed
        Printed,
        // An error was returned.
        Error;
    }

}
