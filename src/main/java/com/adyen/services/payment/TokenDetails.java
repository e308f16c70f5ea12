package com.adyen.services.payment;

import com.adyen.services.recharge.impl.TokenData;
import com.adyen.util.NameValuePair;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A details class for a payment with transient token data.
 * 
 *
 */
@SuppressWarnings("serial")
@XStreamAlias("tokenDetails")
public class TokenDetails implements PaymentDetailsSummary {

	/**
	 * A type for the token data.
	 */
	private String tokenDataType;
	/**
	 * A map with token data.
	 */
	private Map<String, String> tokenData;

	/**
	 * The first entry is always token.dataType, followed by one entry per map key with a "token."
	 * prefix, so key "x" becomes "token.x". Map entries follow the map's iteration order. A null
	 * tokenData throws NullPointerException.
	 */
	@Override
	public List<NameValuePair> createSummary() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new NameValuePair("token.dataType", this.tokenDataType));
		for (Map.Entry<String, String> entry : this.tokenData.entrySet())
			list.add(new NameValuePair("token." + entry.getKey(), entry.getValue()));
		return list;
	}

	/**
	 * Returns the token data type.
	 * 
	 * @return the token data type
	 */
	public String getTokenDataType() {
		return this.tokenDataType;
	}

	/**
	 * Sets the token data type.
	 * 
	 * @param tokenDataType the token data type
	 */
	public void setTokenDataType(String tokenDataType) {
		this.tokenDataType = tokenDataType;
	}

	/**
	 * Returns the tokenData of this token details.
	 * 
	 * @return a map with the token data
	 */
	public Map<String, String> getTokenData() {
		return this.tokenData;
	}

	/**
	 * Sets the token data for this details.
	 * 
	 * @param tokenData the token data
	 */
	public void setTokenData(Map<String, String> tokenData) {
		this.tokenData = tokenData;
	}
	
  @Override
  public String toString()
  {
    // Throws NullPointerException when tokenData is null.
    return "TokenDetails [tokenDataType: " + tokenDataType + ", tokenData: "
        + tokenData.toString() + " ]";
  }
  
  /**
   * Creates the TokenData from the token details.
   * 
   * @return the token data
   */
  public TokenData createTokenData()
  {
    // Passes the type and map through unchanged to TokenData.createTokenData.
    return TokenData.createTokenData(tokenDataType, tokenData);
  }

}
