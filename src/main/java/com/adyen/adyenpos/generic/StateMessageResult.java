/*
 * Pairs a tender state with a display message and an optional result code, and maps the tender
 * state onto the listener's completed status. The constructor supplies the message, and
 * setResultCode supplies the result code later.
 */
package com.adyen.adyenpos.generic;

import com.adyen.library.TransactionListener;
import com.adyen.posregister.PosResultCode;
import com.adyen.posregister.TenderStates;
import com.adyen.util.Text;

/**
 * Holds a tender state together with its message.
 * 
 */
public class StateMessageResult {

	private String message;
	private TenderStates tenderStates;
	/**
	 * Not touched by the constructor, so it stays null until setResultCode is called.
	 */
	private PosResultCode resultCode;
	
	/**
	 * falls back to the tender state name when no message is given
	 */
	public StateMessageResult(TenderStates tenderStates, String message) {
		this.tenderStates = tenderStates;
		// When Text.isEmptyOrNull rejects the message, the state's enum name is used instead. If
		// the state is also null, message stays null.
		if (!Text.isEmptyOrNull(message)) {
			this.message = message;
		} else if (tenderStates != null) {
			this.message = tenderStates.name();
		}
	}

	public TenderStates getTenderStates() {
		return tenderStates;
	}

	/**
	 * The five listed states map to the completed status of the same name, and any other state
	 * falls to ERROR. A null state returns null, so callers must check before using the result.
	 */
	public TransactionListener.CompletedStatus getCompletedStatus() {
		if (tenderStates != null) {
			switch (tenderStates) {
			case APPROVED:
				return TransactionListener.CompletedStatus.APPROVED;
			case CANCELLED:
				return TransactionListener.CompletedStatus.CANCELLED;
			case DECLINED:
				return TransactionListener.CompletedStatus.DECLINED;
			case ERROR:
				return TransactionListener.CompletedStatus.ERROR;
			case UNKNOWN:
				return TransactionListener.CompletedStatus.UNKNOWN;
			default:
				return TransactionListener.CompletedStatus.ERROR;
			}
		} else {
			return null;
		}
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {

		return String.format(
				"StateMessageResult[tenderStates:%s, message:%s]",
				tenderStates, message);
	}

	public PosResultCode getResultCode() {
		return resultCode;
	}

	public void setResultCode(PosResultCode resultCode) {
		this.resultCode = resultCode;
	}

}
