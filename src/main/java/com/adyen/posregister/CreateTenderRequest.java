package com.adyen.posregister;

import com.adyen.services.common.Amount;
import com.adyen.services.payment.Recurring;

import java.util.List;
import java.util.Map;

/**
 * Request to create a tender on one terminal. It implements MerchantTerminalInfo so code that
 * needs only the merchant account and terminal id can accept it.
 */
public class CreateTenderRequest implements MerchantTerminalInfo {
            
    private String merchantAccount;  
    private String terminalId;
    // Merchant unique tender ID
    private String reference;
    private List<TenderOptions> options;
    private com.adyen.services.common.Amount amount;
    private com.adyen.services.common.Amount gratuityAmount;
    private String shopperEmail;
    private String shopperReference;
    private Recurring recurring;
    private Map<String, String> additionalData;
    private String orderReference;
    private TransactionTypes transactionType;
    private String store;
    
    
    /**
     * @return the orderReference
     */
    public String getOrderReference() {
        return orderReference;
    }
    
    /**
     * @param orderReference the orderReference to set
     */
    public void setOrderReference(String orderReference) {
        this.orderReference = orderReference;
    }
    
    /**
     * A merchant is enabled for a number of different processors, each with their own merchant ID. 
     * For each processor they use, a merchant is assigned an identifying "account code".
     * This account code is used to determine the processor that will be used for transactions. 
     * 
     * @return the merchantAccount
     */
    public String getMerchantAccount() {
        return merchantAccount;
    }
    
    /**
     * @param merchantAccount the merchantAccount to set
     */
    public void setMerchantAccount(String merchantAccount) {
        this.merchantAccount = merchantAccount;
    }
    
    /**
     * Total amount of the customer transactions.
     * 
     * @return the amount
     */
    public com.adyen.services.common.Amount getAmount() {
        return amount;
    }
    
    /**
     * @param amount the amount to set
     */
    public void setAmount(com.adyen.services.common.Amount amount) {
        this.amount = amount;
    }
    
    /**
     * The amount donated by the customer.
     * @return the gratuityAmount
     */
    public com.adyen.services.common.Amount getGratuityAmount() {
        return gratuityAmount;
    }
    
    /**
     * @param gratuityAmount the gratuityAmount to set
     */
    public void setGratuityAmount(com.adyen.services.common.Amount gratuityAmount) {
        this.gratuityAmount = gratuityAmount;
    }
    
    /**
     * Merchant-generated reference of the tender
     * 
     * @return the reference
     */
    public String getReference() {
        return reference;
    }
    
    /**
     * @param reference the reference to set
     */
    public void setReference(String reference) {
        this.reference = reference;
    }
    
	/**
	 * The terminalId that uniquely identifies the terminal within the Adyen platform.
	 * This is the terminal that is used to process the tender.
	 *
	 * @return the terminalId
	 */
	public String getTerminalId() {
		return terminalId;
	}

	/**
	 * @param terminalId the terminalId to set
	 */
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	/**
     * The transaction type
     *
     * @return the transactionType
     */
    public TransactionTypes getTransactionType() {
        return transactionType;
    }

    /**
     * @param transactionType the transactionType to set
     */
    public void setTransactionType(TransactionTypes transactionType) {
        this.transactionType = transactionType;
    }
    

    public List<TenderOptions> getOptions() {
        return options;
    }

    /**
     * Kept as given. Null is allowed, and debug() then prints no option lines.
     */
    public void setOptions(List<TenderOptions> options) {
        this.options = options;
    }

    /**
     * The shopper's email address
     * 
     * @return the shopperEmail
     */
    public String getShopperEmail() {
        return shopperEmail;
    }
    
    /**
     * @param shopperEmail the shopperEmail to set
     */
    public void setShopperEmail(String shopperEmail) {
        this.shopperEmail = shopperEmail;
    }
    
    /**
     * The shopper's reference label. Can be used to differentiate between shoppers 
     * for recurring contracts.
     * 
     * @return the shopperReference
     */
    public String getShopperReference() {
        return shopperReference;
    }
    
    /**
     * @param shopperReference the shopperReference to set
     */
    public void setShopperReference(String shopperReference) {
        this.shopperReference = shopperReference;
    }
    
    public Recurring getRecurring() {
        return recurring;
    }

    public void setRecurring(Recurring recurring) {
        this.recurring = recurring;
    }

    public Map<String, String> getAdditionalData() {
        return additionalData;
    }

    /**
     * Kept as given. Null is allowed, and debug() then prints no additional data lines.
     */
    public void setAdditionalData(Map<String, String> additionalData) {
        this.additionalData = additionalData;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    /**
     * @return String dump of class properties for debug purposes
     */
    public String debug() {
        // Null string fields print as "null". Null amounts print "not available" instead of
        // calling their getters. Each value goes on its own line between the dashed rules.
        StringBuilder buf = new StringBuilder();
        buf.append("\n\nCreateTenderRequest\n");
        buf.append("-------------------\n");
        buf.append("Merchant Account: " + this.merchantAccount + "\n");
        buf.append("TerminalId: " + this.terminalId + "\n");
        buf.append("Reference: " + reference + "\n");
        buf.append("Shopper Reference: " + shopperReference + "\n");
        buf.append("Transaction Type: " + transactionType + "\n");
        // Checked because getCurrency() and getValue() cannot be called on a null amount. Example:
        // currency EUR with value 1000 prints "Amount: EUR 1000".
        if (amount != null) {
        	buf.append("Amount: " + amount.getCurrency() + " " + amount.getValue() + "\n");
		} else {
        	buf.append("Amount: not available\n");
		}
        if (gratuityAmount != null) {
        	buf.append("Gratuity Amount: " + gratuityAmount.getCurrency() + " " + gratuityAmount.getValue() + "\n");
		} else {
			buf.append("Gratuity Amount: not available\n");
		}
        buf.append("Shopper Email: " + shopperEmail + "\n");
        buf.append("Recurring: " + recurring + "\n");
        // A null list is skipped. Each option prints through its own toString, one line per entry.
        if (this.options != null) {
            for (TenderOptions tenderOption : options) {
                buf.append("Option: " + tenderOption + "\n");
            }
        }
        if (this.additionalData != null) {
            // Entries print in the map's iteration order, one "key=value" line each.
            for (Map.Entry<String,String> entry : additionalData.entrySet())
                buf.append("additional data: " + entry.getKey() + "=" + entry.getValue() + "\n");
        }
        buf.append("Store: " + store + "\n");
        buf.append("-------------------\n");
        
        return buf.toString();
    }
    
    /**
     * Value indicating what kind of transaction this is.
     *
     */
    public enum TransactionTypes {
        // Purchase of goods and services
        GOODS_SERVICES, 
        // Purchase of goods and services with additional cash being returned on 
        // the same card
        GOODS_SERVICES_WITH_CASHBACK,
        // 	Cash withdraw-only request
        CASH,
        // Refund
        REFUND;
    }
    
}
