/*
 * Result of a phone payment offer or status query, filled in from a ZaypayPaymentResponse.
 * getRelevantData copies the instructions, phone numbers, pay code, status, message counts and
 * euro amount from the response's payment. getRelevantIVRData does the same and then adds call
 * timing and cost per minute when a cost is given. convertZaypayEuroAmount turns decimal euro text
 * into an Amount, and testZaypayEuroAmount checks it on three inputs.
 */
package com.adyen.services.payment;

import com.adyen.protocol.zaypay.response.ZaypayPaymentResponse;
import com.adyen.services.common.Amount;
import com.adyen.util.Text;

import org.junit.Assert;
import org.junit.Test;

public class PhonePayment extends AbstractServiceResult

{
	/**
	 * getRelevantData sets this from the same euro amount as phoneAmount, but as a separate Amount
	 * object.
	 */
	private Amount amount;
	private String status;
	private Amount phoneAmount;
	/**
	 * No method shown sets originalAmount, totalPayout, the shopper fields, merchantReference,
	 * countryCode or txVariantCode; they change only through their setters.
	 */
	private Amount originalAmount;
	private String phoneNumber;
	private String formattedPhoneNumber;
	private String payCode;
	private String platform;
	private String acquirerPaymentId;
	private Amount totalPayout;
	private String longInstruction;
	private String keyWord;
	/**
	 * These counters start at 0 and are overwritten by getRelevantData from the response.
	 */
	private int messagesToBeSent;
	private int messagesLeftToBeSent;
	private String shopperInteraction;
	private String shopperEmail;
	private String shopperReference;
	private String shopperIP;
	private String merchantReference;
	private String countryCode;
	private String txVariantCode;
	/**
	 * These stay 0 unless getRelevantIVRData finds a cost per minute.
	 */
	private int timeToCall;
	private int timeLeft;
	private Amount costPerMinute;

	public Amount getAmount()
	{
		return amount;
	}

	public void setAmount(Amount amount)
	{
		this.amount = amount;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public Amount getPhoneAmount()
	{
		return phoneAmount;
	}

	public void setPhoneAmount(Amount phoneAmount)
	{
		this.phoneAmount = phoneAmount;
	}

	public Amount getOriginalAmount()
	{
		return originalAmount;
	}

	public void setOriginalAmount(Amount originalAmount)
	{
		this.originalAmount = originalAmount;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getPayCode()
	{
		return payCode;
	}

	public void setPayCode(String payCode)
	{
		this.payCode = payCode;
	}

	public String getAcquirerPaymentId()
	{
		return acquirerPaymentId;
	}

	public void setAcquirerPaymentId(String acquirerPaymentId)
	{
		this.acquirerPaymentId = acquirerPaymentId;
	}

	public String getPlatform()
	{
		return platform;
	}

	public void setPlatform(String platform)
	{
		this.platform = platform;
	}

	public Amount getTotalPayout()
	{
		return totalPayout;
	}

	public void setTotalPayout(Amount totalPayout)
	{
		this.totalPayout = totalPayout;
	}

	public String getLongInstruction()
	{
		return longInstruction;
	}

	public void setLongInstruction(String longInstruction)
	{
		this.longInstruction = longInstruction;
	}

	public String getKeyWord()
	{
		return keyWord;
	}

	public void setKeyWord(String keyWord)
	{
		this.keyWord = keyWord;
	}

	public int getMessagesToBeSent()
	{
		return messagesToBeSent;
	}

	public void setMessagesToBeSent(int messagesToBeSent)
	{
		this.messagesToBeSent = messagesToBeSent;
	}

	public int getMessagesLeftToBeSent()
	{
		return messagesLeftToBeSent;
	}

	public void setMessagesLeftToBeSent(int messagesLeftToBeSent)
	{
		this.messagesLeftToBeSent = messagesLeftToBeSent;
	}

	public String getShopperInteraction()
	{
		return shopperInteraction;
	}

	public void setShopperInteraction(String shopperInteraction)
	{
		this.shopperInteraction = shopperInteraction;
	}

	public String getShopperEmail()
	{
		return shopperEmail;
	}

	public void setShopperEmail(String shopperEmail)
	{
		this.shopperEmail = shopperEmail;
	}

	public String getShopperReference()
	{
		return shopperReference;
	}

	public void setShopperReference(String shopperReference)
	{
		this.shopperReference = shopperReference;
	}

	public String getShopperIP()
	{
		return shopperIP;
	}

	public void setShopperIP(String shopperIP)
	{
		this.shopperIP = shopperIP;
	}

	public String getMerchantReference()
	{
		return merchantReference;
	}

	public void setMerchantReference(String merchantReference)
	{
		this.merchantReference = merchantReference;
	}

	public String getCountryCode()
	{
		return countryCode;
	}

	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}

	public String getTxVariantCode()
	{
		return txVariantCode;
	}

	public void setTxVariantCode(String txVariantCode)
	{
		this.txVariantCode = txVariantCode;
	}

	public int getTimeToCall()
	{
		return timeToCall;
	}

	public void setTimeToCall(int timeToCall)
	{
		this.timeToCall = timeToCall;
	}

	public int getTimeLeft()
	{
		return timeLeft;
	}

	public void setTimeLeft(int timeLeft)
	{
		this.timeLeft = timeLeft;
	}

	public Amount getCostPerMinute()
	{
		return costPerMinute;
	}

	public void setCostPerMinute(Amount costPerMinute)
	{
		this.costPerMinute = costPerMinute;
	}

	public String getFormattedPhoneNumber()
	{
		return formattedPhoneNumber;
	}

	public void setFormattedPhoneNumber(String formattedPhoneNumber)
	{
		this.formattedPhoneNumber = formattedPhoneNumber;
	}

	/**
	 * Returns nothing. It copies values out of zpr into this object and overwrites the earlier
	 * values, even with nulls. If getPayment() returns null, a NullPointerException follows. An
	 * unparsable euro amount throws NumberFormatException from convertZaypayEuroAmount.
	 */
	public void getRelevantData(ZaypayPaymentResponse zpr)
	{
		this.longInstruction = zpr.getLongInstructions();
		this.phoneNumber = zpr.getPayment().getPhoneNumber();
		this.formattedPhoneNumber = zpr.getPayment().getFormattedPhoneNumber();
		this.payCode = zpr.getPayment().getPayCode();
		this.platform = zpr.getPayment().getPlatform();
		this.status = zpr.getPayment().getStatus();
		this.acquirerPaymentId = zpr.getPayment().getPaymentId();
		this.keyWord = zpr.getPayment().getKeyWord();
		this.messagesToBeSent = zpr.getPayment().getMessagesToBeSent();
		this.messagesLeftToBeSent = zpr.getPayment().getMessagesLeftToBeSent();
		// The text is converted twice, so phoneAmount and amount hold equal but distinct Amount
		// objects; a null euro amount leaves both null.
		String euroAmount = zpr.getPayment().getEuroAmount();
		this.phoneAmount = convertZaypayEuroAmount(euroAmount);
		this.amount = convertZaypayEuroAmount(euroAmount);
	}

	/**
	 * Calls getRelevantData first, so the common fields are always refreshed. The timing fields
	 * are filled only when Text.isEmptyOrNull reports that the cost per minute is neither empty
	 * nor null. Otherwise timeToCall, timeLeft and costPerMinute keep whatever they held before.
	 */
	public void getRelevantIVRData(ZaypayPaymentResponse zpr)
	{
		getRelevantData(zpr);
		if (!Text.isEmptyOrNull(zpr.getPayment().getCostPerMinute()))
		{
			this.timeToCall = zpr.getPayment().getTime();
			this.timeLeft = zpr.getPayment().getTimeLeft();
			this.costPerMinute = convertZaypayEuroAmount(zpr.getPayment().getCostPerMinute());
		}
	}

	/**
	 * Reads a decimal euro string as minor units. A single digit after the point is padded with 0,
	 * then the point is removed and the digits are parsed. Worked examples: "2.4" becomes "2.40"
	 * and then 240; "2.44" gives 244; "200" has no point and gives 200 unchanged. Null returns
	 * null, and the currency is always EUR.
	 */
	public static Amount convertZaypayEuroAmount(String s)
	{
		if (s == null)
			return null;

		if (s.indexOf('.') != -1)
		{
			String substring = s.substring(s.indexOf('.') + 1);
			// Only the one-digit case is padded; two or more digits after the point are used as
			// they are.
			if (substring.length() == 1)
			{
				s = s + "0";
			}
		}

		return new Amount(Long.parseLong(s.replace(".", "")), "EUR");
	}

	/**
	 * Asserts the three conversions traced on convertZaypayEuroAmount: 2.44, 2.4 and 200 give 244,
	 * 240 and 200.
	 */
	@Test
	public void testZaypayEuroAmount()
	{
		Assert.assertEquals(244,convertZaypayEuroAmount("2.44").getValue());
		Assert.assertEquals(240,convertZaypayEuroAmount("2.4").getValue());
		Assert.assertEquals(200,convertZaypayEuroAmount("200").getValue());
	}

	/**
	 * Shows only pspReference, amount, status and resultCode, under the label PhonePaymentOffer.
	 */
	@Override
	public String toString()
	{
		return "PhonePaymentOffer[" + "pspReference=" + getPspReference() + ",amount=" + amount + ",status=" + status + ",resultCode=" + getResultCode() + "]";
	}
}
