package com.adyen.posregister;

/**
 * An abstraction over POS Register requests that include the merchant account and terminal id.
 */
public interface MerchantTerminalInfo
{
    /**
     * A merchant is enabled for a number of different processors, each with their own merchant ID. 
     * For each processor they use, a merchant is assigned an identifying "account code".
     * This account code is used to determine the processor that will be used for transactions. 
     * 
     * @return the merchantAccount
     */
    public String getMerchantAccount();

    /**
     * The terminalId that uniquely identifies the terminal within the Adyen platform.
     * This is the terminal that is used to process the tender.
     *
     * @return the terminalId
     */
    public String getTerminalId();
}
