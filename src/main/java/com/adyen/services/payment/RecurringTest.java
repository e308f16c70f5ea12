/*
 * Checks that Recurring.containsContract matches only the contract names present in a single-name
 * or comma-joined contract string.
 */
package com.adyen.services.payment;

import org.junit.Assert;
import org.junit.Test;

import com.adyen.services.payment.Recurring.ContractNames;

public class RecurringTest {

	@Test
	public void recurringOneContract() {
		Recurring recurring = new Recurring();
		recurring.setContract(ContractNames.DEFAULT.toString());
		Assert.assertTrue(recurring.containsContract(ContractNames.DEFAULT));
		Assert.assertFalse(recurring.containsContract(ContractNames.ONECLICK));
	}
	
	@Test
	public void recurringTwoContracts() {
		Recurring recurring = new Recurring();
		// Builds "DEFAULT,RECURRING" from the enum names, so each name must be found after the
		// comma split.
		recurring.setContract(ContractNames.DEFAULT.toString() + "," + ContractNames.RECURRING.toString());
		Assert.assertTrue(recurring.containsContract(ContractNames.DEFAULT));
		Assert.assertTrue(recurring.containsContract(ContractNames.RECURRING));
		Assert.assertFalse(recurring.containsContract(ContractNames.ONECLICK));
	}
}
