/*
 * Callback that receives the gratuity amount once one has been entered.
 */
package com.adyen.library.callbacks;

import com.adyen.services.common.Amount;

public interface GratuityListener {

	public void onGratuityEntered(Amount gratuityAmount);
}
