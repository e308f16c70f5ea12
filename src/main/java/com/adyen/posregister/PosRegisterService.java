package com.adyen.posregister;

import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.LastTransactionsRequest;
import com.adyen.library.Transaction;

import java.util.List;

/**
 * Operations a POS register performs: creating, polling and updating tenders, printing receipts,
 * identifying devices, synchronising, and querying stored transactions.
 */
public interface PosRegisterService
{
    /**
     * Create a tender
     */
    public abstract CreateTenderResponse createTender(CreateTenderRequest createTenderRequest);

    /**
     * Get the status of a tender with the given merchant and tender reference.
     * 
     * @param statusTenderRequest
     * @return StatusTenderResponse with result code that refers to this POS Register.
     */
    public abstract StatusTenderResponse statusTender(StatusTenderRequest statusTenderRequest);

    /**
     * Print a receipt on a terminal.
     * 
     * @param printReceiptRequest
     * @return PrintReceiptResponse
     */
    public abstract PrintReceiptResponse printReceipt(PrintReceiptRequest printReceiptRequest);

    /**
     * Update a tender
     *
     * @param modifyTenderRequest
     * @return UpdateTenderResponse
     */
    public UpdateTenderResponse updateTender(UpdateTenderRequest modifyTenderRequest);

    /**
     * Identify payment device used for tender
     *
     * @param identifyPaymentDeviceRequest
     */
    public IdentifyPaymentDeviceResponse identifyPaymentDevice(IdentifyPaymentDeviceRequest identifyPaymentDeviceRequest);

    /**
     * Synchronise transactions / events
     *
     * @param synchroniseRequest
     */
    public SynchroniseResponse synchronise(SynchroniseRequest synchroniseRequest);

    /**
     * Returns the stored transactions selected by the given request, as a list.
     */
    public List<Transaction> txStoreQuery(
            LastTransactionsRequest lastTransactionsRequest);
}
