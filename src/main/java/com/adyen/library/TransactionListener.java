package com.adyen.library;

import com.adyen.posregister.TenderStates;

import java.util.Map;

/**
 * Listener to notify the end user of status changes during different parts of
 * the transaction process.
 */
public interface TransactionListener {

    /**
     * These are the values passed to onProgress. NONETWORK and NOROUTE arrive here as progress,
     * not through onTransactionComplete.
     */
    public static enum ProcessStatus {
    	CONNECTING,
    	IDENTIFYING,
    	PROCESSING,
    	NONETWORK,
    	NOROUTE,
    	CANCELLING
    }

    /**
     * These are the outcomes for onTransactionComplete. Its failureCode is a boxed Integer that
     * can be null, so unbox it with care.
     */
    public static enum CompletedStatus {
    	APPROVED,
    	DECLINED,
    	CANCELLED,
    	ERROR,
    	/**
    	 * The transaction outcome could not be obtained.
    	 */
    	UNKNOWN
    }

    void    onProgress(ProcessStatus processStatus, String msg);

    /**
     * Method called when the transaction state is changed.
     * 
     * @param tenderstate The state the transaction is in.
     * @param msg An extra message indicating what is being processed.
     */
    void    onStateChanged(TenderStates tenderstate, String msg, Map<String,String> transactionState);

    /**
     * Called when the attempt to obtain approval for the transaction has been completed
     * @param failureCode indicates the type of error
     */
    void    onTransactionComplete(CompletedStatus completedStatus, String msg, Integer failureCode, Map<String, String> transactionState);
}
