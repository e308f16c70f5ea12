package com.adyen.library;

import com.adyen.posregister.Receipt;

/**
 * Contains the information retrieved about a particular transaction
 */
public class TransactionDetails {

	/**
	 * These are set once from the builder and have no setters; the Transaction and Receipt objects
	 * are shared by reference, not copied.
	 */
	private Transaction transaction;
	private String transactionType;
	/**
	 * It is stored as given; no masking is applied here.
	 */
	private String maskedPan;
	private String posEntryMode;
	private Receipt receiptSet;

	/**
	 * Constructor using a transaction detail builder
	 * 
	 * @param aTransactionDetailsBuilder
	 *            the transaction details builder
	 */
	private TransactionDetails(
			TransactionDetailsBuilder aTransactionDetailsBuilder) {
		// Builder fields left unset arrive as null.
		this.transaction = aTransactionDetailsBuilder.getTransaction();
		this.transactionType = aTransactionDetailsBuilder.getTransactionType();
		this.maskedPan = aTransactionDetailsBuilder.getMaskedPan();
		this.posEntryMode = aTransactionDetailsBuilder.getPosEntryMode();
		this.receiptSet = aTransactionDetailsBuilder.getReceiptSet();
	}

	/**
	 * Getter
	 * 
	 * @return a transaction object
	 */
	public Transaction getTransaction() {
		return transaction;
	}

	/**
	 * Getter
	 * 
	 * @return transaction type
	 */
	public String getTransactionType() {
		return transactionType;
	}

	/**
	 * Getter
	 * 
	 * @return the masked pan
	 */
	public String getMaskedPan() {
		return maskedPan;
	}

	/**
	 * Getter
	 * 
	 * @return the posEntryMode
	 */
	public String getPosEntryMode() {
		return posEntryMode;
	}

	/**
	 * Getter
	 * 
	 * @return the receipt set
	 */
	public Receipt getReceiptSet() {
		return receiptSet;
	}

	/**
	 * Transaction details builder, for creating transaction details using the
	 * builder pattern.
	 */
	public static class TransactionDetailsBuilder {
		/**
		 * These mirror the TransactionDetails fields. A new field needs a setter and a getter
		 * here, plus a copy line in the TransactionDetails constructor.
		 */
		private Transaction transaction;
		private String transactionType;
		private String maskedPan;
		private String posEntryMode;
		private Receipt receiptSet;

		/**
		 * Builds the transaction details.
		 * 
		 * @return the newly built transaction details.
		 */
		public TransactionDetails build() {
			// Nothing is checked, so details can be built with no transaction or receipt. Each
			// call makes a new object from the builder's current values.
			return new TransactionDetails(this);
		}

		/**
		 * Sets the transaction.
		 * 
		 * @param aTransaction
		 *            a transaction object
		 * @return the transaction details builder
		 */
		public TransactionDetailsBuilder transaction(Transaction aTransaction) {
			this.transaction = aTransaction;
			return this;
		}

		/**
		 * Sets the transaction type.
		 * 
		 * @param aTransactionType
		 *            transaction type
		 * @return the transaction details builder
		 */
		public TransactionDetailsBuilder transactionType(
				String aTransactionType) {
			this.transactionType = aTransactionType;
			return this;
		}

		/**
		 * Sets the masked pan.
		 * 
		 * @param aMaskedPan
		 *            masked pan
		 * @return the transaction details builder
		 */
		public TransactionDetailsBuilder maskedPan(String aMaskedPan) {
			this.maskedPan = aMaskedPan;
			return this;
		}

		/**
		 * Sets the pos entry mode.
		 * 
		 * @param aPosEntryMode
		 *            the pos entry mode
		 * @return the transaction details builder
		 */
		public TransactionDetailsBuilder posEntryMode(String aPosEntryMode) {
			this.posEntryMode = aPosEntryMode;
			return this;
		}

		/**
		 * Sets the receipt set.
		 * 
		 * @param aReceiptSet
		 *            receipt set object
		 * @return the transaction details builder
		 */
		public TransactionDetailsBuilder receiptSet(Receipt aReceiptSet) {
			this.receiptSet = aReceiptSet;
			return this;
		}

		/**
		 * Getters
		 */
		public Transaction getTransaction() {
			// These getters let the private TransactionDetails constructor read the builder's
			// values.
			return transaction;
		}

		public String getTransactionType() {
			return transactionType;
		}

		public String getMaskedPan() {
			return maskedPan;
		}

		public String getPosEntryMode() {
			return posEntryMode;
		}

		public Receipt getReceiptSet() {
			return receiptSet;
		}

	}
}
