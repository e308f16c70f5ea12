package com.adyen.library;

import com.adyen.services.common.Amount;

/**
 * Class containing the details of a transaction
 */
public class Transaction {

	/**
	 * Enum with all the states that the transaction can be in. APPROVED -
	 * transaction was successful; DECLINED - transaction was declined; ERROR -
	 * something went wrong; CANCELLED - transaction was cancelled
	 */
	public enum State {
		/**
		 * A switch over State must cover all four values; unlike
		 * TransactionListener.CompletedStatus, there is no UNKNOWN here.
		 */
		APPROVED, DECLINED, ERROR, CANCELLED
	};

	/**
	 * Every field is set once from the builder and has no setter, so a built Transaction keeps its
	 * values; the Amount object is shared by reference, not copied.
	 */
	private Amount amount;
	private String tenderReference;
	private String pspReference;
	private String merchantReference;
	private State state;
	/**
	 * The timestamp is kept as a string; nothing here parses or checks its format.
	 */
	private String timestamp;
	/**
	 * This is false unless the builder set it.
	 */
	private boolean capturePending;

	/**
	 * Constructor using a transaction builder
	 * 
	 * @param aTransactionBuilder
	 *            the transaction builder
	 */
	private Transaction(TransactionBuilder aTransactionBuilder) {
		// Any builder field never set arrives here as null, or as false for capturePending.
		this.amount = aTransactionBuilder.getAmount();
		this.tenderReference = aTransactionBuilder.getTenderReference();
		this.pspReference = aTransactionBuilder.getPspReference();
		this.merchantReference = aTransactionBuilder.getMerchantReference();
		this.state = aTransactionBuilder.getState();
		this.timestamp = aTransactionBuilder.getTimestamp();
		this.capturePending = aTransactionBuilder.isCapturePending();
	}

	/**
	 * Getter
	 * 
	 * @return transaction amount
	 */
	public Amount getAmount() {
		return amount;
	}

	/**
	 * Getter
	 * 
	 * @return the tender reference assigned for the transaction
	 */
	public String getTenderReference() {
		return tenderReference;
	}

	/**
	 * Getter
	 * 
	 * @return the psp reference of the transaction
	 */
	public String getPspReference() {
		return pspReference;
	}

	/**
	 * Getter
	 * 
	 * @return merchant reference for the transaction
	 */
	public String getMerchantReference() {
		return merchantReference;
	}

	/**
	 * Getter
	 * 
	 * @return transaction state
	 */
	public State getState() {
		return state;
	}

	/**
	 * Getter
	 * 
	 * @return timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Getter
	 * 
	 * @return whether the transaction has its capture pending
	 */
	public boolean isCapturePending() {
		return capturePending;
	}

	/**
	 * Transaction builder, for creating transactions using the builder
	 * pattern.
	 */
	public static class TransactionBuilder {
		/**
		 * These mirror the Transaction fields. A new field needs a setter and a getter here, plus
		 * a copy line in the Transaction constructor.
		 */
		private Amount amount;
		private String tenderReference;
		private String pspReference;
		private String merchantReference;
		private State state;
		private String timestamp;
		private boolean capturePending;

		/**
		 * Builds the transaction.
		 * 
		 * @return the newly built transaction.
		 */
		public Transaction build() {
			// There is no validation, so build() succeeds even with nothing set. The builder stays
			// usable, and each call makes a new Transaction from its current values.
			return new Transaction(this);
		}

		/**
		 * Sets the amount.
		 * 
		 * @param aAmount
		 *            Amount
		 * @return the transaction builder
		 */
		public TransactionBuilder amount(Amount aAmount) {
			this.amount = aAmount;
			return this;
		}

		/**
		 * Sets the tender reference.
		 * 
		 * @param aTenderReference
		 *            tender reference
		 * @return the transaction builder
		 */
		public TransactionBuilder tenderReference(String aTenderReference) {
			this.tenderReference = aTenderReference;
			return this;
		}

		/**
		 * Sets the psp reference.
		 * 
		 * @param aPspReference
		 *            psp reference
		 * @return the transaction builder
		 */
		public TransactionBuilder pspReference(String aPspReference) {
			this.pspReference = aPspReference;
			return this;
		}

		/**
		 * Sets the merchant reference.
		 * 
		 * @param aMerchantReference
		 *            merchant reference
		 * @return the transaction builder
		 */
		public TransactionBuilder merchantReference(String aMerchantReference) {
			this.merchantReference = aMerchantReference;
			return this;
		}

		/**
		 * Sets the transaction state.
		 * 
		 * @param aState
		 *            transaction state
		 * @return the transaction builder
		 */
		public TransactionBuilder state(State aState) {
			this.state = aState;
			return this;
		}

		/**
		 * Sets the timestamp.
		 * 
		 * @param aTimestamp
		 *            timestamp
		 * @return the transaction builder
		 */
		public TransactionBuilder timestamp(String aTimestamp) {
			this.timestamp = aTimestamp;
			return this;
		}

		/**
		 * Sets the capture pending flag.
		 * 
		 * @param aCapturePendingFlag
		 *            whether the transaction has its capture pending
		 * @return the transaction builder
		 */
		public TransactionBuilder capturePending(boolean aCapturePendingFlag) {
			this.capturePending = aCapturePendingFlag;
			return this;
		}

		/**
		 * @return the amount
		 */
		public Amount getAmount() {
			// These getters let the private Transaction constructor read the builder's values.
			return amount;
		}

		/**
		 * @return the tenderReference
		 */
		public String getTenderReference() {
			return tenderReference;
		}

		/**
		 * @return the pspReference
		 */
		public String getPspReference() {
			return pspReference;
		}

		/**
		 * @return the merchantReference
		 */
		public String getMerchantReference() {
			return merchantReference;
		}

		/**
		 * @return the state
		 */
		public State getState() {
			return state;
		}

		/**
		 * @return the timestamp
		 */
		public String getTimestamp() {
			return timestamp;
		}

		/**
		 * @return the capturePending
		 */
		public boolean isCapturePending() {
			return capturePending;
		}

	}
}
