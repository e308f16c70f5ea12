/*
 * Point-of-sale cancel-or-refund modification request that adds terminal PosRequestData and
 * extends the inherited toString with it.
 */
package com.adyen.services.payment;

public class PosCancelOrRefundModificationRequest extends ModificationRequest
{
	private PosRequestData posRequestData;

	public PosRequestData getPosRequestData()
	{
		return posRequestData;
	}

	public void setPosRequestData(PosRequestData posRequestData)
	{
		this.posRequestData = posRequestData;
	}

	/**
	 * Starts from ModificationRequest's text and appends a posRequestData[...] block of eight
	 * named fields, such as ",posRequestData[amountAuthorised=...,uniqueTerminalId=...]". Null
	 * values print as the text null.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder(super.toString());
		// Without data the result is exactly the superclass text, so no empty block appears.
		if(posRequestData != null)
		{
			builder.append(",posRequestData[");
			builder.append("amountAuthorised=");
			builder.append(posRequestData.getAmountAuthorised());
			builder.append(",originatorsTransactionReference=");
			builder.append(posRequestData.getOriginatorsTransactionReference());
			builder.append(",srcId=");
			builder.append(posRequestData.getSrcId());
			builder.append(",tenderReference=");
			builder.append(posRequestData.getTenderReference());
			builder.append(",terminalIdentification=");
			builder.append(posRequestData.getTerminalIdentification());
			builder.append(",transactionType=");
			builder.append(posRequestData.getTransactionType());
			builder.append(",trxRefNum=");
			builder.append(posRequestData.getTrxRefNum());
			builder.append(",uniqueTerminalId=");
			builder.append(posRequestData.getUniqueTerminalId());
			builder.append("]");
		}
		return builder.toString();
	}
}
