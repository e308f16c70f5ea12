package com.adyen.services.payment;

import java.util.List;

/**
 * Simple class to map by country the banks which TrustPay accepts.
 */
public class TrustPayBanksCountry {
    
    /**
     * Country code.
     */
    private String countryCode;

    /**
     * List of accepted banks for countryCode.
     */
    private List<TrustPayBank> trustPayBanks;

    /**
     * @return the countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }
	
    /**
	 * @return the trustPayBanks
	 */
	public List<TrustPayBank> getTrustPayBanks() {
		// Returns the list reference that was set, not a copy. It may be null.
		return trustPayBanks;
	}

	/**
     * @param countryCode the countryCode to set
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

	/**
	 * @param trustPayBanks the trustPayBanks to set
	 */
	public void setTrustPayBanks(List<TrustPayBank> trustPayBanks) {
		// Stored as given, so later changes by the caller show through the getter.
		this.trustPayBanks = trustPayBanks;
	}
}
